/*
 * Checks the Tre in tre table in both waste positions, then rigs the stock for the game started
 * last. Three known cards are turned at once, and the waste's top card is offered to an upper and
 * then a lower row. Once the stock is emptied, a pass with nothing playable must end in the defeat
 * dialog.
 */
package com.lanralia.app.solitari.tavolo.treintre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TreInTreTest {

    @Test
    public void turnsThreeCardsAtATimeStartsTheLowerRowFromTheSixAndLosesAfterAPassWithNothingToPlay() {
        TreInTreActivity treInTre = null;
        for (boolean destra : new boolean[]{false, true}) {
            treInTre = Tavoli.avvia(TreInTreActivity.class, destra);
            MazzoContainer mazzo = treInTre.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
            assertEquals(8, treInTre.getTavolo().getSequenze().size());
        }
        MazzoContainer mazzo = treInTre.getMazzoContainer();
        TTSequenzaView alta = treInTre.findViewById(R.id.tt_sequenza1), bassa = treInTre.findViewById(R.id.tt_sequenza5);
        // Added last, the bastoni two becomes the stock's top card, with the cup six lowest of the
        // three.
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 6));
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.SPADE, 3));
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.BASTONI, 2));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertEquals(3, mazzo.getPozzoView().quanteCarte());
        // The upper row refuses the card, so the same waste top is dragged again, this time to the
        // lower row.
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), alta);
        assertTrue(alta.isVuota());
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), bassa);
        assertEquals(1, bassa.quanteCarte());
        // After the drop on the lower row, the upper row reports the cup suit while it still holds
        // no card.
        assertEquals(Seme.COPPE, alta.getSeme());

        mazzo.getTalloneView().svuota();
        Tavoli.tocca(mazzo.getTalloneView());
        // Tapping the empty stock turns the waste back: three were turned and one played, so two
        // return.
        assertEquals(2, mazzo.getTalloneView().quanteCarte());
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
