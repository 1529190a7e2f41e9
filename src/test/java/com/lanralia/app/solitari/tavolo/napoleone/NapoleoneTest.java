/*
 * Starts Napoleone once for each hand and checks the deal of eight columns and four bases that
 * each start with an ace. It then checks that a card covered by another cannot be dragged. Finally
 * it fills the bases to one card short of complete and expects the win dialog when the last 10 is
 * moved onto its base.
 */
package com.lanralia.app.solitari.tavolo.napoleone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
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
public class NapoleoneTest {

    @Test
    public void dealsTheAcesAndEightColumnsMovesOnlyTopCardsAndWinsWithTheBasesBuilt() {
        for (boolean destra : new boolean[]{false, true}) {
            NapoleoneActivity napoleone = Tavoli.avvia(NapoleoneActivity.class, destra);
            List<TableauBaseView> colonne = napoleone.getTavolo().getTableaus();
            List<SequenzaBaseView> basi = napoleone.getTavolo().getSequenze();
            for (int i = 0; i < 8; i++) {
                // The first four columns hold 4 cards and the last four hold 5: 16 + 20 = 36, plus
                // the four aces makes 40.
                assertEquals(i < 4 ? 4 : 5, colonne.get(i).quanteCarte());
            }
            for (SequenzaBaseView base : basi) {
                assertEquals(1, base.getCartaInCima().getNumero());
            }

            Tavoli.poni(colonne.get(0), Seme.DENARI, 5);
            Tavoli.poni(colonne.get(1), Seme.DENARI, 6);
            colonne.get(1).aggiungiCartaInCima(new Carta(Seme.COPPE, 9).scopri());
            // The 6 of denari is under the 9 of coppe, so dragging it is refused and both columns
            // keep their counts.
            Tavoli.trascina(colonne.get(1).getCartaViewInFondo(), colonne.get(0));
            assertEquals(1, colonne.get(0).quanteCarte());
            assertEquals(2, colonne.get(1).quanteCarte());

            // Three bases are built from 1 to 10 and the spade base from 1 to 9, so the 10 of
            // spade moved from column 2 completes all four.
            Tavoli.poni(basi.get(0), Seme.DENARI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(1), Seme.BASTONI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(2), Seme.COPPE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(3), Seme.SPADE, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            Tavoli.poni(colonne.get(2), Seme.SPADE, 10);
            Tavoli.trascina(colonne.get(2).getCartaViewInCima(), basi.get(3));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
