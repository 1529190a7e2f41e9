/*
 * Robolectric test of Calcolo, where each base counts upward by its own step. In both orientations
 * the four bases start on 1, 2, 3 and 4, and the columns and heel start empty. All 48 other cards
 * wait in the stock and no redeal is available. The test then shows which moves the step rule
 * accepts and wins when every base reaches the king.
 */
package com.lanralia.app.solitari.tavolo.calcolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.PozzoBaseView;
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
public class CalcoloTest {

    @Test
    public void startsTheBasesOnOneToFourCountsEachByItsStepAndWinsWhenAllReachTheKing() {
        CalcoloActivity calcolo = null;
        for (boolean destra : new boolean[]{false, true}) {
            calcolo = Tavoli.avvia(CalcoloActivity.class, destra);
            for (int i = 0; i < 4; i++) {
                assertEquals(i + 1, calcolo.getTavolo().getSequenze().get(i).getCartaInCima().getNumero());
                assertTrue(calcolo.getTavolo().getTableaus().get(i).isVuota());
            }
            // 52 cards minus the four base starters leaves 48 in the stock.
            assertEquals(48, calcolo.getMazzoContainer().getPozzoView().quanteCarte());
            assertTrue(calcolo.getMazzoContainer().getTalloneView().isVuota());
            assertEquals(0, calcolo.getMazzoContainer().getDistribuzioniDisponibili());
        }
        List<SequenzaBaseView> basi = calcolo.getTavolo().getSequenze();
        List<TableauBaseView> colonne = calcolo.getTavolo().getTableaus();
        PozzoBaseView pozzo = calcolo.getMazzoContainer().getPozzoView();
        // The stock then holds only these two cards, with the 2 on top, as the count of 2 after a
        // refused move shows.
        Tavoli.poni(pozzo, Seme.COPPE, 9, 2);
        // Base 1 starts on 2 and counts by 2, so it wants a 4 and refuses the 2.
        Tavoli.trascina(pozzo.getCartaViewInCima(), basi.get(1));
        assertEquals(2, pozzo.quanteCarte());
        // Base 0 starts on the ace and counts by 1, so the 2 fits and the base holds two cards.
        Tavoli.trascina(pozzo.getCartaViewInCima(), basi.get(0));
        assertEquals(2, basi.get(0).quanteCarte());
        // The remaining 9 goes onto an empty column, which takes any card.
        Tavoli.trascina(pozzo.getCartaViewInCima(), colonne.get(0));
        assertEquals(1, colonne.get(0).quanteCarte());

        for (int i = 0; i < 3; i++) {
            // The first three bases are given a king directly, so only the fourth is left to
            // finish.
            Tavoli.poni(basi.get(i), Seme.BASTONI, 13);
        }
        // The fourth base counts by 4, wrapping past 13: 4, 8, 12, then 16−13=3, 7, 11, 15−13=2,
        // 6, 10, 14−13=1, 5, 9, and 9+4=13 is the king.
        Tavoli.poni(basi.get(3), Seme.SPADE, 4, 8, 12, 3, 7, 11, 2, 6, 10, 1, 5, 9);
        // Suits play no part in this count, so a king of coins on a spade sequence is accepted.
        Tavoli.poni(pozzo, Seme.DENARI, 13);
        Tavoli.trascina(pozzo.getCartaViewInCima(), basi.get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
