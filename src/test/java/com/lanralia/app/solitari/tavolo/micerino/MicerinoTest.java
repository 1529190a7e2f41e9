/*
 * Starts Micerino once for each hand and checks the deal: 28 places with only the seven base
 * places filled, 45 cards in the stock, and no redeals. On the last activity it turns a card to
 * the waste and tries a refused move and an accepted move onto place 16. It then fills every empty
 * place except the top one and expects the win dialog when a card goes on the top.
 */
package com.lanralia.app.solitari.tavolo.micerino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MicerinoTest {

    @Test
    public void dealsTheBottomRowBuildsOneAboveACardBelowAndWinsWhenThePyramidIsFull() {
        // Declared outside the loop so that the moves below use the activity from the destra pass.
        MicerinoActivity micerino = null;
        for (boolean destra : new boolean[]{false, true}) {
            micerino = Tavoli.avvia(MicerinoActivity.class, destra);
            MazzoContainer mazzo = micerino.getMazzoContainer();
            // With destra true the stock must lie to the left of the waste.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(28, micerino.getTavolo().getTableaus().size());
            for (TableauBaseView posto : micerino.getTavolo().getTableaus()) {
                // Places tagged 22 to 28 form the dealt base row of seven, and the other 21 start
                // empty, so the stock holds 52 − 7.
                assertEquals(Integer.parseInt(posto.getTag().toString()) >= 22 ? 1 : 0, posto.quanteCarte());
            }
            assertEquals(52 - 7, mazzo.getTalloneView().quanteCarte());
            assertEquals(0, mazzo.getDistribuzioniDisponibili());
            // The base row lies below the top of the pyramid
            assertTrue(micerino.findViewById(R.id.m22).getY() > micerino.findViewById(R.id.m1).getY());
        }
        PozzoBaseView pozzo = micerino.getMazzoContainer().getPozzoView();
        // One tap on the stock moves one card to the waste.
        Tavoli.tocca(micerino.getMazzoContainer().getTalloneView().getCartaViewInCima());
        assertEquals(1, pozzo.quanteCarte());

        BaseView m16 = micerino.findViewById(R.id.m16);
        Tavoli.poni(micerino.findViewById(R.id.m22), Seme.COPPE, 5);
        Tavoli.poni(micerino.findViewById(R.id.m23), Seme.SPADE, 9);
        Tavoli.poni(pozzo, Seme.DENARI, 7);
        // A 7 is two ranks away from both the 5 and the 9 below place 16, and place 16 stays
        // empty.
        Tavoli.trascina(pozzo.getCartaViewInCima(), m16);
        assertTrue(m16.isVuota());
        Tavoli.poni(pozzo, Seme.DENARI, 6);
        // A 6 is one above the 5 of coppe, so it is accepted and place 16 holds 1 card.
        Tavoli.trascina(pozzo.getCartaViewInCima(), m16);
        assertEquals(1, m16.quanteCarte());

        BaseView m1 = micerino.findViewById(R.id.m1);
        // Every empty place except the top gets a king of bastoni, so a card on m1 is the only
        // thing left to complete the pyramid.
        for (TableauBaseView posto : micerino.getTavolo().getTableaus()) {
            if (posto.isVuota() && posto != m1) {
                Tavoli.poni(posto, Seme.BASTONI, 13);
            }
        }
        Tavoli.poni(pozzo, Seme.DENARI, 2);
        Tavoli.trascina(pozzo.getCartaViewInCima(), m1);
        // Filling the top place must end the game with the win dialog.
        assertEquals(1, m1.quanteCarte());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
