/*
 * Drives Castello in both layouts. One tap on the 52-card stock deals one card onto each pile. The
 * test then fills the board directly with Tavoli.poni, so that only the hearts and spades jack
 * slots stay empty and the stock is empty. It checks that the spades jack is refused on the hearts
 * slot and accepted on its own slot, which wins. The second test checks that undoing a
 * pile-to-figure move leaves the stock count unchanged.
 */
package com.lanralia.app.solitari.tavolo.castello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastelloTest {

    @Test
    public void turnsFourCardsOntoThePilesAndPlacesEachFigureOnItsOwnSuit() {
        for (boolean destra : new boolean[]{false, true}) {
            CastelloActivity castello = Tavoli.avvia(CastelloActivity.class, destra);
            List<TableauBaseView> pile = castello.getTavolo().getTableaus();
            MazzoContainer mazzo = castello.getMazzoContainer();
            assertEquals(52, mazzo.getTalloneView().quanteCarte());
            // 52 down to 48: one card went onto each of the four piles.
            Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
            assertEquals(48, mazzo.getTalloneView().quanteCarte());
            for (TableauBaseView pila : pile) {
                assertEquals(1, pila.quanteCarte());
            }

            // Every figure slot except jackC and jackP is filled, leaving those two as the only
            // empty ones.
            int[] figure = {R.id.donnaC, R.id.reC, R.id.jackQ, R.id.donnaQ, R.id.reQ, R.id.jackF, R.id.donnaF, R.id.reF, R.id.donnaP, R.id.reP};
            for (int id : figure) {
                Tavoli.poni(castello.findViewById(id), Seme.DENARI, 11);
            }
            Seme[] semi = Seme.values();
            int[] basi = {R.id.s1, R.id.s2, R.id.s3, R.id.s4};
            for (int i = 0; i < 4; i++) {
                // Each foundation s1 to s4 gets ace to ten of one suit, in Seme.values() order.
                Tavoli.poni(castello.findViewById(basi[i]), semi[i], 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            }
            // Emptying the stock leaves the final jack moves as the only play.
            mazzo.getTalloneView().svuota();
            Tavoli.poni(pile.get(0), Seme.SPADE, 11);
            BaseView jackCuori = castello.findViewById(R.id.jackC);
            // A spades jack on the hearts slot is refused, so the slot stays empty.
            Tavoli.trascina(pile.get(0).getCartaViewInCima(), jackCuori);
            assertEquals(0, jackCuori.quanteCarte());
            // Filling jackC leaves jackP as the last open slot.
            Tavoli.poni(jackCuori, Seme.DENARI, 11);
            // The spades jack onto its own slot fills the last slot, so the victory dialog shows.
            Tavoli.trascina(pile.get(0).getCartaViewInCima(), castello.findViewById(R.id.jackP));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }

    @Test
    public void undoAfterMovingAPilesOnlyCardOntoItsFigureKeepsTheStock() {
        CastelloActivity castello = Tavoli.avvia(CastelloActivity.class);
        BaseView tallone = castello.getMazzoContainer().getTalloneView();
        // The deal comes first, so prima is the stock count after it.
        Tavoli.tocca(tallone.getCartaViewInCima());
        int prima = tallone.quanteCarte();
        TableauBaseView pila = castello.getTavolo().getTableaus().get(0);
        // The isVuota check after the move shows this jack ends up as the pile's only card.
        Tavoli.poni(pila, Seme.DENARI, 11);
        Tavoli.trascina(pila.getCartaViewInCima(), castello.findViewById(R.id.jackC));
        assertTrue(pila.isVuota());
        castello.getTavolo().undoUltimaMossa();
        // Undoing the move must neither return cards to the stock nor deal more.
        assertEquals(prima, tallone.quanteCarte());
    }
}
