/*
 * Keeps each solitaire's records and statistics in a private SharedPreferences file per game and
 * updates them after every finished game. It also syncs them with one Google Play Games saved-game
 * snapshot, with leaderboards and with achievements. mergeRecordsAndStats folds one game's result
 * into a RecordsAndStats object and returns the records broken, and the caller then persists it
 * locally. firstSyncAllRecordsAndStats reads the snapshot, merges it game by game with local data,
 * and writes the result both locally and back to the snapshot. It then submits each game's score
 * and achievement. Every Play Games call is asynchronous and reports through
 * RecordsAndStatsCallback or LeaderboardCallback, while the single instance only holds the fixed
 * maps from game names to achievement and leaderboard ids.
 */
package com.lanralia.app.solitari.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.utils.InternetChecker;
import com.lanralia.app.solitari.utils.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eager singleton: the one instance is built in a static field and returned by getInstance. It
 * keeps no per-user state, only the two id maps, so every method takes its Context and account as
 * arguments.
 */
public class RecordsAndStatsManager {
    /**
     * The length of this array widens the page size in loadLeaderboard: with these three entries,
     * 25 + 3 = 28 scores are requested.
     */
    public static final String[] GP_CHEATERS = new String[] {
            "utenteA1",
            "utenteB2",
            "utenteC3",
    };

    /**
     * Value stored in the speciale field once the special record is reached. The default 0 read
     * from preferences means it has not been reached. Merging keeps the larger of both sides, so a
     * 1 on either side survives a sync.
     */
    public static final long RECORD_SPECIALE_OTTENUTO = 1;

    private static final String TAG = RecordsAndStatsManager.class.getSimpleName();

    /**
     * Name of the single snapshot holding the data of every game. Loading and saving both open it
     * with create-if-missing set, so the first access creates it empty.
     */
    private static final String SNAPSHOT_RECORDS_AND_STATS = "solitariSnapshot";

    /**
     * One day in milliseconds, 1000*60*60*24 = 86,400,000. G3 and G5 are three and five days, the
     * total-play-time milestones checked in mergeRecordsAndStats.
     */
    public static final long G1 = 1000 * 60 * 60 * 24;
    public static final long G3 = G1 * 3;
    public static final long G5 = G1 * 5;

    /**
     * Written after every encoded game and split on when reading, so the text produced by
     * toPlayServiceString must never contain this character itself.
     */
    private static final String SEPARATOR = "@";

    /**
     * Key for the game's resource name inside its own preferences file. The keys below each name
     * one long value, read back with default 0.
     */
    public static final String SOLITARIO = "solitario";
    public static final String MOSSE_VITTORIA_PIU_CORTA = "r_mosse_vittoria_piu_corta";
    public static final String TEMPO_VITTORIA_PIU_RAPIDA = "r_tempo_vittoria_piu_rapida";
    public static final String VITTORE_CONSECUTIVE = "r_vittorie_consecutive";
    public static final String RECORD_SPECIALE = "r_record_speciale";

    public static final String GIOCATE = "st_partite_giocate";
    public static final String VINTE = "st_partite_vinte";
    public static final String TEMPO_TOTALE = "st_tempo_totale";
    public static final String DURATA_MEDIA_VINTE = "st_durata_media_vinte";
    public static final String DURATA_MEDIA = "st_durata_media";
    public static final String MOSSE_TOTALI = "st_mosse_totali";
    public static final String MEDIA_MOSSE_PARTITA = "st_media_mosse_partita";
    public static final String MEDIA_MOSSE_PARTITE_VINTE = "st_media_mosse_partite_vinte";
    /**
     * Key for the accumulated score that submitScore sends to the leaderboard.
     */
    public static final String PUNTEGGIO = "s_punteggio";

    private final static RecordsAndStatsManager instance = new RecordsAndStatsManager();

    /**
     * Maps "lb_" plus a game's resource name to the achievement id unlocked by submitObiettivo. It
     * has the same keys as LEADERBOARS, so a new game needs an entry in both maps or the lookups
     * return null.
     */
    private final Map<String, String> OBIETTIVI = new HashMap<>();
    /**
     * Maps "lb_" plus a resource name to the leaderboard id used by submitScore, loadLeaderboard
     * and fixScore.
     */
    private final Map<String, String> LEADERBOARS;

    /**
     * Builds a RecordsAndStats from one game's preferences file. Absent keys give 0 and an absent
     * name falls back to nomeSolitario, so a game never played reads as an all-zero object instead
     * of failing.
     */
    private static RecordsAndStats sharedPreferencesToRecordsAndStats(String nomeSolitario, SharedPreferences
            statsSolitario) {
        RecordsAndStats recordsAndStats = new RecordsAndStats();
        recordsAndStats.solitario = statsSolitario.getString(SOLITARIO, nomeSolitario);
        recordsAndStats.mosseVittoriaPiuCorta = statsSolitario.getLong(MOSSE_VITTORIA_PIU_CORTA, 0);
        recordsAndStats.tempoVittoriaPiuRapida = statsSolitario.getLong(TEMPO_VITTORIA_PIU_RAPIDA, 0);
        recordsAndStats.vittorieConsecutive = statsSolitario.getLong(VITTORE_CONSECUTIVE, 0);
        recordsAndStats.speciale = statsSolitario.getLong(RECORD_SPECIALE, 0);
        recordsAndStats.giocate = statsSolitario.getLong(GIOCATE, 0);
        recordsAndStats.vittorie = statsSolitario.getLong(VINTE, 0);
        recordsAndStats.tempoTotale = statsSolitario.getLong(TEMPO_TOTALE, 0);
        recordsAndStats.durataMediaPartiteVinte = statsSolitario.getLong(DURATA_MEDIA_VINTE, 0);
        recordsAndStats.durataMediaPartite = statsSolitario.getLong(DURATA_MEDIA, 0);
        recordsAndStats.mosseTotali = statsSolitario.getLong(MOSSE_TOTALI, 0);
        recordsAndStats.mediaMossePartita = statsSolitario.getLong(MEDIA_MOSSE_PARTITA, 0);
        recordsAndStats.mediaMossePartiteVinte = statsSolitario.getLong(MEDIA_MOSSE_PARTITE_VINTE, 0);
        recordsAndStats.punteggio = statsSolitario.getLong(PUNTEGGIO, 0);
        return recordsAndStats;
    }

    /**
     * Each game owns a private file named "statistiche_" plus its resource name.
     * resetRecordsAndStatsLocal clears exactly this file and nothing else.
     */
    private SharedPreferences getSharedPreferences(Context context, String nomeRisorsa) {
        return context.getSharedPreferences("statistiche_" + nomeRisorsa, Context.MODE_PRIVATE);
    }

