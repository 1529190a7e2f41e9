/*
 * Checks the Quadrato9 table in both hand modes: three tableau piles are dealt three cards each,
 * all with a coin on top. With one pile staged as coins 10 down to 3 and another as the coin 2,
 * the 3 may not go onto the 2, while the 2 onto the 3 is accepted and shows the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.quadrato9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Quadrato9Test {

    @Test
    public void dealsThreeCoinsPerPileAndWinsWithOnePileFromTenDownToTwo() {
        for (boolean destra : new boolean[]{false, true}) {
            Quadrato9Activity q9 = Tavoli.avvia(Quadrato9Activity.class, destra);
            List<TableauBaseView> pile = q9.getTavolo().getTableaus();
            // The deal must give exactly three piles, each holding three cards with a DENARI card
            // on top.
            assertEquals(3, pile.size());
            for (TableauBaseView pila : pile) {
                assertEquals(3, pila.quanteCarte());
                assertEquals(Seme.DENARI, pila.getCartaInCima().getSeme());
            }

            // Tavoli.poni replaces each pile's cards: pile 0 becomes eight coins 10 to 3 and pile
            // 1 the single coin 2, and pile 2 is emptied.
            Tavoli.poni(pile.get(0), Seme.DENARI, 10, 9, 8, 7, 6, 5, 4, 3);
            Tavoli.poni(pile.get(1), Seme.DENARI, 2);
            pile.get(2).svuota();
            // Moving the 3 onto the 2 is refused, so pile 1 still holds one card.
            Tavoli.trascina(pile.get(0).getCartaViewInCima(), pile.get(1));
            assertEquals(1, pile.get(1).quanteCarte());
            // The 2 onto the 3 is accepted, giving pile 0 nine cards from 10 to 2, which is the
            // winning state.
            Tavoli.trascina(pile.get(1).getCartaViewInCima(), pile.get(0));
            assertEquals(9, pile.get(0).quanteCarte());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
