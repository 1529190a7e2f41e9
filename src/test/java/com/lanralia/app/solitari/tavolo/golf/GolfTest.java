/*
 * Checks Golf under Robolectric in both hand settings. The deal lays seven columns of five, puts
 * one card on the waste and leaves 16 in the stock, for 35 + 1 + 16 = 52 cards. A column's top
 * card may go onto the waste only one rank away. Clearing the last column must show the win
 * dialog.
 */
package com.lanralia.app.solitari.tavolo.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GolfTest {

    @Test
    public void dealsFiveCardsPerColumnAndClearsThemOntoTheWellOneRankUpOrDown() {
        for (boolean destra : new boolean[]{false, true}) {
            GolfActivity golf = Tavoli.avvia(GolfActivity.class, destra);
            List<TableauBaseView> colonne = golf.getTavolo().getTableaus();
            BaseView pozzo = golf.getMazzoContainer().getPozzoView();
            assertEquals(7, colonne.size());
            for (TableauBaseView colonna : colonne) {
                assertEquals(5, colonna.quanteCarte());
            }
            assertEquals(1, pozzo.quanteCarte());
            assertEquals(16, golf.getMazzoContainer().getTalloneView().quanteCarte());

            Tavoli.poni(pozzo, Seme.COPPE, 5);
            Tavoli.poni(colonne.get(0), Seme.SPADE, 6);
            // Column 1 gets a 7 with a 9 on top of it. The other five columns are emptied, so only
            // three cards remain to clear.
            Tavoli.poni(colonne.get(1), Seme.SPADE, 7, 9);
            for (TableauBaseView colonna : colonne.subList(2, 7)) {
                colonna.svuota();
            }
            // A nine on the waste's five is refused, so column 1 keeps its two cards.
            Tavoli.trascina(colonne.get(1).getCartaViewInCima(), pozzo);
            assertEquals(2, colonne.get(1).quanteCarte());
            // The six is one above the five, so it is taken and column 0 is cleared.
            Tavoli.trascina(colonne.get(0).getCartaViewInCima(), pozzo);
            assertEquals(0, colonne.get(0).quanteCarte());
            colonne.get(1).rimuoviCartaInCima();
            // With the nine removed, the seven is one above the six now on the waste. It clears
            // the last column and brings up the win dialog.
            Tavoli.trascina(colonne.get(1).getCartaViewInCima(), pozzo);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