    /**
     * Private so that only the static instance exists, and the id maps are filled exactly once.
     */
    private RecordsAndStatsManager() {
        OBIETTIVI.put("lb_klondike", "CgkIotTQ2oMJEAIQEw");
        OBIETTIVI.put("lb_orologio", "CgkIotTQ2oMJEAIQFA");
        OBIETTIVI.put("lb_conteggio", "CgkIotTQ2oMJEAIQFQ");
        OBIETTIVI.put("lb_casual", "CgkIotTQ2oMJEAIQFg");
        OBIETTIVI.put("lb_scalini", "CgkIotTQ2oMJEAIQFw");
        OBIETTIVI.put("lb_unoduetre", "CgkIotTQ2oMJEAIQIw");
        OBIETTIVI.put("lb_circolo", "CgkIotTQ2oMJEAIQJA");
        OBIETTIVI.put("lb_bidone", "CgkIotTQ2oMJEAIQJQ");
        OBIETTIVI.put("lb_classico", "CgkIotTQ2oMJEAIQJg");
        OBIETTIVI.put("lb_piramide", "CgkIotTQ2oMJEAIQJw");
        OBIETTIVI.put("lb_dueindue", "CgkIotTQ2oMJEAIQKA");
        OBIETTIVI.put("lb_treintre", "CgkIotTQ2oMJEAIQKQ");
        OBIETTIVI.put("lb_croce", "CgkIotTQ2oMJEAIQKg");
        OBIETTIVI.put("lb_tiramisu", "CgkIotTQ2oMJEAIQKw");
        OBIETTIVI.put("lb_mazzetti", "CgkIotTQ2oMJEAIQLA");
        OBIETTIVI.put("lb_quadratodel9", "CgkIotTQ2oMJEAIQLQ");
        OBIETTIVI.put("lb_manuelito", "CgkIotTQ2oMJEAIQLg");
        OBIETTIVI.put("lb_presepe", "CgkIotTQ2oMJEAIQLw");
        OBIETTIVI.put("lb_mahjong", "CgkIotTQ2oMJEAIQMA");
        OBIETTIVI.put("lb_trendy", "CgkIotTQ2oMJEAIQMQ");
        OBIETTIVI.put("lb_frenkie", "CgkIotTQ2oMJEAIQMg");
        OBIETTIVI.put("lb_somma8", "CgkIotTQ2oMJEAIQMw");
        OBIETTIVI.put("lb_schiaccia7", "CgkIotTQ2oMJEAIQNA");
        OBIETTIVI.put("lb_piacere", "CgkIotTQ2oMJEAIQNQ");
        OBIETTIVI.put("lb_napoleone", "CgkIotTQ2oMJEAIQNg");
        OBIETTIVI.put("lb_castello", "CgkIotTQ2oMJEAIQNw");
        OBIETTIVI.put("lb_bidoncino", "CgkIotTQ2oMJEAIQOA");
        OBIETTIVI.put("lb_scorpione", "CgkIotTQ2oMJEAIQOg");
        OBIETTIVI.put("lb_golf", "CgkIotTQ2oMJEAIQPQ");
        OBIETTIVI.put("lb_minigolf", "CgkIotTQ2oMJEAIQPw");
        OBIETTIVI.put("lb_calcolo", "CgkIotTQ2oMJEAIQQQ");
        OBIETTIVI.put("lb_reallangolo", "CgkIotTQ2oMJEAIQQg");
        OBIETTIVI.put("lb_rewind", "CgkIotTQ2oMJEAIQRA");
        OBIETTIVI.put("lb_sunset", "CgkIotTQ2oMJEAIQRg");
        OBIETTIVI.put("lb_micerino", "CgkIotTQ2oMJEAIQSQ");
        OBIETTIVI.put("lb_cruel", "CgkIotTQ2oMJEAIQSw");
        OBIETTIVI.put("lb_cavadenti", "CgkIotTQ2oMJEAIQTQ");
        OBIETTIVI.put("lb_cavadentini", "CgkIotTQ2oMJEAIQTw");
        OBIETTIVI.put("lb_cardle", "CgkIotTQ2oMJEAIQUQ");
        OBIETTIVI.put("lb_spiderette1", "CgkIotTQ2oMJEAIQUw");
        OBIETTIVI.put("lb_spiderette2", "CgkIotTQ2oMJEAIQVQ");
        OBIETTIVI.put("lb_talpa", "CgkIotTQ2oMJEAIQVw");

        LEADERBOARS = new HashMap<>();
        LEADERBOARS.put("lb_klondike", "CgkIotTQ2oMJEAIQAw");
        LEADERBOARS.put("lb_conteggio", "CgkIotTQ2oMJEAIQBA");
        LEADERBOARS.put("lb_casual", "CgkIotTQ2oMJEAIQBQ");
        LEADERBOARS.put("lb_scalini", "CgkIotTQ2oMJEAIQBg");
        LEADERBOARS.put("lb_unoduetre", "CgkIotTQ2oMJEAIQBw");
        LEADERBOARS.put("lb_circolo", "CgkIotTQ2oMJEAIQCA");
        LEADERBOARS.put("lb_bidone", "CgkIotTQ2oMJEAIQCQ");
        LEADERBOARS.put("lb_classico", "CgkIotTQ2oMJEAIQCg");
        LEADERBOARS.put("lb_piramide", "CgkIotTQ2oMJEAIQCw");
        LEADERBOARS.put("lb_dueindue", "CgkIotTQ2oMJEAIQDA");
        LEADERBOARS.put("lb_treintre", "CgkIotTQ2oMJEAIQDQ");
        LEADERBOARS.put("lb_croce", "CgkIotTQ2oMJEAIQDg");
        LEADERBOARS.put("lb_tiramisu", "CgkIotTQ2oMJEAIQDw");
        LEADERBOARS.put("lb_mazzetti", "CgkIotTQ2oMJEAIQEA");
        LEADERBOARS.put("lb_quadratodel9", "CgkIotTQ2oMJEAIQEQ");
        LEADERBOARS.put("lb_manuelito", "CgkIotTQ2oMJEAIQEg");
        LEADERBOARS.put("lb_orologio", "CgkIotTQ2oMJEAIQGA");
        LEADERBOARS.put("lb_presepe", "CgkIotTQ2oMJEAIQGQ");
        LEADERBOARS.put("lb_mahjong", "CgkIotTQ2oMJEAIQGg");
        LEADERBOARS.put("lb_trendy", "CgkIotTQ2oMJEAIQGw");
        LEADERBOARS.put("lb_frenkie", "CgkIotTQ2oMJEAIQHA");
        LEADERBOARS.put("lb_somma8", "CgkIotTQ2oMJEAIQHQ");
        LEADERBOARS.put("lb_schiaccia7", "CgkIotTQ2oMJEAIQHg");
        LEADERBOARS.put("lb_piacere", "CgkIotTQ2oMJEAIQHw");
        LEADERBOARS.put("lb_napoleone", "CgkIotTQ2oMJEAIQIA");
        LEADERBOARS.put("lb_castello", "CgkIotTQ2oMJEAIQIQ");
        LEADERBOARS.put("lb_bidoncino", "CgkIotTQ2oMJEAIQIg");
        LEADERBOARS.put("lb_scorpione", "CgkIotTQ2oMJEAIQOQ");
        LEADERBOARS.put("lb_golf", "CgkIotTQ2oMJEAIQPA");
        LEADERBOARS.put("lb_minigolf", "CgkIotTQ2oMJEAIQPg");
        LEADERBOARS.put("lb_calcolo", "CgkIotTQ2oMJEAIQQA");
        LEADERBOARS.put("lb_reallangolo", "CgkIotTQ2oMJEAIQQw");
        LEADERBOARS.put("lb_rewind", "CgkIotTQ2oMJEAIQRQ");
        LEADERBOARS.put("lb_sunset", "CgkIotTQ2oMJEAIQRw");
        LEADERBOARS.put("lb_micerino", "CgkIotTQ2oMJEAIQSA");
        LEADERBOARS.put("lb_cruel", "CgkIotTQ2oMJEAIQSg");
        LEADERBOARS.put("lb_cavadenti", "CgkIotTQ2oMJEAIQTA");
        LEADERBOARS.put("lb_cavadentini", "CgkIotTQ2oMJEAIQTg");
        LEADERBOARS.put("lb_cardle", "CgkIotTQ2oMJEAIQUA");
        LEADERBOARS.put("lb_spiderette1", "CgkIotTQ2oMJEAIQUg");
        LEADERBOARS.put("lb_spiderette2", "CgkIotTQ2oMJEAIQVA");
        LEADERBOARS.put("lb_talpa", "CgkIotTQ2oMJEAIQVg");
    }

