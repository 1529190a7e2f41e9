/*
 * Builds the fixed list of achievement rows shown by RecordListAdapter. Each row pairs a label
 * resource, a display string and a Record.TipoRecord with a flag for whether it may be shared.
 * fromRecord reads counters and times from RecordsAndStats, formats them and decides shareability
 * from the same numbers, so a row is shareable exactly when its goal is reached. The special-game
 * row is the exception: its text comes from AssetsManager for the given Solitario, while its flag
 * comes from the stored special-record state. The order of the adds is the order of rows on
 * screen.
 */
package com.lanralia.app.solitari.app.stats;

import static com.lanralia.app.solitari.stats.Record.TipoRecord.*;

import android.content.Context;

import com.lanralia.app.solitari.AssetsManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SingleRecord extends SingleStat {
    // one, three and five days in milliseconds
    private static final long MS1D = 86400000L;
    private static final long MS3D = 259200000L;
    private static final long MS5D = 432000000L;

    private final Record.TipoRecord tipoRecord;
    private final boolean shareable;

    /**
     * Rows built through this constructor can't be shared.
     */
    public SingleRecord(int statStringResId, String val, Record.TipoRecord tipoRecord) {
        this(statStringResId, val, tipoRecord, false);
    }

    public SingleRecord(int statStringResId, String val, Record.TipoRecord tipoRecord, boolean shareable) {
        super(statStringResId, val);
        this.tipoRecord = tipoRecord;
        this.shareable = shareable;
    }

    public Record.TipoRecord getTipoRecord() {
        return tipoRecord;
    }

    public boolean isShareable() {
        return shareable;
    }

    /**
     * Each threshold row shows progress until its goal is met and the goal itself afterwards. For
     * example, with 42 games played the 100-games row reads "42/100" and is not shareable. At 100
     * or more it reads "100" and can be shared.
     */
    public static List<SingleRecord> fromRecord(RecordsAndStats recordsAndStats, Context context, Solitario solitario) {
        List<SingleRecord> singleRecordStats = new ArrayList<>();
        // A shortest win of 0 moves is not shareable, so the row is shared only for a positive
        // count. The fastest-time row below uses the same rule on its time.
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinta_meno_mosse,
                        String.valueOf(recordsAndStats.getMosseVittoriaPiuCorta()),
                        PARTITA_CON_MENO_MOSSE,
                        recordsAndStats.getMosseVittoriaPiuCorta() > 0));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinta_piu_rapida,
                        Utils.millis2MinutiSecondi(recordsAndStats.getTempoVittoriaPiuRapida()),
                        PARTITA_PIU_RAPIDA,
                        recordsAndStats.getTempoVittoriaPiuRapida() > 0
                ));
        // A streak must exceed one win to be shareable, so a single win shows "1" but keeps the
        // share button disabled.
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinte_consecutive,
                        String.valueOf(recordsAndStats.getVittorieConsecutive()),
                        PARTITE_CONSECUTIVE_VINTE,
                        recordsAndStats.getVittorieConsecutive() > 1
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.giocate_100,
                        recordsAndStats.getGiocate() >= 100 ? "100" : recordsAndStats.getGiocate() + "/100",
                        PARTITA_100_GIOCATE,
                        recordsAndStats.getGiocate() >= 100
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.giocate_500,
                        recordsAndStats.getGiocate() >= 500 ? "500" : recordsAndStats.getGiocate() + "/500",
                        PARTITA_500_GIOCATE,
                        recordsAndStats.getGiocate() >= 500
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.giocate_1000,
                        recordsAndStats.getGiocate() >= 1000 ? "1000" : recordsAndStats.getGiocate() + "/1000",
                        PARTITA_1000_GIOCATE,
                        recordsAndStats.getGiocate() >= 1000
                ));
        // The win rows test the opposite way round from the games rows but give the same result.
        // Below the goal they show the progress text, and at or above it they show the plain goal.
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinte_100,
                        recordsAndStats.getVittorie() < 100 ? recordsAndStats.getVittorie() + "/100" : "100",
                        PARTITA_100_VINTE,
                        recordsAndStats.getVittorie() >= 100
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinte_500,
                        recordsAndStats.getVittorie() < 500 ? recordsAndStats.getVittorie() + "/500" : "500",
                        PARTITA_500_VINTE,
                        recordsAndStats.getVittorie() >= 500
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.vinte_1000,
                        recordsAndStats.getVittorie() < 1000 ? recordsAndStats.getVittorie() + "/1000" : "1000",
                        PARTITA_1000_VINTE,
                        recordsAndStats.getVittorie() >= 1000
                ));
        // Before a day of total play time is reached, the row shows the remaining time with a
        // leading minus. For example, one hour played (3600000 ms) leaves 82800000 ms, which
        // Utils.millis2MinutiSecondi formats. Once the day is reached, the row shows the localized
        // text from R.string.g1s instead.
        singleRecordStats.add(
                new SingleRecord(
                        R.string.g1,
                        recordsAndStats.getTempoTotale() >= MS1D ? context.getString(R.string.g1s) : "-" + Utils.millis2MinutiSecondi(MS1D - recordsAndStats.getTempoTotale()),
                        PARTITA_1G,
                        recordsAndStats.getTempoTotale() >= MS1D
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.g3,
                        recordsAndStats.getTempoTotale() >= MS3D ? context.getString(R.string.g3s) : "-" + Utils.millis2MinutiSecondi(MS3D - recordsAndStats.getTempoTotale()),
                        PARTITA_3G,
                        recordsAndStats.getTempoTotale() >= MS3D
                ));
        singleRecordStats.add(
                new SingleRecord(
                        R.string.g5,
                        recordsAndStats.getTempoTotale() >= MS5D ? context.getString(R.string.g5s) : "-" + Utils.millis2MinutiSecondi(MS5D - recordsAndStats.getTempoTotale()),
                        PARTITA_5G,
                        recordsAndStats.getTempoTotale() >= MS5D
                ));
        // The displayed text comes from the game's assets whether or not the record has been
        // earned. Only the shareable flag depends on RecordsAndStats.getSpeciale matching
        // RECORD_SPECIALE_OTTENUTO.
        singleRecordStats.add(
                new SingleRecord(
                        R.string.speciale,
                        AssetsManager.getInstance().getRecordSpeciale(context, solitario.getNomiRisorsa()),
                        PARTITA_SPECIALE,
                        recordsAndStats.getSpeciale() == RecordsAndStatsManager.RECORD_SPECIALE_OTTENUTO
                )
        );
        return singleRecordStats;
    }
}
