/*
 * Checks the Scalini table: in both hand modes there are forty step views, each face-down card on
 * a step other than position 10, which is dealt empty, and a four-card stock with its top face up.
 * piolo looks up a step by position and suit, and the test plays a card onto the step whose
 * position equals its number, which also gives that row its suit. Every step is then filled with
 * its own card, and placing the last spade 10 brings up the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.scalini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScaliniTest {

    /**
     * Scans every tableau for a step whose posizione and suit match; the suit is compared with ==,
     * so a null seme finds a step whose suit is still unset, and null is returned when nothing
     * matches.
     */
    private static ScaliniTableauView piolo(ScaliniActivity scalini, Seme seme, int posizione) {
        for (TableauBaseView t : scalini.getTavolo().getTableaus()) {
            // Only ScaliniTableauView instances are considered, since the table may hold other
            // tableau types.
            if (t instanceof ScaliniTableauView && ((ScaliniTableauView) t).posizione == posizione && ((ScaliniTableauView) t).getSeme() == seme) {
                return (ScaliniTableauView) t;
            }
        }
        return null;
    }

    @Test
    public void dealsNineCoveredStepsPerRowPlaysACardOnItsStepAndWinsWhenAllAreInPlace() {
        ScaliniActivity scalini = null;
        for (boolean destra : new boolean[]{false, true}) {
            scalini = Tavoli.avvia(ScaliniActivity.class, destra);
            // Counts the steps so the deal can be checked: a step at position 10 starts with no
            // card, any other with one face-down card.
            int pioli = 0;
            for (TableauBaseView t : scalini.getTavolo().getTableaus()) {
                if (t instanceof ScaliniTableauView) {
                    pioli++;
                    assertEquals(((ScaliniTableauView) t).posizione == 10 ? 0 : 1, t.quanteCarte());
                    assertTrue(t.isVuota() || !t.getCartaInCima().isScoperta());
                }
            }
            // Forty steps, with 36 cards on them and 4 in the stock.
            assertEquals(40, pioli);
            assertEquals(4, scalini.mazzoView.quanteCarte());
            assertTrue(scalini.mazzoView.getCartaInCima().isScoperta());
        }
        // The stock is replaced by the single coppe 3.
        Tavoli.poni(scalini.mazzoView, Seme.COPPE, 3);
        // Step 5 refuses the 3, so the stock still holds one card.
        Tavoli.trascina(scalini.mazzoView.getCartaViewInCima(), piolo(scalini, null, 5));
        assertEquals(1, scalini.mazzoView.quanteCarte());
        ScaliniTableauView tre = piolo(scalini, null, 3);
        // Step 3 with no suit accepts it: the step now has two cards, a face-up one on top, and
        // its suit has become COPPE.
        Tavoli.trascina(scalini.mazzoView.getCartaViewInCima(), tre);
        assertEquals(2, tre.quanteCarte());
        assertTrue(tre.getCartaInCima().isScoperta());
        // The other rows get their suits by hand, so that every step has a suit for the fill
        // below.
        assertEquals(Seme.COPPE, tre.getSeme());

        ((ScaliniTableauView) scalini.findViewById(R.id.scalini2)).setSeme(Seme.BASTONI);
        ((ScaliniTableauView) scalini.findViewById(R.id.scalini3)).setSeme(Seme.DENARI);
        ((ScaliniTableauView) scalini.findViewById(R.id.scalini4)).setSeme(Seme.SPADE);
        // Each step is set to the card of its own suit whose number equals its position.
        for (TableauBaseView t : scalini.getTavolo().getTableaus()) {
            if (t instanceof ScaliniTableauView) {
                ScaliniTableauView p = (ScaliniTableauView) t;
                Tavoli.poni(p, p.getSeme(), p.posizione);
            }
        }
        // The spade 10 step is emptied and its card moved to the stock, so the game is not over
        // until that card is played.
        ScaliniTableauView dieci = piolo(scalini, Seme.SPADE, 10);
        dieci.svuota();
        Tavoli.poni(scalini.mazzoView, Seme.SPADE, 10);
        // Checked before the last drag, so that the victory dialog can only come from that move.
        assertFalse(scalini.isTerminato());
        Tavoli.trascina(scalini.mazzoView.getCartaViewInCima(), dieci);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
