/*
 * Checks Croce under Robolectric in both hand settings. The deal puts five single face-up cards
 * out and leaves 35 in the stock. Then it checks which card may stack on another: a six of COPPE
 * on a seven of COPPE is refused, and a six of DENARI is taken. Last, the win dialog must appear
 * when the fourth sequence gets its last card.
 */
package com.lanralia.app.solitari.tavolo.croce;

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
public class CroceTest {

    @Test
    public void dealsFiveCardsInACrossBuildsDownInOtherSuitsAndWinsWithTheFourBases() {
        CroceActivity croce = null;
        for (boolean destra : new boolean[]{false, true}) {
            croce = Tavoli.avvia(CroceActivity.class, destra);
            MazzoContainer mazzo = croce.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(5, croce.getTavolo().getTableaus().size());
            for (TableauBaseView posto : croce.getTavolo().getTableaus()) {
                assertEquals(1, posto.quanteCarte());
                assertTrue(posto.getCartaInCima().isScoperta());
            }
            // Five places of one card each leave 40 − 5 = 35 cards in the stock.
            assertEquals(40 - 5, mazzo.getTalloneView().quanteCarte());
        }
        BaseView posto1 = croce.findViewById(R.id.croce1), posto2 = croce.findViewById(R.id.croce2);
        Tavoli.poni(posto1, Seme.COPPE, 7);
        Tavoli.poni(posto2, Seme.COPPE, 6);
        // The six of COPPE on the seven of COPPE is refused, so place 1 keeps its one card.
        Tavoli.trascina(posto2.getCartaViewInCima(), posto1);
        assertEquals(1, posto1.quanteCarte());
        Tavoli.poni(posto2, Seme.DENARI, 6);
        // The six of DENARI on the same seven is accepted, bringing place 1 to two cards.
        Tavoli.trascina(posto2.getCartaViewInCima(), posto1);
        assertEquals(2, posto1.quanteCarte());

        // 10 is passed as the top rank of the 40-card deck. With the stock emptied, the ten of
        // SPADE dragged onto sequence index 3 must show the win dialog.
        Tavoli.quasiComplete(croce.getTavolo().getSequenze(), 10);
        Tavoli.poni(posto2, Seme.SPADE, 10);
        croce.getMazzoContainer().getTalloneView().svuota();
        Tavoli.trascina(posto2.getCartaViewInCima(), croce.getTavolo().getSequenze().get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
