/*
 * Checks Frenkie under Robolectric in both hand settings. The deal puts one card on the main pile
 * and 39 in the stock, and a tap turns one card onto the waste. The pile is then rebuilt with
 * every card but the nine of SPADE. A duplicate seven of BASTONI is refused, and the missing nine,
 * as the 40th card, must show the win dialog.
 */
package com.lanralia.app.solitari.tavolo.frenkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrenkieTest {

    @Test
    public void dealsOneCardAndWinsWhenAllFortyLieOnThePile() {
        for (boolean destra : new boolean[]{false, true}) {
            FrenkieActivity frenkie = Tavoli.avvia(FrenkieActivity.class, destra);
            BaseView pila = frenkie.getPrincipale();
            MazzoContainer mazzo = frenkie.getMazzoContainer();
            assertEquals(1, pila.quanteCarte());
            assertEquals(39, mazzo.getTalloneView().quanteCarte());
            Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
            assertEquals(1, mazzo.getPozzoView().quanteCarte());

            // The pile gets 39 face-up cards: every suit from 1 to 10, skipping only the nine of
            // SPADE.
            pila.svuota();
            for (Seme seme : Seme.values()) {
                for (int n = 1; n <= 10; n++) {
                    if (seme != Seme.SPADE || n != 9) {
                        pila.aggiungiCartaInCima(new Carta(seme, n).scopri());
                    }
                }
            }
            Tavoli.poni(mazzo.getPozzoView(), Seme.SPADE, 9);
            mazzo.getPozzoView().aggiungiCartaInCima(new Carta(Seme.BASTONI, 7).scopri());
            mazzo.getTalloneView().svuota();
            // The seven of BASTONI is already in the pile, so this drop is refused and the count
            // stays at 39.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), pila);
            assertEquals(39, pila.quanteCarte());
            mazzo.getPozzoView().rimuoviCartaInCima();
            // With the seven removed, the nine of SPADE is on top of the waste. Adding it makes
            // the 40th card, and the win dialog must be showing.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), pila);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