    /**
     * Reads data only for the games SolitariManager reports as playable, keyed by resource name. A
     * game missing from that list is absent from the result even if its file exists.
     */
    public Map<String, RecordsAndStats> getAllRecordsAndStatsFromLocal(Context context) {
        SolitariManager solitariManager = SolitariManager.getInstance(context);
        List<Solitario> solitari = solitariManager.getSolitariGiocabili();

        Map<String,
                RecordsAndStats> records = new HashMap<>();
        for (Solitario solitario : solitari) {
            SharedPreferences sharedPreferences = getSharedPreferences(context, solitario.getNomiRisorsa());
            RecordsAndStats recordsAndStats = RecordsAndStatsManager.sharedPreferencesToRecordsAndStats(solitario.getNomiRisorsa(), sharedPreferences);
            records.put(solitario.getNomiRisorsa(), recordsAndStats);
        }
        return records;
    }

    /**
     * Writes every field plus the name under the same keys that sharedPreferencesToRecordsAndStats
     * reads. commit() blocks until the write is done, so a read right after sees the new values.
     * The score key is filled from getPunteggio().
     */
    private void saveRecordsAndStatsLocal(Context context, String nomeRisorseSolitario, RecordsAndStats records) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, nomeRisorseSolitario);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SOLITARIO, nomeRisorseSolitario);
        editor.putLong(GIOCATE, records.giocate);
        editor.putLong(VINTE, records.vittorie);
        editor.putLong(TEMPO_TOTALE, records.tempoTotale);
        editor.putLong(DURATA_MEDIA_VINTE, records.durataMediaPartiteVinte);
        editor.putLong(DURATA_MEDIA, records.durataMediaPartite);
        editor.putLong(MOSSE_TOTALI, records.mosseTotali);
        editor.putLong(MEDIA_MOSSE_PARTITA, records.mediaMossePartita);
        editor.putLong(MEDIA_MOSSE_PARTITE_VINTE, records.mediaMossePartiteVinte);
        editor.putLong(MOSSE_VITTORIA_PIU_CORTA, records.mosseVittoriaPiuCorta);
        editor.putLong(TEMPO_VITTORIA_PIU_RAPIDA, records.tempoVittoriaPiuRapida);
        editor.putLong(VITTORE_CONSECUTIVE, records.vittorieConsecutive);
        editor.putLong(RECORD_SPECIALE, records.speciale);
        editor.putLong(PUNTEGGIO, records.getPunteggio());
        editor.commit();
    }

    /**
     * Each entry is saved under its map key, which selects the file and becomes the stored name,
     * whatever the object's own solitario field says.
     */
    public void saveAllRecordsAndStatsLocal(Context context, Map<String, RecordsAndStats> statisticheLocals) {
        for (String solitario : statisticheLocals.keySet()) {
            RecordsAndStats statisticheSolitario = statisticheLocals.get(solitario);
            saveRecordsAndStatsLocal(context, solitario, statisticheSolitario);
        }
    }

    /**
     * Removes every key in the game's file, so the next read yields zeros and the requested name.
     */
    public void resetRecordsAndStatsLocal(Context context, String solitario) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, solitario);
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Clears only playable games. The consecutive-win counters kept in the default preferences are
     * left untouched.
     */
    public void resetAllRecordsAndStatsLocal(Context context) {
        SolitariManager solitariManager = SolitariManager.getInstance(context);
        List<Solitario> solitari = solitariManager.getSolitariGiocabili();

        for (Solitario solitario : solitari) {
            resetRecordsAndStatsLocal(context, solitario.getNomiRisorsa());
        }
    }

    /**
     * Folds one finished game into records in place and returns the records broken, in the order
     * they are checked. The caller must save records afterwards. vittorieConsecutive is the
     * current streak including this game and is compared with the stored best; tempo is in
     * milliseconds.
     */
    public static List<Record> mergeRecordsAndStats(Context context, RecordsAndStats records, Solitario solitario,
                                           boolean partitaVinta, long numeroMosseFinali, long tempo, long vittorieConsecutive,
                                           boolean specialeVinto) {
        List<Record> recordsList = new ArrayList<>();
        if (partitaVinta) {
            long numeroMossePiuCorto = records.getMosseVittoriaPiuCorta();
            // A stored 0 means there is no win yet, so the first win always sets the record. For
            // example, stored 45 and this game 38 moves gives a new record of 38.
            if (numeroMossePiuCorto == 0 || numeroMosseFinali < numeroMossePiuCorto) {
                recordsList.add(new Record(String.valueOf(numeroMosseFinali),
                        Record.TipoRecord.PARTITA_CON_MENO_MOSSE));
                records.mosseVittoriaPiuCorta = numeroMosseFinali;
            }

            // Same rule applied to time in milliseconds, shown to the player as minutes and
            // seconds.
            long tempoVittoriaPiuRapida = records.getTempoVittoriaPiuRapida();
            if (tempoVittoriaPiuRapida == 0 || tempo < tempoVittoriaPiuRapida) {
                recordsList.add(new Record(Utils.millis2MinutiSecondi(tempo), Record.TipoRecord.PARTITA_PIU_RAPIDA));
                records.tempoVittoriaPiuRapida = tempo;
            }

            // A streak of 1 is never announced. The stored best is raised further down, after this
            // comparison, so the check still sees the old value.
            if (vittorieConsecutive > 1) {
                if (vittorieConsecutive > records.getVittorieConsecutive()) {
                    recordsList.add(new Record(String.valueOf(vittorieConsecutive), Record.TipoRecord.PARTITE_CONSECUTIVE_VINTE));
                }
            }

            // Reported only the first time. speciale switches to RECORD_SPECIALE_OTTENUTO right
            // away, so later wins do not report it again.
            if (specialeVinto && records.speciale != RECORD_SPECIALE_OTTENUTO) {
                recordsList.add(new Record(String.valueOf(true), Record.TipoRecord.PARTITA_SPECIALE));
                records.speciale = RECORD_SPECIALE_OTTENUTO;
            }
        }

        // A lost game can still reach the special record. The field itself is set at the later
        // specialeVinto step, not in this block.
        if (!partitaVinta) {
            if (specialeVinto && records.speciale != RECORD_SPECIALE_OTTENUTO) {
                recordsList.add(new Record(String.valueOf(true), Record.TipoRecord.PARTITA_SPECIALE));
            }
        }

        // Total time before this game, kept to detect whether this game pushes the total across a
        // day threshold.
        long tempoTotalePrecedente = records.tempoTotale;

        records.giocate++;

        if (partitaVinta) {
            // Running average over wins, updated before vittorie grows: old average times old wins
            // plus this game, divided by wins+1, rounded half up at scale 0. For example, an
            // average of 100 over 3 wins plus a 60-move win gives (300+60)/4 = 90. The duration
            // average uses the same formula.
            records.mediaMossePartiteVinte = new BigDecimal(records.mediaMossePartiteVinte * records.vittorie + numeroMosseFinali).divide(new BigDecimal(1+records.vittorie), BigDecimal.ROUND_HALF_UP).longValue();
            records.durataMediaPartiteVinte = new BigDecimal(records.durataMediaPartiteVinte * records.vittorie + tempo).divide(new BigDecimal(1+records.vittorie), BigDecimal.ROUND_HALF_UP).longValue();

            // Incremented only after both averages, because they need the old count.
            records.vittorie++;

            if (vittorieConsecutive > records.vittorieConsecutive) {
                records.vittorieConsecutive = vittorieConsecutive;
            }
        }

        records.tempoTotale += tempo;
        records.mosseTotali += numeroMosseFinali;

        if (specialeVinto) {
            records.speciale = RECORD_SPECIALE_OTTENUTO;
        }

        // The overall averages are recomputed from the totals. giocate is at least 1 after the
        // increment above, so the division never divides by zero.
        records.mediaMossePartita = new BigDecimal(records.mosseTotali).divide(new BigDecimal(records.giocate), BigDecimal.ROUND_HALF_UP).longValue();
        records.durataMediaPartite = new BigDecimal(records.tempoTotale).divide(new BigDecimal(records.giocate), BigDecimal.ROUND_HALF_UP).longValue();

        // Checked after the increment, so each milestone fires exactly on the 100th, 500th or
        // 1000th game and never again.
        if (records.giocate == 100) {
            recordsList.add(new Record(String.valueOf(100), Record.TipoRecord.PARTITA_100_GIOCATE));
        } else if (records.giocate == 500) {
            recordsList.add(new Record(String.valueOf(500), Record.TipoRecord.PARTITA_500_GIOCATE));
        } else if (records.giocate == 1000) {
            recordsList.add(new Record(String.valueOf(1000), Record.TipoRecord.PARTITA_1000_GIOCATE));
        }

        // Only a win can move vittorie onto a milestone, so losses skip this check.
        if (partitaVinta) {
            if (records.vittorie == 100) {
                recordsList.add(new Record(String.valueOf(100), Record.TipoRecord.PARTITA_100_VINTE));
            } else if (records.vittorie == 500) {
                recordsList.add(new Record(String.valueOf(500), Record.TipoRecord.PARTITA_500_VINTE));
            } else if (records.vittorie == 1000) {
                recordsList.add(new Record(String.valueOf(1000), Record.TipoRecord.PARTITA_1000_VINTE));
            }
        }

        long tempoTotale = records.tempoTotale;

        // Compares the totals before and after this game, so each threshold fires once. The
        // else-if chain reports at most one time milestone per game, the lowest one crossed.
        if (tempoTotalePrecedente < G1 && tempoTotale >= G1) {
            recordsList.add(new Record(context.getString(R.string.g1s), Record.TipoRecord.PARTITA_1G));
        } else if (tempoTotalePrecedente < G3 && tempoTotale >= G3) {
            recordsList.add(new Record(context.getString(R.string.g3s), Record.TipoRecord.PARTITA_3G));
        } else if (tempoTotalePrecedente < G5 && tempoTotale >= G5) {
            recordsList.add(new Record(context.getString(R.string.g5s), Record.TipoRecord.PARTITA_5G));
        }

        // The single-game score is added to the running total and also kept as ultimoPunteggio for
        // this game alone.
        long punteggioPartitaSingola = calcolaPunteggioPartitaSingola(partitaVinta, tempo, numeroMosseFinali);
        records.ultimoPunteggio = punteggioPartitaSingola;
        records.punteggio += punteggioPartitaSingola;

        records.solitario = solitario.getNomiRisorsa();

        return recordsList;
    }

    /**
     * The context argument is ignored and the same instance is always returned.
     */
    public static RecordsAndStatsManager getInstance(Context context) {
        return instance;
    }

    /**
     * Converts data from StatisticheSolitario into the current format and saves it to the game's
     * file, overwriting what was there. The score is not copied but recomputed from wins and the
     * average duration and moves of won games.
     */
    public void oldStatsToRecordsAndStats(Context context, String nomeRisorseSolitario,
                                          StatisticheSolitario statisticheSolitario) {
        RecordsAndStats records = new RecordsAndStats();

        records.solitario = nomeRisorseSolitario;
        records.mosseVittoriaPiuCorta = statisticheSolitario.getNumeroMossePartitaVintaConMenoMosse();
        records.tempoVittoriaPiuRapida = statisticheSolitario.getTempoPartitaVintaPiuRapida();
        records.vittorieConsecutive = statisticheSolitario.getMassimoVinteConsecutive();
        records.speciale = statisticheSolitario.recordSpecialeStabilito() ? RECORD_SPECIALE_OTTENUTO : 0;
        records.giocate = statisticheSolitario.getPartiteGiocate();
        records.vittorie = statisticheSolitario.getPartiteVinte();
        records.tempoTotale = statisticheSolitario.getTempoTotale();
        records.durataMediaPartiteVinte = statisticheSolitario.getDurataMediaPartiteVinte();
        records.durataMediaPartite = statisticheSolitario.getDurataMedia();
        records.mosseTotali = statisticheSolitario.getMosseTotali();
        records.mediaMossePartita = statisticheSolitario.getMosseMedia();
        records.mediaMossePartiteVinte = statisticheSolitario.getMosseMediaPartiteVinte();

        long durataMediaPartiteVinte = records.durataMediaPartiteVinte;
        long mosseMediaPartiteVinte = records.mediaMossePartiteVinte;
        long punteggioTotale = calcolaPunteggioTotale(records.vittorie, durataMediaPartiteVinte, mosseMediaPartiteVinte);
        records.punteggio = punteggioTotale;

        saveRecordsAndStatsLocal(context, nomeRisorseSolitario, records);
    }

    /**
     * With a null account it does nothing and calls no callback. Otherwise it loads the snapshot,
     * merges per game, saves the merged data locally, writes it back to the snapshot, submits the
     * score and achievement for each game, and finally reports the merged map.
     */
    public void firstSyncAllRecordsAndStats(Context context, GoogleSignInAccount googleSignInAccount, RecordsAndStatsCallback recordsAndStatsCallback) {
        Log.i(TAG, "firstSyncAllRecordsAndStats");
        if (googleSignInAccount != null) {
            getAllRecordsAndStatsFromGoogle(context, googleSignInAccount, new RecordsAndStatsCallback() {
                @Override
                public void onSuccess(Map<String, RecordsAndStats> allRecordsAndStatsRemote) {
                    Map<String, RecordsAndStats> allRecordsAndStatsLocal = getAllRecordsAndStatsFromLocal(context);
                    // A second, separate read, so this map can be overwritten with merged entries
                    // while the first map stays the unchanged local source.
                    Map<String, RecordsAndStats> allRecordsAndStatsFinali = getAllRecordsAndStatsFromLocal(context);

                    for (String nomeRisorseSolitario : allRecordsAndStatsLocal.keySet()) {
                        RecordsAndStats recordsAndSatatsSolitarioLocale = allRecordsAndStatsLocal.get(nomeRisorseSolitario);
                        RecordsAndStats recordsAndSatatsSolitarioRemote = allRecordsAndStatsRemote.get(nomeRisorseSolitario);

                        RecordsAndStats recordsAndSatatsSolitarioMerge;
                        // A game with remote data is merged field by field. A game without remote
                        // data keeps its local object as it is.
                        if (recordsAndSatatsSolitarioRemote != null) {
                            recordsAndSatatsSolitarioMerge = new RecordsAndStats();

                            recordsAndSatatsSolitarioMerge.solitario = nomeRisorseSolitario;

                            // Counters are summed, treating the two sides as separate play
                            // histories.
                            recordsAndSatatsSolitarioMerge.giocate = recordsAndSatatsSolitarioLocale.giocate + recordsAndSatatsSolitarioRemote.giocate;
                            recordsAndSatatsSolitarioMerge.vittorie = recordsAndSatatsSolitarioLocale.vittorie + recordsAndSatatsSolitarioRemote.vittorie;
                            recordsAndSatatsSolitarioMerge.tempoTotale = recordsAndSatatsSolitarioLocale.tempoTotale + recordsAndSatatsSolitarioRemote.tempoTotale;

                            // For averages, if both sides are positive, their sum and 2 go to
                            // Utils.dividiEtApprossima. Otherwise the local value is used if
                            // positive, and the remote value if not. The next three averages
                            // follow the same pattern.
                            if (recordsAndSatatsSolitarioRemote.durataMediaPartiteVinte > 0 && recordsAndSatatsSolitarioLocale.durataMediaPartiteVinte > 0) {
                                recordsAndSatatsSolitarioMerge.durataMediaPartiteVinte = Utils.dividiEtApprossima(recordsAndSatatsSolitarioRemote.durataMediaPartiteVinte + recordsAndSatatsSolitarioLocale.durataMediaPartiteVinte, 2);
                            } else if (recordsAndSatatsSolitarioLocale.durataMediaPartiteVinte > 0) {
                                recordsAndSatatsSolitarioMerge.durataMediaPartiteVinte = recordsAndSatatsSolitarioLocale.durataMediaPartiteVinte;
                            } else {
                                recordsAndSatatsSolitarioMerge.durataMediaPartiteVinte = recordsAndSatatsSolitarioRemote.durataMediaPartiteVinte;
                            }

                            if (recordsAndSatatsSolitarioRemote.durataMediaPartite > 0 && recordsAndSatatsSolitarioLocale.durataMediaPartite > 0) {
                                recordsAndSatatsSolitarioMerge.durataMediaPartite = Utils.dividiEtApprossima(recordsAndSatatsSolitarioRemote.durataMediaPartite + recordsAndSatatsSolitarioLocale.durataMediaPartite, 2);
                            } else if (recordsAndSatatsSolitarioLocale.durataMediaPartite > 0) {
                                recordsAndSatatsSolitarioMerge.durataMediaPartite = recordsAndSatatsSolitarioLocale.durataMediaPartite;
                            } else {
                                recordsAndSatatsSolitarioMerge.durataMediaPartite = recordsAndSatatsSolitarioRemote.durataMediaPartite;
                            }

                            recordsAndSatatsSolitarioMerge.mosseTotali = recordsAndSatatsSolitarioLocale.mosseTotali + recordsAndSatatsSolitarioRemote.mosseTotali;

                            if (recordsAndSatatsSolitarioRemote.mediaMossePartita > 0 && recordsAndSatatsSolitarioLocale.mediaMossePartita > 0) {
                                recordsAndSatatsSolitarioMerge.mediaMossePartita = Utils.dividiEtApprossima(recordsAndSatatsSolitarioRemote.mediaMossePartita + recordsAndSatatsSolitarioLocale.mediaMossePartita, 2);
                            } else if (recordsAndSatatsSolitarioLocale.mediaMossePartita > 0) {
                                recordsAndSatatsSolitarioMerge.mediaMossePartita = recordsAndSatatsSolitarioLocale.mediaMossePartita;
                            } else {
                                recordsAndSatatsSolitarioMerge.mediaMossePartita = recordsAndSatatsSolitarioRemote.mediaMossePartita;
                            }

                            if (recordsAndSatatsSolitarioRemote.mediaMossePartiteVinte > 0 && recordsAndSatatsSolitarioLocale.mediaMossePartiteVinte > 0) {
                                recordsAndSatatsSolitarioMerge.mediaMossePartiteVinte = Utils.dividiEtApprossima(recordsAndSatatsSolitarioRemote.mediaMossePartiteVinte + recordsAndSatatsSolitarioLocale.mediaMossePartiteVinte, 2);
                            } else if (recordsAndSatatsSolitarioLocale.mediaMossePartiteVinte > 0) {
                                recordsAndSatatsSolitarioMerge.mediaMossePartiteVinte = recordsAndSatatsSolitarioLocale.mediaMossePartiteVinte;
                            } else {
                                recordsAndSatatsSolitarioMerge.mediaMossePartiteVinte = recordsAndSatatsSolitarioRemote.mediaMossePartiteVinte;
                            }

                            // Best moves and best time take Utils.minore of both sides, while
                            // streak and special take Utils.maggiore.
                            recordsAndSatatsSolitarioMerge.mosseVittoriaPiuCorta =
                                    Utils.minore(recordsAndSatatsSolitarioLocale.mosseVittoriaPiuCorta, recordsAndSatatsSolitarioRemote.mosseVittoriaPiuCorta);

                            recordsAndSatatsSolitarioMerge.tempoVittoriaPiuRapida =
                                    Utils.minore(recordsAndSatatsSolitarioLocale.tempoVittoriaPiuRapida, recordsAndSatatsSolitarioRemote.tempoVittoriaPiuRapida);

                            recordsAndSatatsSolitarioMerge.vittorieConsecutive =
                                    Utils.maggiore(recordsAndSatatsSolitarioLocale.vittorieConsecutive, recordsAndSatatsSolitarioRemote.vittorieConsecutive);

                            recordsAndSatatsSolitarioMerge.speciale = Utils.maggiore(recordsAndSatatsSolitarioLocale.speciale, recordsAndSatatsSolitarioRemote.speciale);

                            // The score is recomputed from the merged wins and win averages
                            // instead of adding the two stored scores. For example, 10 wins with a
                            // 120000 ms average and 80 moves gives 10*1000/(120+80) = 50.
                            long durataMediaPartiteVinte = recordsAndSatatsSolitarioMerge.durataMediaPartiteVinte;
                            long mosseMediaPartiteVinte = recordsAndSatatsSolitarioMerge.mediaMossePartiteVinte;
                            long punteggioTotale = calcolaPunteggioTotale(recordsAndSatatsSolitarioMerge.vittorie, durataMediaPartiteVinte, mosseMediaPartiteVinte);
                            recordsAndSatatsSolitarioMerge.punteggio = punteggioTotale;
                        } else {
                            recordsAndSatatsSolitarioMerge = recordsAndSatatsSolitarioLocale;
                        }

                        allRecordsAndStatsFinali.put(nomeRisorseSolitario, recordsAndSatatsSolitarioMerge);
                        // Every playable game is submitted, including those with no remote data.
                        submitScore(context, googleSignInAccount, nomeRisorseSolitario, recordsAndSatatsSolitarioMerge);
                        submitObiettivo(context, googleSignInAccount, nomeRisorseSolitario, recordsAndSatatsSolitarioMerge);
                    }

                    saveAllRecordsAndStatsLocal(context, allRecordsAndStatsFinali);
                    // A null callback means a failed remote save gives no notification, because
                    // the toasts in saveAllRecordsAndStatsRemote only fire when a callback exists.
                    // Remote entries for games not in the local list are kept in the snapshot.
                    Map<String, RecordsAndStats> allRecordsAndStatsDaSalvare = new HashMap<>(allRecordsAndStatsRemote);
                    allRecordsAndStatsDaSalvare.putAll(allRecordsAndStatsFinali);
                    saveAllRecordsAndStatsRemote(context, googleSignInAccount, allRecordsAndStatsDaSalvare, null);

                    // The reported map holds only playable games, not the extra remote entries
                    // written to the snapshot.
                    if (recordsAndStatsCallback != null) {
                        recordsAndStatsCallback.onSuccess(allRecordsAndStatsFinali);
                    }
                }

                @Override
                public void onError() {
                    if (recordsAndStatsCallback != null) {
                        recordsAndStatsCallback.onError();
                    }
                }
            });
        }
    }
    /**
     * Scores one game as 1000 divided by seconds plus moves, rounded up at scale 0. A loss, or a
     * game with zero seconds and zero moves, scores 0. For example, a win in 90000 ms with 60
     * moves gives 1000/(90+60) = 6.67, rounded up to 7.
     */
    public static long calcolaPunteggioPartitaSingola(boolean partitaVinta, long tempo, long numeroMosseFinali) {
        long durataPartita = (tempo / 1000) + numeroMosseFinali;
        long res = 0;
        if (partitaVinta && durataPartita > 0) {
            res = new BigDecimal(1000).divide(new BigDecimal(durataPartita), 0, BigDecimal.ROUND_UP).longValue();
        }
        return res;
    }

    /**
     * Same formula multiplied by wins. Callers pass the average duration and average moves of won
     * games as tempoTotale and mosseTotali. It returns 0 when both are 0, which avoids dividing by
     * zero.
     */
    public static long calcolaPunteggioTotale(long vittorie, long tempoTotale, long mosseTotali) {
        long durataPartita = (tempoTotale / 1000) + mosseTotali;
        long res = 0;
        if (durataPartita > 0) {
            res = new BigDecimal(vittorie * 1000).divide(new BigDecimal(durataPartita), 0, BigDecimal.ROUND_UP).longValue();
        }
        return res;
    }

    /**
     * Decodes the snapshot text by splitting on the separator. String.split drops the trailing
     * empty piece left by the final separator. Each entry is keyed by the name decoded from inside
     * it, and the bytes are read with the platform default charset, the same one used when
     * encoding.
     */
    private Map<String, RecordsAndStats> byteArray2AllRecordsAndStats(byte[] allRecordsAndStatsArray) {
        String allRecordsAndStatsString = new String(allRecordsAndStatsArray);
        String[] allRecordsAndStatsStrings = allRecordsAndStatsString.split(SEPARATOR);
        Map<String, RecordsAndStats> allRecordsAndStats = new HashMap<>();
        for (String recordsAndStatsString : allRecordsAndStatsStrings) {
            Log.i(TAG, "$" + recordsAndStatsString + "$");
            RecordsAndStats recordsAndStats = RecordsAndStats.getRecordsAndStatsFromString(recordsAndStatsString);
            allRecordsAndStats.put(recordsAndStats.solitario, recordsAndStats);
        }
        return allRecordsAndStats;
    }

    /**
     * Appends every entry followed by the separator. The whole map is encoded, so the snapshot
     * ends up holding exactly what is passed in.
     */
    private byte[] allRecordsAndStats2ByteArray(Map<String, RecordsAndStats> allRecordsAndStats) {
        StringBuilder allRecordsAndStatsPS = new StringBuilder();

        for (String solitario : allRecordsAndStats.keySet()) {
            RecordsAndStats recordsAndStats = allRecordsAndStats.get(solitario);
            String recordsAndStatsEncoded = recordsAndStats.toPlayServiceString();

            allRecordsAndStatsPS.append(recordsAndStatsEncoded);
            allRecordsAndStatsPS.append(SEPARATOR);
        }

        return allRecordsAndStatsPS.toString().getBytes();
    }

    /**
     * Opens the snapshot, creating it if missing, then decodes it and discards it without writing.
     * An empty snapshot yields an empty map, and a read error yields onError plus a toast. A
     * conflict is resolved by keeping the snapshot with the newer modification time, which is then
     * read the same way.
     */
    public void getAllRecordsAndStatsFromGoogle(Context context, GoogleSignInAccount googleSignInAccount, RecordsAndStatsCallback recordsAndStatsCallback) {
        Risorse risorse = Risorse.getIstanza(context);

        Log.i(TAG, "getAllRecordsAndStatsFromGoogle");
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(context, googleSignInAccount);
        snapshotsClient.open(SNAPSHOT_RECORDS_AND_STATS, true, SnapshotsClient.RESOLUTION_POLICY_LAST_KNOWN_GOOD)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        if (task.isSuccessful() && !task.getResult().isConflict()) {

                            Snapshot snapshot = task.getResult().getData();
                            Map<String, RecordsAndStats> allRecordsAndStatsRemote = null;
                            try {
                                byte[] allRecordsAndStatsArray = snapshot.getSnapshotContents().readFully();
                                // A newly created snapshot has no contents, which counts as
                                // success with no remote data.
                                if (allRecordsAndStatsArray != null && allRecordsAndStatsArray.length > 0) {
                                    allRecordsAndStatsRemote = byteArray2AllRecordsAndStats(allRecordsAndStatsArray);
                                } else {
                                    allRecordsAndStatsRemote = new HashMap<>();
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "Error in getAllRecordsAndStatsFromGoogle", e);
                            }
                            // Closed with discard rather than commit, because this path only
                            // reads.
                            snapshotsClient.discardAndClose(snapshot);

                            if (recordsAndStatsCallback != null) {
                                if (allRecordsAndStatsRemote != null) {
                                    recordsAndStatsCallback.onSuccess(allRecordsAndStatsRemote);
                                } else {
                                    recordsAndStatsCallback.onError();
                                }
                            }
                            // The toast is shown even when no callback was given.
                            if (allRecordsAndStatsRemote == null) {
                                risorse.toast(context, R.string.impossibile_caricare_statistiche);
                            }
                        } else {
                            Log.e(TAG, "Error in getAllRecordsAndStatsFromGoogle: " + task.toString());
                            if (task.isSuccessful() && task.getResult().isConflict()) {
                                Snapshot localSnapshot = task.getResult().getConflict().getSnapshot();
                                // On equal last-modified timestamps, the comparison below keeps
                                // the local snapshot.
                                Snapshot remoteSnapshot = task.getResult().getConflict().getConflictingSnapshot();

                                // Resolve between conflicts by choosing whichever snapshot is more recent.
                                Snapshot winner =
                                        (localSnapshot.getMetadata().getLastModifiedTimestamp() <
                                                remoteSnapshot.getMetadata().getLastModifiedTimestamp()) ?
                                                remoteSnapshot : localSnapshot;

                                // Resolve the conflict.
                                snapshotsClient.resolveConflict(task.getResult().getConflict().getConflictId(), winner)
                                        .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                            @Override
                                            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                                                // The resolved snapshot is decoded exactly like the
                                                // direct path above, with the same empty-contents
                                                // and error handling.
                                                Snapshot snapshot = task.getResult().getData();
                                                Map<String, RecordsAndStats> allRecordsAndStatsRemote = null;
                                                try {
                                                    byte[] allRecordsAndStatsArray = snapshot.getSnapshotContents().readFully();
                                                    if (allRecordsAndStatsArray != null && allRecordsAndStatsArray.length > 0) {
                                                        allRecordsAndStatsRemote = byteArray2AllRecordsAndStats(allRecordsAndStatsArray);
                                                    } else {
                                                        allRecordsAndStatsRemote = new HashMap<>();
                                                    }
                                                } catch (IOException e) {
                                                    Log.e(TAG, "Error in getAllRecordsAndStatsFromGoogle", e);
                                                }
                                                snapshotsClient.discardAndClose(snapshot);

                                                if (recordsAndStatsCallback != null) {
                                                    if (allRecordsAndStatsRemote != null) {
                                                        recordsAndStatsCallback.onSuccess(allRecordsAndStatsRemote);
                                                    } else {
                                                        recordsAndStatsCallback.onError();
                                                    }
                                                }
                                                if (allRecordsAndStatsRemote == null) {
                                                    risorse.toast(context, R.string.impossibile_caricare_statistiche);
                                                }
                                            }
                                        });

                            } else {
                                // Any other failed open ends with an error callback and a toast.
                                Log.e(TAG, "FAIL");
                                if (recordsAndStatsCallback != null) {
                                    recordsAndStatsCallback.onError();
                                }
                                risorse.toast(context, R.string.impossibile_caricare_statistiche);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the snapshot contents with the encoded map, so any game missing from
     * allRecordsAndStats disappears remotely; callers must pass the full set. With no connection
     * it only logs, and no callback is called at all.
     */
    public void saveAllRecordsAndStatsRemote(final Context context, final GoogleSignInAccount googleSignInAccount, final Map<String, RecordsAndStats> allRecordsAndStats, RecordsAndStatsCallback recordsAndStatsCallback) {
        final Risorse risorse = Risorse.getIstanza(context);

        InternetChecker.getInstance(context).check(new InternetChecker.CheckCallback() {
            @Override
            public void doIfConnected() {
                Log.i(TAG, "Inizio salvataggio");
                final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(context, googleSignInAccount);
                snapshotsClient.open(SNAPSHOT_RECORDS_AND_STATS, true, SnapshotsClient.RESOLUTION_POLICY_LAST_KNOWN_GOOD)
                        .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                            @Override
                            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                if (task.isSuccessful()){
                                    Snapshot snapshot = task.getResult().getData();

                                    byte[] allRecordsAndStatsPS = allRecordsAndStats2ByteArray(allRecordsAndStats);
                                    // Writing replaces the whole contents. EMPTY_CHANGE leaves the
                                    // snapshot metadata as it is.
                                    snapshot.getSnapshotContents().writeBytes(allRecordsAndStatsPS);

                                    snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
                                            .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                                @Override
                                                public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                                    if (task.isSuccessful()) {
                                                        if (recordsAndStatsCallback != null) {
                                                            recordsAndStatsCallback.onSuccess(allRecordsAndStats);
                                                        }
                                                    } else {
                                                        if (recordsAndStatsCallback != null) {
                                                            recordsAndStatsCallback.onError();
                                                            risorse.toast(context, R.string.impossibile_salvare_statistiche);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    if (recordsAndStatsCallback != null) {
                                        recordsAndStatsCallback.onError();
                                        risorse.toast(context, R.string.impossibile_salvare_statistiche);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void doIfNotConnected() {
                Log.e(TAG, "impossibile saveAllRecordsAndStatsRemote: internet non disponibile");
            }
        });
    }

    /**
     * Loads only the public collection by delegating to loadLeaderboard.
     */
    public void loadPublicLeaderboard(Context context, final GoogleSignInAccount googleSignInAccount, final Solitario solitario,
                                      final LeaderboardCallback leaderboardCallback) {
        loadLeaderboard(context, googleSignInAccount, solitario, LeaderboardVariant.COLLECTION_PUBLIC, leaderboardCallback);
    }

    private void loadLeaderboard(final Context context, final GoogleSignInAccount googleSignInAccount, final Solitario solitario,
                                    final int leaderboardCollection, final LeaderboardCallback leaderboardCallback) {
        // Null when the game has no entry in LEADERBOARS.
        final String leaderboardID = LEADERBOARS.get("lb_" + solitario.getNomiRisorsa());

        InternetChecker.getInstance(context).check(new InternetChecker.CheckCallback() {
            @Override
            public void doIfConnected() {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
                // With the three entries above, this is 25 + 3 = 28 scores for the all-time span.
                final int maxNumberResultsPerPage = 25 + GP_CHEATERS.length;
                leaderboardsClient.loadTopScores(leaderboardID, LeaderboardVariant.TIME_SPAN_ALL_TIME, leaderboardCollection, maxNumberResultsPerPage)
                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> scoresAnnotatedData) {
                                // The raw score buffer is handed to the callback unchanged and
                                // unfiltered.
                                LeaderboardScoreBuffer scoreBuffer = scoresAnnotatedData.get().getScores();
                                if (leaderboardCallback != null) {
                                    leaderboardCallback.onSuccess(scoreBuffer);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (leaderboardCallback != null) {
                                    leaderboardCallback.onError();
                                }
                            }
                        });
            }

            @Override
            public void doIfNotConnected() {
                if (leaderboardCallback != null) {
                    leaderboardCallback.onError();
                }
            }
        });
    }

    /**
     * Unlocks the game's achievement once at least one game has been played. The id is looked up
     * with the same "lb_" key format as the leaderboard map.
     */
    public void submitObiettivo(Context context, GoogleSignInAccount googleSignInAccount, String nomeRisorseSolitario,
                                RecordsAndStats recordsAndStats) {
        String obiettivoId = OBIETTIVI.get("lb_" + nomeRisorseSolitario);

        if (recordsAndStats.getGiocate() >= 1) {
            Games.getAchievementsClient(context, googleSignInAccount).unlock(obiettivoId);
        }
    }

    /**
     * Submits only positive scores, and the result of the call is not observed.
     */
    public void submitScore(Context context, GoogleSignInAccount googleSignInAccount, String nomeRisorseSolitario,
                                RecordsAndStats recordsAndStats) {
        String leaderboardId = LEADERBOARS.get("lb_" + nomeRisorseSolitario);

        if (recordsAndStats.getPunteggio() > 0) {
            Games.getLeaderboardsClient(context, googleSignInAccount).submitScore(leaderboardId, recordsAndStats.getPunteggio());
        }
    }
    /**
     * Asynchronously replaces recordsAndStats.punteggio with the player's all-time public
     * leaderboard score, after this method has already returned. Nothing is saved here, so the
     * caller must save the object later to keep the value. On failure, or when the player has no
     * score, the field is left unchanged.
     */
    public void fixScore(Context context, GoogleSignInAccount googleSignInAccount, Solitario solitario,
                            final RecordsAndStats recordsAndStats) {
        Games.getLeaderboardsClient(context, googleSignInAccount).loadCurrentPlayerLeaderboardScore(LEADERBOARS.get("lb_" + solitario.getNomiRisorsa()),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
                if (task.isSuccessful()) {
                    LeaderboardScore leaderboardScore = task.getResult().get();
                    if (leaderboardScore != null) {
                        long rawScore = leaderboardScore.getRawScore();
                        recordsAndStats.punteggio = rawScore;
                    }
                }
            }
        });
    }

    /**
     * The current streak lives in the default preferences under the resource name plus "vc". It is
     * separate from the per-game stats file and from the best streak stored in RecordsAndStats,
     * and reads as 0 when never set.
     */
    public static int getVittorieConsecutive(Context context, Solitario solitario) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(solitario.getNomiRisorsa() + "vc", 0);
    }

    /**
     * Resets the current streak to 0, synchronously via commit().
     */
    public static void azzeraVittoreConsecutive(Context context, Solitario solitario) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(solitario.getNomiRisorsa() + "vc", 0).commit();
    }

    /**
     * Stores the current streak synchronously via commit(), under the same key the getter reads.
     */
    public static void impostaVittoreConsecutive(Context context, Solitario solitario, int vittorieConsecutive) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(solitario.getNomiRisorsa() + "vc", vittorieConsecutive).commit();
    }

    /**
     * Used by loading, saving and the first sync. onSuccess receives a map keyed by resource name.
     */
    public interface RecordsAndStatsCallback {
        void onSuccess(Map<String, RecordsAndStats> recordsAndStats);
        void onError();
    }

    /**
     * Receives the raw top-score buffer of one leaderboard, or onError when offline or when
     * loading fails.
     */
    public interface LeaderboardCallback {
        void onSuccess(LeaderboardScoreBuffer leaderboardScoreBuffer);
        void onError();
    }
}
