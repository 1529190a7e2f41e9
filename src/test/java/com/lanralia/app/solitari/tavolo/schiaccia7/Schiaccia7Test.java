/*
 * Checks the Schiaccia7 table in both hand modes: twelve columns get one card each and 28 remain
 * in the heel. Every column is then staged as coppe 2 under 9, column 11 as coin 3, and the well
 * holds a bastoni ace under a face-up spade 8. After two drags from the well the defeat dialog
 * must be showing while the heel still has cards.
 */
package com.lanralia.app.solitari.tavolo.schiaccia7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Schiaccia7Test {

    @Test
    public void dealsOneCardPerColumnAndLosesWhenEveryColumnIsClosedWithCardsLeft() {
        for (boolean destra : new boolean[]{false, true}) {
            Schiaccia7Activity schiaccia7 = Tavoli.avvia(Schiaccia7Activity.class, destra);
            List<TableauBaseView> colonne = schiaccia7.getTavolo().getTableaus();
            MazzoContainer mazzo = schiaccia7.getMazzoContainer();
            assertEquals(12, colonne.size());
            for (TableauBaseView colonna : colonne) {
                assertEquals(1, colonna.quanteCarte());
                // Counting is done before this line: Tavoli.poni then replaces the dealt card with
                // the coppe 2 and 9, the 9 on top.
                Tavoli.poni(colonna, Seme.COPPE, 2, 9);
            }
            // The heel count follows from the deal: 12 columns × 1 card, with 28 cards left in the
            // heel.
            assertEquals(28, mazzo.getTalloneView().quanteCarte());

            // Column 11 is replaced by the single coin 3, so it is the one column with a different
            // top card.
            Tavoli.poni(colonne.get(11), Seme.DENARI, 3);
            // The bastoni ace goes under a face-up spade 8 added directly with scopri, so two
            // cards wait on the well for the drags.
            Tavoli.poni(mazzo.getPozzoView(), Seme.BASTONI, 1);
            mazzo.getPozzoView().aggiungiCartaInCima(new Carta(Seme.SPADE, 8).scopri());
            // Dragging the well's top card to column 10 leaves that column at two cards.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), colonne.get(10));
            assertEquals(2, colonne.get(10).quanteCarte());
            // The next well card goes onto column 11, which rises from one card to two.
            Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), colonne.get(11));
            assertEquals(2, colonne.get(11).quanteCarte());
            // After that move the latest dialog must be a showing defeat dialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4SconfittaDialog && dialog.isShowing());
        }
    }
}
