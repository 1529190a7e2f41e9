/*
 * Starts Piacere once for each hand and checks that all 52 cards start in the stock with every
 * other pile empty, and that a tap moves one card to the waste. It then fills three bases, puts
 * denari in three of the slots, and puts a 2 of denari over a king of spade on the waste. It tries
 * a refused drag and then an accepted one of the 2, and moving the king onto its base must show
 * the win dialog.
 */
package com.lanralia.app.solitari.tavolo.piacere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PiacereTest {

    @Test
    public void dealsEverythingToTheHeelAndWinsWithTheSlotsAndBasesFilled() {
        for (boolean destra : new boolean[]{false, true}) {
            PiacereActivity piacere = Tavoli.avvia(PiacereActivity.class, destra);
            MazzoContainer mazzo = piacere.getMazzoContainer();
            assertEquals(52, mazzo.getTalloneView().quanteCarte());
            for (BaseView base : piacere.getTavolo().getBasi()) {
                // The stock is the only pile in getBasi allowed to hold cards at the start.
                assertTrue(base == mazzo.getTalloneView() || base.isVuota());
            }
            Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
            assertEquals(1, mazzo.getPozzoView().quanteCarte());

            List<SequenzaBaseView> basi = piacere.getTavolo().getSequenze();
            Tavoli.poni(basi.get(0), Seme.COPPE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
            Tavoli.poni(basi.get(1), Seme.BASTONI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
            // Three bases are built from ace to king and the spade base from ace to queen, so the
            // king of spade is the only card it still needs.
            Tavoli.poni(basi.get(2), Seme.SPADE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
            Tavoli.poni(piacere.findViewById(R.id.piacere1), Seme.DENARI, 1);
            Tavoli.poni(piacere.findViewById(R.id.piacere3), Seme.DENARI, 3);
            Tavoli.poni(piacere.findViewById(R.id.piacere4), Seme.DENARI, 4);
            Tavoli.poni(mazzo.getPozzoView(), Seme.SPADE, 13);
            mazzo.getPozzoView().aggiungiCartaInCima(new Carta(Seme.DENARI, 2).scopri());
            BaseView posto2 = piacere.findViewById(R.id.piacere2);
            // Dropping the 2 of denari on the cuori pile is refused, so the waste keeps both
            // cards.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), piacere.findViewById(R.id.cuori));
            assertEquals(2, mazzo.getPozzoView().quanteCarte());
            // In slot 2 the 2 is accepted, so slots 1 to 4 hold the denari ace to 4.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), posto2);
            assertEquals(1, posto2.quanteCarte());
            // Moving the king of spade completes the last base, with the slots already filled.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), basi.get(2));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
