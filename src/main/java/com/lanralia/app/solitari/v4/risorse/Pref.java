package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.lanralia.app.solitari.app.DeckStyleManager;

/**
 * A static facade over the default SharedPreferences. Key names and defaults are grouped in nested
 * interfaces by stored type, and typed getters and setters read and write them. caricaPrefs must
 * run first, as every accessor uses the static pref field it sets. Writes go through commit, so
 * they finish synchronously and are visible to the next read. Two getters also migrate values
 * stored as strings to their int or float form.
 */
public class Pref {

    /**
     * Keys for boolean settings; read through isBooleanPrefAbilitata, a key that is missing counts
     * as enabled.
     */
    public interface BooleanPrefs {

        String PK_AUDIO_ABILITATO = "suoni_checkBox";

        String PK_RICHIEDI_CONFERMA_NUOVA_PARTITA = "richiedi_conferma_nuova_partita";

        String PK_RICHIEDI_CONFERMA_RICOMINCIA_PARTITA = "richiedi_conferma_ricomincia_partita";

        String PK_RICHIEDI_CONFERMA_ABBANDONA_PARTITA = "richiedi_conferma_abbandona_partita";

        String PK_RICHIEDI_CONFERMA_UNDO = "richiedi_conferma_undo";

        String PK_MOSTRA_COMPLETAMENTO_AUTOMATICO = "mostra_completamento_automatico";

        String PK_RICHIEDI_CONFERMA_COMPLETAMENTO_AUTOMATICO = "richiedi_conferma_completamento_automatico";

        String PK_RICHIEDI_CONFERMA_TORNA_IN_HOME_PAGE = "richiedi_conferma_torna_in_home_page";

        String PK_VIBRAZIONE_ABILITATA = "vibrazione_abilitata";

        String PK_RICHIEDI_CONFERMA_APRI_MENU = "richiedi_conferma_apri_menu";

        String PK_RICHIEDI_CONFERMA_APRI_MENU_V2 = "richiedi_conferma_apri_menu_v2";

        String PK_RICHIEDI_CONFERMA_SUGGERISCI_MOSSA = "richiedi_conferma_suggerisci_mossa";

        String PK_RICHIEDI_CONFERMA_AVVISO_FRANCESI_SEMPLIFICATE = "richiedi_conferm_avviso_francesi_semplificate";

        String PK_SPOSTAMENTO_AUTOMATICO_DOPPIO_TAP = "spostamento_automatico_doppio_tap";

        String PK_SPOSTAMENTO_MANUALE_DRAG_AND_DROP = "spostamento_manuale_drag_and_drop";

    }

    public interface StringPrefs {
        String PK_ITALIAN_DECK_STYLE = "italian_deck_style";
        String PK_FRENCH_DECK_STYLE = "french_deck_style";
    }

    public interface IntPrefs {

        // pozzo = mazzo scoperto carte da giocare
        String PK_POSIZIONE_POZZO = "posizione_pozzo";

        String PK_POSIZIONE_PULSANTE_APRI_MENU = "apri_menu";

        String PK_COLORE_SFONDO = "colore_sfondo";

        /**
         * Position codes stored under the pozzo and menu-button keys; both default to DX.
         */
        int DX = 1;

        int SX = 2;

        int DV_POSIZIONE_POZZO = DX;

        int DV_POSIZIONE_PULSANTE_APRI_MENU = DX;

        /**
         * parseColor returns an ARGB int with full alpha, the form backgroundColor reads back.
         */
        int DV_COLORE_SFONDO = Color.parseColor("#8bc34a");//VERDE CHIARO

        int BOTTOM_RIGHT = 1;
        int TOP_RIGHT = 2;
        int BOTTOM_LEFT = 3;
        int TOP_LEFT = 4;
    }

    public interface FloatPrefs {
        String PK_VELOCITA_ANIMAZIONI = "velocita_animazioni";

        float VELOCITA_ANIMAZIONI_NORMALE = 1f;

        float VELOCITA_ANIMAZIONI_ALTA = 0.5f;

        float VELOCITA_ANIMAZIONI_TELETRASPORTO = 0.1f;

        float DV_VELOCITA_ANIMAZIONI = VELOCITA_ANIMAZIONI_NORMALE;
    }

    /**
     * Null until caricaPrefs runs; any accessor called earlier throws NullPointerException.
     */
    private static SharedPreferences pref;

    private Pref() {
    }

    /**
     * Unlike isBooleanPrefAbilitata, the caller chooses the value returned for a missing key.
     */
    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public static boolean isBooleanPrefAbilitata(String prop) {
        return pref.getBoolean(prop, true);
    }

    public static void abilitaBooleanPref(String prop) {
        pref.edit().putBoolean(prop, true).commit();
    }

    public static void disabilitaBooleanPref(String prop) {
        pref.edit().putBoolean(prop, false).commit();
    }

    /**
     * Reads with a default of true, so a key that was never set becomes false on its first toggle.
     */
    public static void toggleBooleanPref(String prop) {
        if (isBooleanPrefAbilitata(prop)) {
            disabilitaBooleanPref(prop);
        } else {
            abilitaBooleanPref(prop);
        }
    }

