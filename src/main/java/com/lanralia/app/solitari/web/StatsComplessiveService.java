package com.lanralia.app.solitari.web;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanralia.app.solitari.AsyncTaskRunner;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashMap;
import java.util.Map;

/**
 * Servizio per lo scarico delle statistiche complessive da internet. Il servizio
 * prevede anche il salvataggio su file di tali informazioni. Lo storage side e' gestito all' interno del
 * metodo loadAll
 *
 */
public class StatsComplessiveService {

    /**
     * Lazy singleton without synchronization, meant to be reached from one thread through
     * getInstance.
     */
    private static StatsComplessiveService instance;
    private final Gson gson;
    private final File root;
    private final Context context;
    private static final String TAG = "StatsComplessiveService";

    public static final String FN_IERI = "sc_ieri.json";
    public static final String FN_SETTIMANA = "sc_settimana.json";
    public static final String FN_MESE = "sc_mese.json";
    public static final String[] FN_ALL = new String[] {FN_IERI, FN_SETTIMANA, FN_MESE };

    /**
     * Classe privata da usare tramite getInstance
     * @param context android context
     */
    private StatsComplessiveService(Context context) {
        root = context.getFilesDir();
        this.context = context;
        gson = new GsonBuilder().create();
    }

    /**
     * Controlla tramite date se un contatore e' ancora valido
     * @param item contatore da controllare
     * @param now istante di riferimento
     * @return true se now cade nel periodo del contatore
     */
    private boolean isInRange(StatsComplessiveVO item, LocalDateTime now) {
        // The date pattern travels inside the cached object, so the start and end strings are
        // parsed with the format they were written in.
        LocalDateTime dttmInizio = LocalDateTime.parse(item.getDttmInizioStr(),
                DateTimeFormatter.ofPattern(item.getPatternData()));
        LocalDateTime dttmFine = LocalDateTime.parse(item.getDttmFineStr(),
                DateTimeFormatter.ofPattern(item.getPatternData()));
        // Both bounds are exclusive: a now exactly equal to the start or the end counts as out of
        // range and triggers a refresh.
        boolean ok = now.isAfter(dttmInizio) && now.isBefore(dttmFine);
        return ok;
    }

    /**
     * Carica la stats complessive dal FS per il nome passate (se il file non esiste restituisce null)
     * @param filename nome del file
     * @return null se il file non esiste o non e' leggibile, oppure l' oggetto deserializzato
     */
    private StatsComplessiveVO loadFromFS(String filename) {
        StatsComplessiveVO out = null;
        File file = new File(root, filename);
        // A read or parse failure is logged and gives null, which needsRefresh treats like a
        // missing file.
        if (file.exists()) {
            try {
                try (FileReader reader = new FileReader(file)) {
                    out = gson.fromJson(reader,StatsComplessiveVO.class);
                }
            }
            catch (Exception e) {
                Log.e(TAG, "parse error", e);
            }
        }
        return out;
    }

    private boolean needsRefresh(StatsComplessiveVO input, LocalDateTime now) {
        if (input == null) return true;
        if (!isInRange(input, now)) return true;
        return false;
    }

    /**
     * Serializza l' oggetto su file
     * @throws Exception
     */
    private void store(String filename, StatsComplessiveVO value) throws Exception {
        // Overwrites any earlier file with the same name.
        final String json = gson.toJson(value);
        final File file = new File(this.root, filename);
        final FileWriter fw = new FileWriter(file);
        fw.write(json);
        fw.flush();
        fw.close();
    }

    /**
     * Loads all stats and finally invokes the loadCallback with a map of yesterday, week and month stats
     * @param loadCallback will be called when loaded
     */
    public void loadAll(final LoadCallback loadCallback) {
        // Loads every period in the background. The callback runs in onPostExecute with either a
        // map keyed by file name or, after any failure, onFail.
        new AsyncTaskRunner<Void,Map<String,StatsComplessiveVO>>() {

            @Override
            protected void onPostExecute(Map<String, StatsComplessiveVO> result) {
                if (result != null) {
                    loadCallback.onSuccess(result);
                } else {
                    loadCallback.onFail();
                }
            }

            @Override
            protected Map<String, StatsComplessiveVO> doInBackground(Void... voids) {
                final LocalDateTime now = LocalDateTime.now();
                Map<String,StatsComplessiveVO> map = new HashMap<>();
                // All or nothing: one failed or null download returns null for the whole load.
                // Files already stored in this pass stay on disk.
                for (String filename : FN_ALL) {
                    StatsComplessiveVO  item = loadFromFS(filename);

                    // se necessario aggiorno da WEB
                    if (needsRefresh(item, now)) {
                        try {
                            // The type is the period length in negative days, for example
                            // FN_SETTIMANA gives -7.
                            int type = filename2type(filename);
                            WebClient wc = WebClient.getInstance(context);
                            StatsComplessiveVO fromWeb = wc.getStatsComplessive(type);
                            if (fromWeb == null) {
                                Log.e(TAG, "download error with null");
                                return null;
                            }
                            else {
                                store(filename, fromWeb);
                                map.put(filename, fromWeb);
                            }
                        }
                        catch (Exception e) {
                            Log.e(TAG, "download error", e);
                            return null;
                        }
                    }
                    else {
                        map.put(filename, item);
                    }
                }
                return map;
            }
        }.execute();
    }

    /**
     * Shows one date when start and end fall on the same day in the SHORT localized format,
     * otherwise "start - end".
     */
    public static final String getPeriodoLabel(StatsComplessiveVO item) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(item.getPatternData());
        LocalDateTime dttmInizio = LocalDateTime.parse(item.getDttmInizioStr(), formatter);
        LocalDateTime dttmFine = LocalDateTime.parse(item.getDttmFineStr(), formatter);
        DateTimeFormatter formatter2 = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);
        String dalLabel = dttmInizio.format(formatter2);
        String alLabel = dttmFine.format(formatter2);
        if (dalLabel.equals(alLabel)) {
            return dalLabel;
        }
        else {
            return dalLabel + " - " + alLabel;
        }
    }

    /**
     * Converte un filename in un tipo di periodo
     * @param fn nome del file
     * @return giorni del periodo (negativi), -999 se sconosciuto
     */
    private static int filename2type(String fn) {
        if (fn.equals(FN_IERI)) return -1;
        else if (fn.equals(FN_SETTIMANA)) return -7;
        else if (fn.equals(FN_MESE)) return -30;
        else return -999;
    }

    /**
     * Accede al servizio
     * @param context android context
     * @return singleton
     */
    public static StatsComplessiveService getInstance(Context context) {
        // Keeps the context it was first created with; the context passed in later calls is
        // ignored.
        if (instance == null) {
            instance = new StatsComplessiveService(context);
        }
        return instance;
    }

    public interface LoadCallback {
        void onSuccess(Map<String,StatsComplessiveVO> values);
        void onFail();
    }
}
