/*
 * Starts Mahjong once for each hand, checks how many cards each of the sixteen grid piles was
 * dealt, then clears the grid and places known cards in the first row. It checks that tapping
 * removes a pair of free cards and that the loss dialog appears once no free pair is left. A
 * second test, on a fixed portrait screen, hands the layout checks to Tavoli.carteAlPosto.
 */
package com.lanralia.app.solitari.tavolo.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MahjongTest {

    @Test
    public void dealsTheGridTakesOffPairsOfFreeCardsByTapAndLosesWhenNoFreePairIsLeft() {
        // Expected deal size of each pile in grid order; the sixteen counts add up to 40.
        int[] carte = {3, 2, 2, 3, 2, 3, 3, 2, 2, 3, 3, 2, 3, 2, 2, 3};
        // Each scenario runs with destra false and then true, so both hand layouts are exercised.
        for (boolean destra : new boolean[]{false, true}) {
            MahjongActivity mahjong = Tavoli.avvia(MahjongActivity.class, destra);
            List<TableauBaseView> pile = mahjong.getTavolo().getTableaus();
            for (int i = 0; i < 16; i++) {
                assertEquals(carte[i], pile.get(i).quanteCarte());
                // Emptying every pile once its count is checked leaves a board that holds only the
                // cards placed below.
                pile.get(i).svuota();
            }

            // First row: the second pile is blocked (no neighbour has fewer cards), the others are free
            Tavoli.poni(pile.get(0), Seme.SPADE, 1, 3);
            Tavoli.poni(pile.get(1), Seme.SPADE, 2, 3);
            Tavoli.poni(pile.get(2), Seme.SPADE, 4, 5);
            pile.get(3).aggiungiCartaInCima(new Carta(Seme.COPPE, 3).scopri());
            // Tapping the blocked pile and tapping pile 2's top twice come before the pair is
            // chosen; the count of pile 1 below shows that its 3 was not taken.
            Tavoli.tocca(pile.get(1).getCartaViewInCima());
            Tavoli.tocca(pile.get(2).getCartaViewInCima());
            Tavoli.tocca(pile.get(2).getCartaViewInCima());
            // The pair removed is the 3 on pile 0 and the 3 of coppe on pile 3: pile 0 drops from
            // 2 cards to 1 and pile 3 from 1 to 0.
            Tavoli.tocca(pile.get(0).getCartaViewInCima());
            Tavoli.tocca(pile.get(3).getCartaViewInCima());
            assertEquals(2, pile.get(1).quanteCarte());
            assertEquals(1, pile.get(0).quanteCarte());
            assertEquals(0, pile.get(3).quanteCarte());
            // The loss dialog has to be showing once the 3s are gone, not just created.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4SconfittaDialog && dialog.isShowing());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void everyCardHasTheWidthOfTheOthersAndLiesOnItsPlace() {
        // Only the default hand is checked here, under the screen qualifiers set on this method.
        Tavoli.carteAlPosto(Tavoli.avvia(MahjongActivity.class));
    }
}
