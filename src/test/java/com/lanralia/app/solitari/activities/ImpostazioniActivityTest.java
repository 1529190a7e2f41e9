/*
 * Opens the settings screen and drives each kind of row: on/off switches, option dialogs, the
 * French deck popup and the background colour picker. Each step reads the current Pref value first
 * and then asserts relative to it, so it passes whatever earlier tests left behind. The helpers
 * find a switch by its row title, read a row's description and tap an option in the dialog a row
 * opens. After each test, ripristinaPreferenze writes back the keys that the rows change.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Each settings row changes its Pref value and shows the new one; the values left by other tests are the starting point. */
@RunWith(RobolectricTestRunner.class)
public class ImpostazioniActivityTest {

    /** The games' tests play with the default settings: put back those the rows changed. */
    @After
    public void ripristinaPreferenze() {
        // abilitaBooleanPref is applied to each of the four keys the on/off rows can change, and
        // the float and int settings below get their DV_ values back.
        for (String chiave : new String[]{Pref.BooleanPrefs.PK_AUDIO_ABILITATO, Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA,
                Pref.BooleanPrefs.PK_SPOSTAMENTO_MANUALE_DRAG_AND_DROP, Pref.BooleanPrefs.PK_SPOSTAMENTO_AUTOMATICO_DOPPIO_TAP}) {
            Pref.abilitaBooleanPref(chiave);
        }
        Pref.setFloatPref(Pref.FloatPrefs.PK_VELOCITA_ANIMAZIONI, Pref.FloatPrefs.DV_VELOCITA_ANIMAZIONI);
        Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_PULSANTE_APRI_MENU, Pref.IntPrefs.DV_POSIZIONE_PULSANTE_APRI_MENU);
        Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, Pref.IntPrefs.DV_POSIZIONE_POZZO);
        Pref.setIntPref(Pref.IntPrefs.PK_COLORE_SFONDO, Pref.IntPrefs.DV_COLORE_SFONDO);
        Pref.setFrenchDeckStyle(DeckStyleManager.DeckType.FRENCH.getDefaultDeckStyle().getFsName());
    }

    /**
     * Each call builds a new activity, so the rows read their values from Pref again.
     */
    private static ImpostazioniActivity apri() {
        return Robolectric.buildActivity(ImpostazioniActivity.class).setup().get();
    }

    private static String descrizione(View riga) {
        return ((TextView) riga.findViewById(R.id.descrizione_pref)).getText().toString();
    }

    /** The switch of the on/off row whose title is titolo. */
    private static SwitchCompat interruttore(ImpostazioniActivity a, int lista, int titolo) {
        ViewGroup righe = a.findViewById(lista);
        for (int i = 0; i < righe.getChildCount(); i++) {
            TextView t = righe.getChildAt(i).findViewById(R.id.titolo_pref);
            if (t != null && t.getText().toString().equals(a.getString(titolo))) {
                return righe.getChildAt(i).findViewById(R.id.on_off_togglebutton);
            }
        }
        throw new AssertionError(a.getString(titolo));
    }

    /** Taps the row, then the option with that id in the dialog it opens. */
    private static void scegli(View riga, int opzione) {
        riga.performClick();
        // The latest dialog is the one the row tap just opened, and asserting it is closed checks
        // that choosing an option dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(opzione).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onOffRowsToggleTheirPrefAndDragAndDoubleTapAreNeverBothOff() {
        ImpostazioniActivity a = apri();
        // The value is read rather than assumed, since the class keeps whatever earlier tests
        // left.
        boolean audio = Pref.audioAbilitato();
        SwitchCompat suoni = interruttore(a, R.id.on_off_settings, R.string.v4_pref_suoni_titolo);
        assertEquals(audio, suoni.isChecked());
        suoni.performClick();
        assertEquals(!audio, Pref.audioAbilitato());
        assertEquals(!audio, suoni.isChecked());
        boolean vibrazione = Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA);
        interruttore(a, R.id.on_off_settings, R.string.v4_pref_vibrazione_titolo).performClick();
        assertEquals(!vibrazione, Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_VIBRAZIONE_ABILITATA));

        SwitchCompat drag = interruttore(a, R.id.tavolo_on_off_settings, R.string.v4_pref_drag_and_drop_titolo);
        SwitchCompat tap = interruttore(a, R.id.tavolo_on_off_settings, R.string.v4_pref_doppio_tap_titolo);
        // Both switches are turned on first, so the tap on drag below turns off only drag,
        // whatever state the test starts in.
        if (!Pref.dragAndDrop()) {
            drag.performClick();
        }
        if (!Pref.doppioTap()) {
            tap.performClick();
        }
        drag.performClick();
        assertTrue(!Pref.dragAndDrop() && Pref.doppioTap());
        // switching off the other one too turns the first back on, and says why
        tap.performClick();
        assertTrue(Pref.dragAndDrop() && !Pref.doppioTap());
        assertTrue(drag.isChecked() && !tap.isChecked());
        assertEquals(a.getString(R.string.v4_pref_doppio_tap_drag_and_drop_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionRowsSaveTheChosenOptionAndShowIt() {
        ImpostazioniActivity a = apri();

        View velocita = a.findViewById(R.id.velocita_animazioni);
        float[] velocita123 = {1f, .5f, .1f};
        int[] testi = {R.string.v4_pref_velocita_animazioni_normale_descrizione, R.string.v4_pref_velocita_animazioni_alta_descrizione, R.string.v4_pref_velocita_animazioni_teletrasporto_descrizione};
        // The stored speed picks the index of its option: 1f gives 0, .5f gives 1, and any other
        // value gives 2.
        int ora = Pref.velocitaAnimazioni() == 1f ? 0 : Pref.velocitaAnimazioni() == .5f ? 1 : 2;
        assertEquals(a.getString(testi[ora]), descrizione(velocita));
        // The next option wraps around, so 2 gives 0 and the choice always differs from the
        // current one.
        int nuova = (ora + 1) % 3;
        scegli(velocita, new int[]{R.id.opt1, R.id.opt2, R.id.opt3}[nuova]);
        assertEquals(velocita123[nuova], Pref.velocitaAnimazioni(), 0);
        assertEquals(a.getString(testi[nuova]), descrizione(velocita));

        // the menu button's corner: options 1 to 4 are saved as they are numbered
        View apriMenu = a.findViewById(R.id.apri_menu);
        int[] angoli = {R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_br, R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tr,
                R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_bl, R.string.v4_pref_posizione_pulsante_apri_menu_descrizione_tl};
        // Stored corners run from 1 to 4, and this picks the next one: 4 gives 4 % 4 + 1 = 1, and
        // 1 gives 2.
        int angolo = Pref.posizionePulsanteApriMenu() % 4 + 1;
        // Option ids are 1111110 plus the corner number, so corner 1 is id 1111111; angoli lists
        // the descriptions in the same order (br, tr, bl, tl).
        scegli(apriMenu, 1111110 + angolo);
        assertEquals(angolo, Pref.posizionePulsanteApriMenu());
        assertEquals(a.getString(angoli[angolo - 1]), descrizione(apriMenu));

        // the left hand: the waste pile goes to the other side
        View pozzo = a.findViewById(R.id.posizione_pozzo);
        boolean destra = Pref.pozzoAllaDestra();
        // Option 2 stores the waste pile on the left and option 1 on the right, so the test always
        // picks the side that is not current.
        scegli(pozzo, destra ? R.id.opt2 : R.id.opt1);
        assertEquals(!destra, Pref.pozzoAllaDestra());
        assertEquals(a.getString(destra ? R.string.v4_pref_posizione_pozzo_descrizione_sx : R.string.v4_pref_posizione_pozzo_descrizione_dx), descrizione(pozzo));

        // each reads its saved value when the screen opens again
        a = apri();
        assertEquals(a.getString(testi[nuova]), descrizione(a.findViewById(R.id.velocita_animazioni)));
        assertEquals(a.getString(angoli[angolo - 1]), descrizione(a.findViewById(R.id.apri_menu)));
    }

    @Test
    public void deckStyleRowsAndTheBackgroundColourPickerSaveTheChoice() {
        ImpostazioniActivity a = apri();
        View riga = a.findViewById(R.id.selected_french_deck_type);
        List<DeckStyleManager.DeckStyle> stili = DeckStyleManager.DeckType.FRENCH.getSupportedStyles();
        // The choice is 1 when style 0 is current and 0 otherwise, so it always differs from the
        // stored style.
        int scelto = stili.get(0).getFsName().equals(Pref.frenchDeckStyle()) ? 1 : 0;
        riga.performClick();
        // The deck row opens a popup window whose content is a ListView with one item per
        // supported style.
        ListView lista = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(stili.size(), lista.getAdapter().getCount());
        lista.performItemClick(lista.getAdapter().getView(scelto, null, lista), scelto, 0);
        assertEquals(stili.get(scelto).getFsName(), Pref.frenchDeckStyle());
        assertEquals(a.getString(stili.get(scelto).getStringResId()), descrizione(riga));

        View sfondo = a.findViewById(R.id.tipo_sfondo_scelto_item);
        View anteprima = sfondo.findViewById(R.id.immagine_pref);
        sfondo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int predefinito = a.getColor(R.color.v5_background_color_default);
        assertEquals(predefinito, Pref.backgroundColor());
        assertEquals(predefinito, ((ColorDrawable) anteprima.getBackground()).getColor());

        // a tap on the palette, then OK
        sfondo.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling before the palette's width and height are read lets the work the dialog posts on
        // showing run first.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView palette = trova(picker.getWindow().getDecorView(), ColorPickerView.class);
        // A down and then an up at a quarter of the width and half the height make one tap on the
        // palette.
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, palette.getWidth() / 4f, palette.getHeight() / 2f, 0));
        palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, palette.getWidth() / 4f, palette.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int colore = palette.getColor();
        // The tapped colour must differ from the default, or the checks after OK could not tell a
        // saved choice from the reset above.
        assertNotEquals(predefinito, colore);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(colore, Pref.backgroundColor());
        assertEquals(colore, ((ColorDrawable) anteprima.getBackground()).getColor());
    }

    /**
     * Searches depth-first in child order and returns the first view of that class, or null if
     * there is none.
     */
    private static <T extends View> T trova(View v, Class<T> classe) {
        if (classe.isInstance(v)) {
            return classe.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = trova(((ViewGroup) v).getChildAt(i), classe);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
