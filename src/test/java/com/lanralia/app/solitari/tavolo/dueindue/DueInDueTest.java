/*
 * Checks Due in Due under Robolectric. All 40 cards start in the stock in both hand settings, and
 * one tap turns two cards onto the waste. The first card dragged from the waste starts base 1,
 * while the second is refused by base 2. Redealing the stock and turning its card with nothing to
 * play must then show the loss dialog.
 */
package com.lanralia.app.solitari.tavolo.dueindue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DueInDueTest {

    @Test
    public void turnsTwoCardsAtATimeBuildsTheBasesFromTheAceAndLosesAfterAPassWithNothingToPlay() {
        DueInDueActivity dueInDue = null;
        for (boolean destra : new boolean[]{false, true}) {
            dueInDue = Tavoli.avvia(DueInDueActivity.class, destra);
            MazzoContainer mazzo = dueInDue.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
        }
        MazzoContainer mazzo = dueInDue.getMazzoContainer();
        BaseView base1 = dueInDue.findViewById(R.id.dd_sequenza1), base2 = dueInDue.findViewById(R.id.dd_sequenza2);
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 1));
        // Pushing two cards onto the 40-card stock makes 42. One tap moves both to the waste, so
        // the stock is back to 40.
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.SPADE, 5));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertEquals(2, mazzo.getPozzoView().quanteCarte());
        assertEquals(40, mazzo.getTalloneView().quanteCarte());
        // The waste's top card is accepted by base 1. The card under it, dropped on base 2, leaves
        // that base empty.
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), base1);
        assertEquals(1, base1.quanteCarte());
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), base2);
        assertTrue(base2.isVuota());

        mazzo.getTalloneView().svuota();
        // Tapping the emptied stock brings back the one card left in the waste. Turning that card
        // with nothing to play ends the game with the loss dialog.
        Tavoli.tocca(mazzo.getTalloneView());
        assertEquals(1, mazzo.getTalloneView().quanteCarte());
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
