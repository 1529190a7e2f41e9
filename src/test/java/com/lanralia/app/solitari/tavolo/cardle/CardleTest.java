/*
 * Plays Cardle only through taps. Four face-down key cards k1 to k4 must be guessed by filling a
 * row of four slots tagged "t<row>_<slot>" and pressing verifica. scegli taps a slot, which opens
 * a picker dialog, then finds the wanted card in that dialog with carta, a depth-first search over
 * the dialog's view tree. The first test checks the key cards, the refused repeat, the refused
 * incomplete row and a win. The second fills all six rows wrongly and checks that the game is
 * lost.
 */
package com.lanralia.app.solitari.tavolo.cardle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CardleTest {

    /** The picker's card of this number. */
    private static View carta(View vista, int numero) {
        // The view itself is checked first, then its children in order; null when no view in the
        // tree carries a Carta of that number.
        if (vista.getTag() instanceof Carta && ((Carta) vista.getTag()).getNumero() == numero) {
            return vista;
        }
        // Including the instanceof test in the condition means leaf views run no iterations.
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            View trovata = carta(((ViewGroup) vista).getChildAt(i), numero);
            if (trovata != null) {
                return trovata;
            }
        }
        return null;
    }

    /** Taps the slot of the attempt's row, then the picker's card. */
    private static void scegli(CardleActivity cardle, String posto, int numero) {
        Tavoli.tocca(cardle.getTavolo().findViewWithTag(posto));
        // The slot tap opened the picker, so the latest dialog is that picker.
        Tavoli.tocca(carta(ShadowDialog.getLatestDialog().getWindow().getDecorView(), numero));
    }

    @Test
    public void hidesFourDifferentCardsRefusesRepeatsAndIncompleteRowsAndWinsOnTheRightGuess() {
        CardleActivity cardle = null;
        int[] chiave = new int[4];
        // The game starts in both layouts; chiave keeps the key from the second start, and the
        // rest of the test plays on that one.
        for (boolean destra : new boolean[]{false, true}) {
            cardle = Tavoli.avvia(CardleActivity.class, destra);
            Set<Integer> diverse = new HashSet<>();
            int[] id = {R.id.k1, R.id.k2, R.id.k3, R.id.k4};
            for (int i = 0; i < 4; i++) {
                BaseView k = cardle.findViewById(id[i]);
                assertEquals(1, k.quanteCarte());
                assertFalse(k.getCartaInCima().isScoperta());
                chiave[i] = k.getCartaInCima().getNumero();
                diverse.add(chiave[i]);
            }
            // Four different numbers means no key card is repeated.
            assertEquals(4, diverse.size());
        }
        BaseView quarto = cardle.getTavolo().findViewWithTag("t1_4");
        for (int j = 1; j <= 3; j++) {
            // j % 4 gives key indices 1, 2, 3 for slots 1 to 3, so each key card lands one slot
            // away from its place.
            scegli(cardle, "t1_" + j, chiave[j % 4]);
        }
        // chiave[1] is already in slot 1, so the repeat is refused and slot 4 stays empty.
        scegli(cardle, "t1_4", chiave[1]);
        assertTrue(quarto.isVuota());
        // The picker is still open after the refused card and must be closed before verify is
        // pressed.
        ShadowDialog.getLatestDialog().dismiss();
        Tavoli.tocca(cardle.findViewById(R.id.verifica));
        // With an incomplete row, verify does not activate row 2.
        assertFalse(((CardleTableauView) cardle.getTavolo().findViewWithTag("t2_1")).isActive());
        // A new card completes the row as key 2, 3, 4, 1: every card is right but in the wrong
        // place.
        scegli(cardle, "t1_4", chiave[0]);
        assertEquals(chiave[0], quarto.getCartaInCima().getNumero());
        Tavoli.tocca(cardle.findViewById(R.id.verifica));
        assertTrue(((CardleTableauView) cardle.getTavolo().findViewWithTag("t2_1")).isActive());

        for (int j = 1; j <= 4; j++) {
            // Row 2 is filled in exact key order.
            scegli(cardle, "t2_" + j, chiave[j - 1]);
        }
        Tavoli.tocca(cardle.findViewById(R.id.verifica));
        // Gives the reveal time to finish before the result dialog is checked.
        Tavoli.attendi(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    @Test
    public void verifyPressedAgainDuringTheLastRevealIsIgnoredAndTheLossShows() {
        CardleActivity cardle = Tavoli.avvia(CardleActivity.class);
        int[] id = {R.id.k1, R.id.k2, R.id.k3, R.id.k4};
        View verifica = cardle.findViewById(R.id.verifica);
        for (int i = 1; i <= 6; i++) {
            for (int j = 1; j <= 4; j++) {
                // Every row is filled as k2, k3, k4, k1, so no row ever matches the key.
                scegli(cardle, "t" + i + "_" + j, ((BaseView) cardle.findViewById(id[j % 4])).getCartaInCima().getNumero());
            }
            verifica.performClick();
        }
        // This second press comes while the sixth row is being revealed; the test expects it to be
        // ignored and the defeat dialog to follow.
        Tavoli.tocca(verifica);
        Tavoli.attendi(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
