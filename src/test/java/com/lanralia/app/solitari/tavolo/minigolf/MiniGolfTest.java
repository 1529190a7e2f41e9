/*
 * Starts Mini Golf once for each hand and checks the deal: five columns of five, one card on the
 * waste, one card per turn and no redeals. On the last activity it plays column tops onto a king
 * on the waste, one refused and one accepted, then empties the other columns. Playing the last
 * card of column 0 then leaves every column empty and must show the win dialog.
 */
package com.lanralia.app.solitari.tavolo.minigolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniGolfTest {

    @Test
    public void dealsFiveColumnsOfFivePlaysOneRankAwayWithKingNextToAceAndWinsOnEmptyColumns() {
        MiniGolfActivity golf = null;
        for (boolean destra : new boolean[]{false, true}) {
            golf = Tavoli.avvia(MiniGolfActivity.class, destra);
            MazzoContainer mazzo = golf.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(5, golf.getTavolo().getTableaus().size());
            for (TableauBaseView colonna : golf.getTavolo().getTableaus()) {
                assertEquals(5, colonna.quanteCarte());
            }
            assertEquals(1, mazzo.getPozzoView().quanteCarte());
            // 25 cards in the columns plus 1 on the waste leave 52 − 26 in the stock.
            assertEquals(52 - 26, mazzo.getTalloneView().quanteCarte());
            assertEquals(1, mazzo.getCartePerGirata());
            assertEquals(0, mazzo.getDistribuzioniDisponibili());
        }
        List<TableauBaseView> colonne = golf.getTavolo().getTableaus();
        PozzoBaseView pozzo = golf.getMazzoContainer().getPozzoView();
        Tavoli.poni(pozzo, Seme.COPPE, 13);
        // Column 0 holds a 2 with the ace on top, and column 1 only a jack.
        Tavoli.poni(colonne.get(0), Seme.SPADE, 2, 1);
        Tavoli.poni(colonne.get(1), Seme.SPADE, 11);
        // The jack is two ranks below the king, so it is refused and column 1 keeps it.
        Tavoli.trascina(colonne.get(1).getCartaViewInCima(), pozzo);
        assertEquals(1, colonne.get(1).quanteCarte());
        // The ace is accepted on the king, which counts as next to it, so the waste grows to 2.
        Tavoli.trascina(colonne.get(0).getCartaViewInCima(), pozzo);
        assertEquals(2, pozzo.quanteCarte());

        // The other columns are emptied, so the 2 left in column 0, one above the ace, is the last
        // card on the tableau.
        for (int i = 1; i < colonne.size(); i++) {
            colonne.get(i).svuota();
        }
        Tavoli.trascina(colonne.get(0).getCartaViewInCima(), pozzo);
        assertTrue(colonne.get(0).isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
