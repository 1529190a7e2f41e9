/*
 * Starts Piramide once for each hand and checks the deal of 21 single cards in six rows, with only
 * the last six face up and 19 cards in the stock. On the last activity it shows that a pair is
 * removed only when the ranks add up to ten, and that the card above is then turned up. Tapping a
 * lone 10 on the top card removes it and must show the win dialog. A second test checks card
 * layout for each hand on a fixed portrait screen.
 */
package com.lanralia.app.solitari.tavolo.piramide;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiramideTest {

    @Test
    public void dealsSixRowsRemovesPairsMakingTenAndWinsWhenTheTopIsGone() {
        // Declared outside the loop so that the moves below use the activity from the destra pass.
        PiramideActivity piramide = null;
        for (boolean destra : new boolean[]{false, true}) {
            piramide = Tavoli.avvia(PiramideActivity.class, destra);
            MazzoContainer mazzo = piramide.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            List<TableauBaseView> carte = piramide.getTavolo().getTableaus();
            // Six rows make 1+2+3+4+5+6 = 21 cards, leaving 40 − 21 in the stock.
            assertEquals(21, carte.size());
            for (int i = 0; i < 21; i++) {
                assertEquals(1, carte.get(i).quanteCarte());
                // Only indexes 15 to 20, the six cards of the bottom row, start face up.
                assertEquals(i >= 15, carte.get(i).getCartaInCima().isScoperta());
            }
            assertEquals(40 - 21, mazzo.getTalloneView().quanteCarte());
        }
        BaseView carta11 = piramide.findViewById(R.id.carta11), carta16 = piramide.findViewById(R.id.carta16), carta17 = piramide.findViewById(R.id.carta17);
        Tavoli.poni(carta16, Seme.COPPE, 4);
        Tavoli.poni(carta17, Seme.SPADE, 5);
        // 4 + 5 = 9, so the pair is refused and card 16 keeps its card.
        Tavoli.trascina(carta16.getCartaViewInCima(), carta17);
        assertEquals(1, carta16.quanteCarte());
        Tavoli.poni(carta17, Seme.SPADE, 6);
        // 4 + 6 = 10, so both cards go and the two places are left empty.
        Tavoli.trascina(carta16.getCartaViewInCima(), carta17);
        assertTrue(carta16.isVuota() && carta17.isVuota());
        // With cards 16 and 17 gone, card 11 above them must have been turned face up.
        assertTrue(carta11.getCartaInCima().isScoperta());

        BaseView cima = piramide.findViewById(R.id.carta1);
        Tavoli.poni(cima, Seme.DENARI, 10);
        // A 10 makes ten alone, so one tap removes the top card and the game is won.
        Tavoli.tocca(cima.getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void everyCardHasTheWidthOfTheOthersAndLiesOnItsPlaceInBothHands() {
        for (boolean destra : new boolean[]{false, true}) {
            // Unlike Mahjong's layout test, this one runs for both hands.
            Tavoli.carteAlPosto(Tavoli.avvia(PiramideActivity.class, destra));
        }
    }
}
