/*
 * Starts Mazzetti once for each hand and checks where the stock lies, that the nine covered piles
 * hold four cards each, and that pile 10 starts empty. On the last activity it sends a card from
 * the waste under pile 3 and then completes a fourth ten on pile 10. It waits until the board is
 * enabled before the final drag, and expects the loss dialog while the stock still holds cards.
 */
package com.lanralia.app.solitari.tavolo.mazzetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MazzettiTest {

    @Test
    public void dealsNineCoveredPilesSendsACardUnderItsPileAndLosesOnTheFourthTenWithCardsLeft() throws InterruptedException {
        // Kept outside the loop so that the steps after it use the activity from the destra pass.
        MazzettiActivity mazzetti = null;
        for (boolean destra : new boolean[]{false, true}) {
            mazzetti = Tavoli.avvia(MazzettiActivity.class, destra);
            MazzoContainer mazzo = mazzetti.getMazzoContainer();
            // In the right-hand layout the stock must lie to the right of pile 1, and to its left
            // otherwise.
            assertEquals(destra, mazzo.getTalloneView().getX() > mazzetti.findViewById(R.id.mazzetti1).getX());
            for (TableauBaseView mucchio : mazzetti.getTavolo().getTableaus()) {
                int posizione = ((MazzettiTableauView) mucchio).getPosizione();
                // Nine piles of four plus the four cards left in the stock make 40.
                assertEquals(posizione == 10 ? 0 : 4, mucchio.quanteCarte());
                assertTrue(mucchio.isVuota() || !mucchio.getCartaInCima().isScoperta());
            }
            assertEquals(4, mazzo.getTalloneView().quanteCarte());
        }
        MazzoContainer mazzo = mazzetti.getMazzoContainer();
        BaseView tre = mazzetti.findViewById(R.id.mazzetti3), dieci = mazzetti.findViewById(R.id.mazzetti10);
        // The 10 of spade added here becomes the top of pile 3, and it is the card dragged onto
        // pile 10 later on.
        tre.aggiungiCartaInCima(new Carta(Seme.SPADE, 10));
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 3));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        // A 3 dropped on pile 5 is refused, so the waste still holds it.
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), mazzetti.findViewById(R.id.mazzetti5));
        assertEquals(1, mazzo.getPozzoView().quanteCarte());
        // On pile 3 the card goes under the pile: it becomes the bottom card, and the pile's top
        // card ends up face up.
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), tre);
        assertTrue(mazzo.getPozzoView().isVuota());
        assertEquals(new Carta(Seme.COPPE, 3), tre.getCartaInFondo());
        assertTrue(tre.getCartaInCima().isScoperta());

        // Pile 10 is given three 10s, so one more 10 makes four.
        Tavoli.poni(dieci, Seme.COPPE, 10, 10, 10);
        // The loop waits in 100 ms steps, calling Tavoli.attendi each time, and the drag below is
        // made only once the board reports that it is enabled.
        while (!mazzetti.getTavolo().isEnabled()) {
            Thread.sleep(100);
            Tavoli.attendi(100);
        }
        // The 10 of spade is the fourth ten on pile 10, and the stock is not empty, so this drag
        // ends in a loss.
        Tavoli.trascina(tre.getCartaViewInCima(), dieci);
        assertEquals(4, dieci.quanteCarte());
        assertFalse(mazzo.getTalloneView().isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
