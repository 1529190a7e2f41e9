/*
 * Checks the Somma8 table in both hand modes: eight piles of one card each, with 32 left in the
 * heel. Using cards from the well, a pair adding up to 8 is refused when the suits differ and
 * removed when they match. Playing the fourth 4 on the emptied pile then shows the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.somma8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Somma8Test {

    @Test
    public void dealsOneCardPerPileRemovesPairsOfOneSuitAddingUpToEightAndWinsWithFourFours() {
        for (boolean destra : new boolean[]{false, true}) {
            Somma8Activity somma8 = Tavoli.avvia(Somma8Activity.class, destra);
            List<TableauBaseView> pile = somma8.getTavolo().getTableaus();
            MazzoContainer mazzo = somma8.getMazzoContainer();
            assertEquals(8, pile.size());
            for (TableauBaseView pila : pile) {
                assertEquals(1, pila.quanteCarte());
            }
            assertEquals(32, mazzo.getTalloneView().quanteCarte());

            // Piles 0 to 2 get three 4s of different suits; the spade 4 waiting in the well is the
            // fourth.
            Tavoli.poni(pile.get(0), Seme.BASTONI, 4);
            Tavoli.poni(pile.get(1), Seme.COPPE, 4);
            Tavoli.poni(pile.get(2), Seme.DENARI, 4);
            // Pile 3 is emptied to take the fourth 4.
            pile.get(3).svuota();
            Tavoli.poni(pile.get(4), Seme.COPPE, 5);
            Tavoli.poni(pile.get(5), Seme.DENARI, 5);
            // The well is set to the spade 4, with a face-up coin 3 added on top so it plays
            // first.
            Tavoli.poni(mazzo.getPozzoView(), Seme.SPADE, 4);
            mazzo.getPozzoView().aggiungiCartaInCima(new Carta(Seme.DENARI, 3).scopri());
            // Coin 3 on coppe 5 adds up to 8, but the suits differ, so pile 4 keeps its card.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), pile.get(4));
            assertEquals(1, pile.get(4).quanteCarte());
            // Coin 3 on coin 5: same suit and 3 + 5 = 8, so both cards go and pile 5 ends at zero.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), pile.get(5));
            assertEquals(0, pile.get(5).quanteCarte());
            // The spade 4 is now on top of the well; putting it on empty pile 3 makes four 4s and
            // the victory dialog shows.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), pile.get(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
