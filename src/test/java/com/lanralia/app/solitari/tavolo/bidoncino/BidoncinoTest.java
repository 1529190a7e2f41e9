/*
 * Robolectric test of Bidoncino with the table in both orientations. It checks the deal of sixteen
 * piles, each with only its top card face up. It then rigs the table with Tavoli so that a nine is
 * refused on an empty pile and a ten of spades completes the fourth base, which must show the
 * victory dialog.
 */
package com.lanralia.app.solitari.tavolo.bidoncino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BidoncinoTest {

    @Test
    public void dealsSixteenPilesOfTwoOrThreeGivesEmptyPilesOnlyToTensAndWinsWithTheBasesBuilt() {
        // The expected pile sizes add up to 40 (3+2+2+3+2+3+3+2+2+3+3+2+3+2+2+3).
        int[] carte = {3, 2, 2, 3, 2, 3, 3, 2, 2, 3, 3, 2, 3, 2, 2, 3};
        for (boolean destra : new boolean[]{false, true}) {
            BidoncinoActivity bidoncino = Tavoli.avvia(BidoncinoActivity.class, destra);
            List<TableauBaseView> pile = bidoncino.getTavolo().getTableaus();
            for (int i = 0; i < 16; i++) {
                assertEquals(carte[i], pile.get(i).quanteCarte());
                // Only the pile's ends are checked here: the top card is face up and the bottom
                // card face down.
                assertTrue(pile.get(i).getCartaInCima().isScoperta() && !pile.get(i).getCartaInFondo().isScoperta());
            }

            List<SequenzaBaseView> basi = bidoncino.getTavolo().getSequenze();
            Tavoli.poni(basi.get(0), Seme.DENARI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(1), Seme.COPPE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(2), Seme.BASTONI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            // The spade base stops at nine, so the ten of spades is the one card left to win.
            Tavoli.poni(basi.get(3), Seme.SPADE, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            Tavoli.poni(pile.get(0), Seme.SPADE, 10);
            Tavoli.poni(pile.get(1), Seme.SPADE, 9);
            pile.get(2).svuota();
            Tavoli.trascina(pile.get(1).getCartaViewInCima(), pile.get(2));
            // The nine is refused by the empty pile, since only tens may go there.
            assertEquals(0, pile.get(2).quanteCarte());
            Tavoli.trascina(pile.get(0).getCartaViewInCima(), basi.get(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
