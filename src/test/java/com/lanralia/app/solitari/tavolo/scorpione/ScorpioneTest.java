/*
 * Checks the Scorpione table in both hand modes: seven columns of seven, with index 3 face up in
 * each column and indices 0 and 2 face up only from column 4 on, plus three cards in the heel.
 * Three columns are staged as full king-to-ace suits and the spade suit is split between columns 3
 * and 4. Moving the spade 7 along with every card stacked on it completes the fourth suit and
 * wins.
 */
package com.lanralia.app.solitari.tavolo.scorpione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScorpioneTest {

    @Test
    public void dealsSevenColumnsOfSevenMovesAnyFaceUpCardWithThoseOnItAndWinsWithFourSuitsKingToAce() {
        for (boolean destra : new boolean[]{false, true}) {
            ScorpioneActivity scorpione = Tavoli.avvia(ScorpioneActivity.class, destra);
            List<TableauBaseView> colonne = scorpione.getTavolo().getTableaus();
            assertEquals(7, colonne.size());
            for (int i = 0; i < 7; i++) {
                assertEquals(7, colonne.get(i).quanteCarte());
                // Columns 0 to 3 have their bottom card and index 2 face down; columns 4 to 6 have
                // them face up.
                assertEquals(i >= 4, colonne.get(i).getCartaInFondo().isScoperta());
                assertEquals(i >= 4, colonne.get(i).getCartaV4ViewAtIndex(2).isScoperta());
                assertTrue(colonne.get(i).getCartaV4ViewAtIndex(3).isScoperta());
            }
            // 7 columns × 7 cards leave 3 cards in the heel.
            assertEquals(3, scorpione.getMazzoContainer().getTalloneView().quanteCarte());

            // Tavoli.poni replaces each column, so columns 0 to 2 each hold a full suit from 13
            // down to 1.
            Tavoli.poni(colonne.get(0), Seme.BASTONI, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
            Tavoli.poni(colonne.get(1), Seme.COPPE, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
            Tavoli.poni(colonne.get(2), Seme.DENARI, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
            Tavoli.poni(colonne.get(3), Seme.SPADE, 13, 12, 11, 10, 9, 8);
            Tavoli.poni(colonne.get(4), Seme.SPADE, 7, 6, 5, 4, 3, 2, 1);
            // The heel is emptied and column 3 holds spades 13 to 8 while column 4 holds 7 to 1.
            scorpione.getMazzoContainer().getTalloneView().svuota();
            // Grabbing index 1 (the spade 6 with 5 to 1 on it) is refused, since it would sit on
            // an 8; column 3 stays at six cards.
            Tavoli.trascina(colonne.get(4).getCartaV4ViewAtIndex(1), colonne.get(3));
            assertEquals(6, colonne.get(3).quanteCarte());
            // Grabbing the bottom 7 moves all seven cards onto the 8: column 3 grows from 6 to 13
            // and the victory dialog shows.
            Tavoli.trascina(colonne.get(4).getCartaViewInFondo(), colonne.get(3));
            assertEquals(13, colonne.get(3).quanteCarte());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
