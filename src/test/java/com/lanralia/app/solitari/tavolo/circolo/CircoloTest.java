/*
 * Robolectric test of Circolo in both orientations. Four slots each get one face-up card, and the
 * rest of the 40 cards go to the heel. The moves show that slots refuse cards from each other and
 * that the circle builds up by one regardless of suit. The win comes when the last slot card goes
 * to the circle with the other slots and the heel empty.
 */
package com.lanralia.app.solitari.tavolo.circolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircoloTest {

    @Test
    public void dealsFourSlotsBuildsTheCircleUpAndWinsWhenTheSlotsAndHeelAreEmpty() {
        CircoloActivity circolo = null;
        for (boolean destra : new boolean[]{false, true}) {
            circolo = Tavoli.avvia(CircoloActivity.class, destra);
            MazzoContainer mazzo = circolo.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            for (TableauBaseView posto : circolo.getTavolo().getTableaus()) {
                assertEquals(1, posto.quanteCarte());
                assertTrue(posto.getCartaInCima().isScoperta());
            }
            // Four cards go to the slots, so the heel starts with 36.
            assertEquals(40 - 4, mazzo.getTalloneView().quanteCarte());
        }
        BaseView cerchio = circolo.findViewById(R.id.circolo_sequenza);
        BaseView posto1 = circolo.findViewById(R.id.circolo1), posto2 = circolo.findViewById(R.id.circolo2);
        Tavoli.poni(posto1, Seme.COPPE, 5);
        Tavoli.poni(posto2, Seme.SPADE, 7);
        Tavoli.trascina(posto2.getCartaViewInCima(), posto1);
        // A slot refuses a card from another slot, so it still holds its one card.
        assertEquals(1, posto1.quanteCarte());
        Tavoli.trascina(posto1.getCartaViewInCima(), cerchio);
        // The empty circle accepts the five as its first card.
        assertEquals(1, cerchio.quanteCarte());
        Tavoli.trascina(posto2.getCartaViewInCima(), cerchio);
        // The circle holds the five, so a seven is refused and the count stays at one.
        assertEquals(1, cerchio.quanteCarte());

        Tavoli.poni(posto2, Seme.SPADE, 6);
        for (int i = 2; i < 4; i++) {
            circolo.getTavolo().getTableaus().get(i).svuota();
        }
        circolo.getMazzoContainer().getTalloneView().svuota();
        // A six of swords on a five of cups is accepted, since only the number counts. That move
        // empties the last occupied slot while the heel is empty, which gives the win.
        Tavoli.trascina(posto2.getCartaViewInCima(), cerchio);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
