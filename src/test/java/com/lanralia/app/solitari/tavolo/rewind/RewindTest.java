/*
 * Checks the Rewind table: in both hand modes the heel holds 40 cards with no redeals, and 40
 * spaces run left to right. gira taps the heel and waits until the dealt card has landed in the
 * first free space. A pile is dragged onto its left neighbour only when the spaces on each side of
 * it match, and the row then shifts left; dealing the last heel card finishes the game with a
 * victory.
 */
package com.lanralia.app.solitari.tavolo.rewind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewindTest {

    /** A heel card goes to the well, then after a pause into the first empty space. */
    private static void gira(View tallone) throws InterruptedException {
        Tavoli.tocca(tallone);
        // The card reaches the space only after a delay, so the test waits in real time and then
        // through Tavoli.attendi before checking where it landed.
        Thread.sleep(500);
        Tavoli.attendi(2000);
    }

    @Test
    public void dealsIntoTheFirstSpaceMovesAPileLeftBetweenMatchesAndWinsWithSevenPiles() throws Exception {
        // Kept outside the loop so that the play below uses the activity of the last round, the
        // right-hand one.
        RewindActivity rewind = null;
        for (boolean destra : new boolean[]{false, true}) {
            rewind = Tavoli.avvia(RewindActivity.class, destra);
            assertEquals(destra, rewind.getMazzoContainer().getTalloneView().getX() < rewind.getMazzoContainer().getPozzoView().getX());
            assertEquals(40, rewind.getMazzoContainer().getTalloneView().quanteCarte());
            assertEquals(0, rewind.getMazzoContainer().getDistribuzioniDisponibili());
            assertEquals(40, rewind.getTavolo().getTableaus().size());
            // The row reads left to right in both modes: a pile moves onto the one on its left
            assertTrue(rewind.getTavolo().getTableaus().get(0).getX() < rewind.getTavolo().getTableaus().get(1).getX());
        }
        BaseView tallone = rewind.getMazzoContainer().getTalloneView();
        List<TableauBaseView> fila = rewind.getTavolo().getTableaus();
        // The first card dealt goes into space 0 while space 1 stays empty.
        gira(tallone.getCartaViewInCima());
        assertEquals(1, fila.get(0).quanteCarte());
        assertTrue(fila.get(1).isVuota());

        // Space 0 gets coppe 3, space 1 spade 5 and space 2 bastoni 6, so the two neighbours of
        // space 1 share neither suit nor number.
        Tavoli.poni(fila.get(0), Seme.COPPE, 3);
        Tavoli.poni(fila.get(1), Seme.SPADE, 5);
        Tavoli.poni(fila.get(2), Seme.BASTONI, 6);
        ((RewindTableauView) fila.get(1)).checkTouchListener();
        // checkTouchListener is called after the neighbours change and before the drag; with coppe
        // 3 and bastoni 6 the move is refused and space 0 keeps one card.
        Tavoli.trascina(fila.get(1).getCartaViewInCima(), fila.get(0));
        assertEquals(1, fila.get(0).quanteCarte());
        // Space 2 becomes coppe 7, so both neighbours of space 1 are coppe.
        Tavoli.poni(fila.get(2), Seme.COPPE, 7);
        ((RewindTableauView) fila.get(1)).checkTouchListener();
        Tavoli.trascina(fila.get(1).getCartaViewInCima(), fila.get(0));
        // Now the spade 5 joins space 0, which holds two cards; the coppe 7 shifts left into space
        // 1 and space 2 is left empty.
        assertEquals(2, fila.get(0).quanteCarte());
        assertEquals(7, fila.get(1).getCartaInCima().getNumero());
        assertTrue(fila.get(2).isVuota());

        // The heel is cut down to one card, so the next tap deals its last card.
        while (tallone.quanteCarte() > 1) {
            tallone.rimuoviCartaInCima();
        }
        // That last card fills space 2, the first empty one, and the victory dialog must follow.
        gira(tallone.getCartaViewInCima());
        assertEquals(1, fila.get(2).quanteCarte());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
