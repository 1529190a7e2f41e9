/*
 * Checks the Sunset table. The first test, in both hand modes, finds the 21 pyramid cards by their
 * "carta" + number resource names, with only carta16 to carta21 face up, and checks a heel of 31
 * with one redeal. A tap on the heel fills the three well piles, two equal ranks are paired and
 * removed, and the card they covered turns face up. Pairing the apex wins. The second test checks
 * card sizes and positions on one fixed screen configuration.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SunsetTest {

    @Test
    public void dealsAPyramidPairsEqualRanksTurnsThreeCardsOntoThePilesAndWinsOnTheApex() {
        // Kept outside the loop so that the play below uses the right-hand activity.
        SunsetActivity sunset = null;
        for (boolean destra : new boolean[]{false, true}) {
            sunset = Tavoli.avvia(SunsetActivity.class, destra);
            MazzoContainer mazzo = sunset.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            // Ids are looked up by name, e.g. i = 16 gives "carta16", so all 21 positions are
            // checked without listing them.
            for (int i = 1; i <= 21; i++) {
                BaseView carta = sunset.findViewById(sunset.getResources().getIdentifier("carta" + i, "id", sunset.getPackageName()));
                assertEquals(1, carta.quanteCarte());
                // Only positions 16 to 21, the bottom row of six, start face up.
                assertEquals(i > 15, carta.getCartaInCima().isScoperta());
            }
            // 52 − 21 = 31 cards left in the heel, with one redeal available.
            assertEquals(52 - 21, mazzo.getTalloneView().quanteCarte());
            assertEquals(1, mazzo.getDistribuzioniDisponibili());
        }
        // One tap puts one card on each of pozzo1, pozzo2 and pozzo3, so the heel drops by 3 to
        // 28.
        Tavoli.tocca(sunset.getMazzoContainer().getTalloneView().getCartaViewInCima());
        for (BaseView pila : new BaseView[]{sunset.pozzo1, sunset.pozzo2, sunset.pozzo3}) {
            assertEquals(1, pila.quanteCarte());
        }
        assertEquals(52 - 24, sunset.getMazzoContainer().getTalloneView().quanteCarte());

        BaseView carta16 = sunset.findViewById(R.id.carta16), carta17 = sunset.findViewById(R.id.carta17);
        Tavoli.poni(carta16, Seme.COPPE, 5);
        Tavoli.poni(carta17, Seme.SPADE, 6);
        // A 5 and a 6 are not equal ranks, so the drag is refused and carta16 keeps its card.
        Tavoli.trascina(carta16.getCartaViewInCima(), carta17);
        assertEquals(1, carta16.quanteCarte());
        Tavoli.poni(carta17, Seme.SPADE, 5);
        // With carta17 now a 5 as well, the two 5s pair off and both positions are emptied.
        Tavoli.trascina(carta16.getCartaViewInCima(), carta17);
        assertTrue(carta16.isVuota() && carta17.isVuota());
        // carta11 turns face up with 16 and 17 gone, while carta12, which carta18 still holds
        // down, stays face down.
        assertTrue(((BaseView) sunset.findViewById(R.id.carta11)).getCartaInCima().isScoperta());
        assertFalse(((BaseView) sunset.findViewById(R.id.carta12)).getCartaInCima().isScoperta());

        // The apex carta1 gets coppe 9 and pozzo3 a spade 9.
        BaseView apice = sunset.findViewById(R.id.carta1);
        Tavoli.poni(apice, Seme.COPPE, 9);
        Tavoli.poni(sunset.pozzo3, Seme.SPADE, 9);
        // Pairing the two 9s clears the apex, and the victory dialog appears even though other
        // pyramid cards remain.
        Tavoli.trascina(sunset.pozzo3.getCartaViewInCima(), apice);
        assertTrue(apice.isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    /**
     * The qualifiers fix a 411dp × 891dp portrait xxhdpi screen, so Tavoli.carteAlPosto measures
     * the layout of both hand modes at one known size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void everyCardHasTheWidthOfTheOthersAndLiesOnItsPlaceInBothHands() {
        for (boolean destra : new boolean[]{false, true}) {
            Tavoli.carteAlPosto(Tavoli.avvia(SunsetActivity.class, destra));
        }
    }
}
