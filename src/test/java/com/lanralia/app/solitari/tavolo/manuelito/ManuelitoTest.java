/*
 * Starts Manuelito once for each hand and checks the deal of four single-card columns with 36
 * cards left in the stock. It then uses up the redeals and makes a refused drag and an accepted
 * drag onto column 0. Once no column top can take another, the loss dialog must be showing.
 * Tavoli.poni leaves a pile holding just the listed cards, as the counts after each drag show.
 */
package com.lanralia.app.solitari.tavolo.manuelito;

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
public class ManuelitoTest {

    @Test
    public void dealsFourCardsBuildsDownInAnotherSuitAndLosesWhenTheRedealsAreUsedUp() {
        for (boolean destra : new boolean[]{false, true}) {
            ManuelitoActivity manuelito = Tavoli.avvia(ManuelitoActivity.class, destra);
            List<TableauBaseView> colonne = manuelito.getTavolo().getTableaus();
            MazzoContainer mazzo = manuelito.getMazzoContainer();
            assertEquals(4, colonne.size());
            for (TableauBaseView colonna : colonne) {
                assertEquals(1, colonna.quanteCarte());
            }
            // 40 cards less the four dealt to the columns leaves 36.
            assertEquals(36, mazzo.getTalloneView().quanteCarte());

            Tavoli.poni(colonne.get(0), Seme.DENARI, 5);
            Tavoli.poni(colonne.get(1), Seme.BASTONI, 2);
            colonne.get(1).aggiungiCartaInCima(new Carta(Seme.COPPE, 4).scopri());
            Tavoli.poni(colonne.get(2), Seme.DENARI, 4);
            Tavoli.poni(colonne.get(3), Seme.BASTONI, 9);
            // With the stock emptied, two taps on it use up every redeal, and the next line checks
            // that none is left.
            mazzo.getTalloneView().svuota();
            Tavoli.tocca(mazzo.getTalloneView());
            Tavoli.tocca(mazzo.getTalloneView());
            assertEquals(0, mazzo.getDistribuzioniDisponibili());

            // The 4 of denari on the 5 of denari is the same suit, so it is refused and column 0
            // keeps its single card.
            Tavoli.trascina(colonne.get(2).getCartaViewInCima(), colonne.get(0));
            assertEquals(1, colonne.get(0).quanteCarte());
            // Replacing the refused 4 with a 7 of coppe keeps column 2 from offering a move later.
            Tavoli.poni(colonne.get(2), Seme.COPPE, 7);
            // The 4 of coppe is one rank below the 5 of denari and in another suit, so it is
            // accepted and column 0 grows to 2.
            Tavoli.trascina(colonne.get(1).getCartaViewInCima(), colonne.get(0));
            assertEquals(2, colonne.get(0).quanteCarte());
            // The tops are now 4 coppe, 2 bastoni, 7 coppe and 9 bastoni, and none of them is one
            // rank below a top in another suit.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4SconfittaDialog && dialog.isShowing());
        }
    }
}