    public static int getIntPref(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    public static void setIntPref(String key, int value) {
        pref.edit().putInt(key, value).commit();
    }

    public static void setFloatPref(String key, float value) {
        pref.edit().putFloat(key, value).commit();
    }

    public static String getStringPref(String prop, String defaultValue) {
        return pref.getString(prop, defaultValue);
    }

    public static void setStringPref(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public static void setBooleanPref(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    // toglire questo metodo quando sicuro che tutti hanno la preferenza di tipo int
    public static int posizionePozzo() {
        // If the key holds a string, getInt throws ClassCastException. The catch parses the
        // string, rewrites the same key as an int and reads it back, e.g. "2" becomes 2. A
        // non-numeric string makes parseInt throw out of the method.
        int result = IntPrefs.DV_POSIZIONE_POZZO;
        try {
            result = pref.getInt(IntPrefs.PK_POSIZIONE_POZZO, IntPrefs.DV_POSIZIONE_POZZO);
        } catch (ClassCastException cce) { // preferenza salvata come stringa
            String pzz = pref.getString(IntPrefs.PK_POSIZIONE_POZZO, String.valueOf(IntPrefs.DV_POSIZIONE_POZZO));
            pref.edit().putInt(IntPrefs.PK_POSIZIONE_POZZO, Integer.parseInt(pzz)).commit();
            result = pref.getInt(IntPrefs.PK_POSIZIONE_POZZO, IntPrefs.DV_POSIZIONE_POZZO);
        }
        return result;
    }

    public static int posizionePulsanteApriMenu() {
        return pref.getInt(IntPrefs.PK_POSIZIONE_PULSANTE_APRI_MENU, IntPrefs.DV_POSIZIONE_PULSANTE_APRI_MENU);
    }

    /**
     * Only DX counts as right; SX or any other stored value counts as left.
     */
    public static boolean pozzoAllaDestra() {
        return posizionePozzo() == IntPrefs.DX;
    }

    /**
     * With no saved choice, returns the filesystem name of the default style for the Italian deck
     * type from DeckStyleManager.
     */
    public static String italianDeckStyle() {
        return pref.getString(StringPrefs.PK_ITALIAN_DECK_STYLE, DeckStyleManager.DeckType.ITALIAN.getDefaultDeckStyle().getFsName());
    }

    public static String frenchDeckStyle() {
        return pref.getString(StringPrefs.PK_FRENCH_DECK_STYLE, DeckStyleManager.DeckType.FRENCH.getDefaultDeckStyle().getFsName());
    }

    public static void setItalianDeckStyle(String fsName) {
        pref.edit().putString(StringPrefs.PK_ITALIAN_DECK_STYLE, fsName).commit();
    }

    public static void setFrenchDeckStyle(String fsName) {
        pref.edit().putString(StringPrefs.PK_FRENCH_DECK_STYLE, fsName).commit();
    }

    /**
     * Missing key means audio is on, matching isBooleanPrefAbilitata.
     */
    public static boolean audioAbilitato() {
        return pref.getBoolean(BooleanPrefs.PK_AUDIO_ABILITATO, true);
    }

    public static void disabilitaAudio() {
        disabilitaBooleanPref(BooleanPrefs.PK_AUDIO_ABILITATO);
    }

    public static void abilitaAudio() {
        abilitaBooleanPref(BooleanPrefs.PK_AUDIO_ABILITATO);
    }


    public static boolean doppioTap() {
        return isBooleanPrefAbilitata(BooleanPrefs.PK_SPOSTAMENTO_AUTOMATICO_DOPPIO_TAP);
    }

    public static boolean dragAndDrop() {
        return isBooleanPrefAbilitata(BooleanPrefs.PK_SPOSTAMENTO_MANUALE_DRAG_AND_DROP);
    }

    // toglire questo metodo quando sicuro che tutti hanno la preferenza di tipo float
    public static float velocitaAnimazioni() {
        // Same migration as posizionePozzo, with "1" as the string fallback, e.g. a stored "0.5"
        // is rewritten as 0.5f.
        float result = FloatPrefs.DV_VELOCITA_ANIMAZIONI;
        try {
            result = pref.getFloat(FloatPrefs.PK_VELOCITA_ANIMAZIONI, FloatPrefs.DV_VELOCITA_ANIMAZIONI);
        } catch (ClassCastException cce) { // preferenza salvata come stringa
            String velAnim = pref.getString(FloatPrefs.PK_VELOCITA_ANIMAZIONI, "1");
            pref.edit().putFloat(FloatPrefs.PK_VELOCITA_ANIMAZIONI, Float.parseFloat(velAnim)).commit();
            result = pref.getFloat(FloatPrefs.PK_VELOCITA_ANIMAZIONI, FloatPrefs.DV_VELOCITA_ANIMAZIONI);
        }
        return result;
    }

    public static int backgroundColor() {
        return pref.getInt(IntPrefs.PK_COLORE_SFONDO, IntPrefs.DV_COLORE_SFONDO);
    }

    /**
     * Only the first call assigns pref; contexts passed to later calls are ignored.
     */
    public static void caricaPrefs(Context context) {
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
}
