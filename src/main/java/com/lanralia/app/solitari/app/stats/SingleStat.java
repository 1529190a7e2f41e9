/*
 * Holds one label-and-value pair for the statistics lists and builds the two lists of them. One
 * list comes from the local RecordsAndStats, the other from a per-solitaire summary received as
 * StatComplessivaVO. The summary path goes through safeInt and safeTime, which turn a null field
 * into a zero text and -1 into a caller-supplied alternative string. SingleRecord extends this
 * type with a record type and a share flag.
 */
package com.lanralia.app.solitari.app.stats;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import java.util.ArrayList;
import java.util.List;

public class SingleStat {

    protected final int statStringResId;
    protected final String val;

    public SingleStat(int statStringResId, String val) {
        this.statStringResId = statStringResId;
        this.val = val;
    }

    public int getStatStringResId() {
        return statStringResId;
    }

    public String getVal() {
        return val;
    }

    /**
     * The field counts seconds, so it is scaled by 1000 before formatting; for example, 95 becomes
     * 95000 ms. A null field yields the zero time "00:00", and -1 yields alternative.
     */
    private static String safeTime(Integer val, String alternative) {
        if (val == null) {
            return "00:00";
        } else if (val == -1) {
            return alternative;
        } else {
            return Utils.millis2MinutiSecondi(1000 * val);
        }
    }

    /**
     * Handles null and -1 the same way as safeTime, with "0" as the null text and the number's own
     * digits otherwise.
     */
    private static String safeInt(Integer val, String alternative) {
        if (val == null) {
            return "0";
        } else if (val == -1) {
            return alternative;
        } else {
            return val.toString();
        }
    }

    /**
     * Builds six rows in fixed order. Times pass through safeTime and every other field through
     * safeInt, so alternative appears wherever the summary carries -1.
     */
    public static List<SingleStat> fromStatsPerSolitaire(StatsComplessiveVO.StatComplessivaVO val, String alternative) {
        List<SingleStat> singleStatStats = new ArrayList<>();
        singleStatStats.add(new SingleStat(R.string.sc_giocate, safeInt(val.getNumeroGiocate(), alternative)));
        singleStatStats.add(new SingleStat(R.string.sc_vinte, safeInt(val.getNumeroVittorie(), alternative)));
        singleStatStats.add(new SingleStat(R.string.sc_punteggio_massimo, safeInt(val.getPunteggioMassimo(), alternative)));
        singleStatStats.add(new SingleStat(R.string.sc_durata_minima, safeTime(val.getDurataMinima(), alternative)));
        singleStatStats.add(new SingleStat(R.string.sc_mosse_minime, safeInt(val.getMosseMinime(), alternative)));
        singleStatStats.add(new SingleStat(R.string.sc_max_vittorie, safeInt(val.getMaxVittorie(), alternative)));
        return singleStatStats;
    }

    /**
     * Builds ten rows from the local counters. The win percentage uses Utils.percentage on wins
     * over games played, and each duration is formatted by Utils.millis2MinutiSecondi.
     */
    public static List<SingleStat> fromRecordAndStats(RecordsAndStats recordsAndStats) {
        List<SingleStat> singleStatStats = new ArrayList<>();
        singleStatStats.add(new SingleStat(R.string.score, String.valueOf(recordsAndStats.getPunteggio())));
        singleStatStats.add(new SingleStat(R.string.giocate, String.valueOf(recordsAndStats.getGiocate())));
        singleStatStats.add(new SingleStat(R.string.vinte, String.valueOf(recordsAndStats.getVittorie())));
        singleStatStats.add(new SingleStat(R.string.percentuale_vittorie, String.valueOf(Utils.percentage(recordsAndStats.getVittorie(), recordsAndStats.getGiocate()))));
        singleStatStats.add(new SingleStat(R.string.tempo_totale, Utils.millis2MinutiSecondi(recordsAndStats.getTempoTotale())));
        singleStatStats.add(new SingleStat(R.string.durata_media, Utils.millis2MinutiSecondi(recordsAndStats.getDurataMediaPartite())));
        singleStatStats.add(new SingleStat(R.string.durata_media_vinte, Utils.millis2MinutiSecondi(recordsAndStats.getDurataMediaPartiteVinte())));
        singleStatStats.add(new SingleStat(R.string.mosse_totali, String.valueOf(recordsAndStats.getMosseTotali())));
        singleStatStats.add(new SingleStat(R.string.mosse_media, String.valueOf(recordsAndStats.getMediaMossePartita())));
        singleStatStats.add(new SingleStat(R.string.mosse_media_vinte, String.valueOf(recordsAndStats.getMediaMossePartiteVinte())));
        return singleStatStats;
    }
}
