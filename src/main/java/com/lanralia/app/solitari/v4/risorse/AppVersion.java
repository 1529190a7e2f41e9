/*
 * Compares the installed version with the version recorded in the default shared preferences on
 * the previous run, classifies the start as new install, update or no change, then overwrites the
 * record with the current version. The work happens once, in the constructor reached through the
 * lazily created getInstance singleton, so the state always describes the first call in the
 * process. The class also exposes the current version code and name, a three-digit major code, and
 * a device description string.
 */
package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

public class AppVersion {

    private static final String CODICE_VERSIONE_PRECEDENTE_KEY = "PREFS_VERSION_CODE_KEY";
    private static final String DESC_VERSIONE_PRECEDENTE_KEY = "PREFS_VERSION_KEY";

    private static final String TAG = AppVersion.class.getSimpleName();
    /**
     * Values for stato; isNuovaInstallazione, isAggiornamento and isNessunCambiamento each test
     * for one of them.
     */
    private static final int NESSUN_CAMBIAMENTO = 0;
    private static final int NUOVA_INSTALLAZIONE = 1;
    private static final int AGGIORNAMENTO = 2;

    private static AppVersion instance = null;
    /**
     * Stays at no change when the stored code equals or exceeds the current one, and also when the
     * constructor throws before classifying.
     */
    private int stato = NESSUN_CAMBIAMENTO;

    private int codiceVersionePrecedente;
    private int codiceVersioneCorrente;

    private String nomeVersionePrecedente;
    private String nomeVersioneCorrente;

    private AppVersion(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            codiceVersioneCorrente = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            nomeVersioneCorrente = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            nomeVersionePrecedente = pref.getString(DESC_VERSIONE_PRECEDENTE_KEY, null);
            codiceVersionePrecedente = pref.getInt(CODICE_VERSIONE_PRECEDENTE_KEY, -1);

            //se codiceVersionePrecedente non è stato trovato ma è stata trovata la descrizione
            // versione precedente provo a ricavarla dalla stringa
            if (nomeVersionePrecedente != null && codiceVersionePrecedente == -1) {
                // Derives the code from a dotted name, e.g. "4.7.1" becomes "471" and then 471; a
                // name with other characters makes parseInt throw and jumps to the catch block.
                codiceVersionePrecedente = Integer.parseInt(nomeVersionePrecedente.replaceAll("\\.", ""));
            }

            Log.i(TAG, "Versione precedente: " + codiceVersionePrecedente);
            Log.i(TAG, "Versione corrente: " + codiceVersioneCorrente);

            // -1 is the getInt default, so it means neither key was found.
            if (codiceVersionePrecedente == -1) { // nessuna versione precedente registrata
                stato = NUOVA_INSTALLAZIONE;
            } else if (codiceVersionePrecedente < codiceVersioneCorrente) {
                stato = AGGIORNAMENTO;
            }
            // commit writes synchronously, so the next launch compares against this version.
            pref.edit().putInt(CODICE_VERSIONE_PRECEDENTE_KEY, codiceVersioneCorrente).putString(DESC_VERSIONE_PRECEDENTE_KEY, nomeVersioneCorrente).commit();
        } catch (Exception e) {
            // If the version code was read before the failure, the current version is still
            // recorded so the next launch has a baseline.
            if (codiceVersioneCorrente > 0) {
                pref.edit().putInt(CODICE_VERSIONE_PRECEDENTE_KEY, codiceVersioneCorrente).putString(DESC_VERSIONE_PRECEDENTE_KEY, nomeVersioneCorrente).commit();
            }
            Log.e(TAG, "Impossibile inizializzare AppVersion", e);
        }
    }


    public boolean isNuovaInstallazione() {
        return stato == NUOVA_INSTALLAZIONE;
    }

    public boolean isAggiornamento() {
        return stato == AGGIORNAMENTO;
    }

    public boolean isNessunCambiamento() {
        return stato == NESSUN_CAMBIAMENTO;
    }

    public int getCodiceVersioneCorrente() {
        return codiceVersioneCorrente;
    }

    public String getNomeVersioneCorrente() {
        return nomeVersioneCorrente;
    }

    private int getCodiceVersionePrecedente() {
        return codiceVersionePrecedente;
    }

    public String getNomeVersionePrecedente() {
        return nomeVersionePrecedente;
    }

    /**
     * Keeps the first three decimal digits, e.g. 4712 becomes "471" and then 471; a code below 100
     * has fewer than three digits and substring throws.
     */
    public int getMajorCodiceVersioneCorrente() {
        String codiceVersione = String.valueOf(codiceVersioneCorrente);
        return Integer.parseInt(codiceVersione.substring(0, 3));
    }


    /**
     * Synchronized so concurrent first calls build a single instance; the context is used only on
     * that first call.
     */
    public static synchronized AppVersion getInstance(Context context) {
        if (instance == null) {
            instance = new AppVersion(context);
        }
        return instance;
    }


    public interface Build {
        /**
         * Compared against the three-digit value from getMajorCodiceVersioneCorrente.
         */
        int MAJOR_CODE_V471 = 471;
    }

    /**
     * Comma-separated key=value pairs taken from android.os.Build fields.
     */
    public static String getDeviceInfoString() {
        return "MANUFACTURER=" +
                android.os.Build.MANUFACTURER +
                ",BRAND=" +
                android.os.Build.BRAND +
                ",MODEL=" +
                android.os.Build.MODEL +
                ",DEVICE=" +
                android.os.Build.DEVICE;
    }

}
