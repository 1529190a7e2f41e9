/*
 * Checks the Trendy deal in both waste positions and plays each layout through to a win. Five
 * columns hold 1 to 5 cards with the top face up. A face-up card lower in a column moves together
 * with the card above it. A full set of foundations opens the victory dialog, which must be
 * showing.
 */
package com.lanralia.app.solitari.tavolo.trendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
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
public class TrendyTest {

    @Test
    public void dealsOneToFiveCardsMovesAFaceUpCardWithThoseOnItAndWinsWithTheBasesBuilt() {
        for (boolean destra : new boolean[]{false, true}) {
            TrendyActivity trendy = Tavoli.avvia(TrendyActivity.class, destra);
            List<TableauBaseView> colonne = trendy.getTavolo().getTableaus();
            MazzoContainer mazzo = trendy.getMazzoContainer();
            for (int i = 0; i < 5; i++) {
                assertEquals(i + 1, colonne.get(i).quanteCarte());
                assertTrue(colonne.get(i).getCartaInCima().isScoperta());
            }
            // The columns take 1+2+3+4+5 = 15 cards, leaving 25 of the 40 in the stock, with one
            // redeal available.
            assertEquals(25, mazzo.getTalloneView().quanteCarte());
            assertEquals(1, mazzo.getDistribuzioniDisponibili());

            Tavoli.poni(colonne.get(0), Seme.DENARI, 7);
            colonne.get(0).aggiungiCartaInCima(new Carta(Seme.COPPE, 6).scopri());
            Tavoli.poni(colonne.get(1), Seme.BASTONI, 8);
            Tavoli.poni(colonne.get(2), Seme.BASTONI, 9);
            // The seven of denari lies under the cup six, so dragging it carries both cards.
            CartaV4View sette = colonne.get(0).getCartaViewInFondo();
            // The nine refuses the seven, and column 2 keeps its one card.
            Tavoli.trascina(sette, colonne.get(2));
            assertEquals(1, colonne.get(2).quanteCarte());
            // The eight takes the seven even though the suits differ. Column 0 empties and column
            // 1 grows from 1 to 3 cards.
            Tavoli.trascina(sette, colonne.get(1));
            assertEquals(0, colonne.get(0).quanteCarte());
            assertEquals(3, colonne.get(1).quanteCarte());

            List<SequenzaBaseView> basi = trendy.getTavolo().getSequenze();
            Tavoli.poni(basi.get(0), Seme.DENARI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(1), Seme.COPPE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(2), Seme.BASTONI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            // The spade foundation stops at 9. Its ten waits on the waste, with the stock emptied,
            // for the drag that completes all four foundations.
            Tavoli.poni(basi.get(3), Seme.SPADE, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            Tavoli.poni(mazzo.getPozzoView(), Seme.SPADE, 10);
            mazzo.getTalloneView().svuota();
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), basi.get(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
