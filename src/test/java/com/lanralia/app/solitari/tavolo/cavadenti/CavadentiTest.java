/*
 * Robolectric test of Cavadenti's table, written as a public static method so that other games
 * sharing the table can run it with their own activity class. In each orientation it checks the
 * four aces on the bases and the six columns of six cards. It then checks a refused base move, a
 * pair discarded, a move into an emptied column and a double tap that discards nothing. Finally it
 * checks the redeal from the shuffler and a win on the fourth base.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class CavadentiTest {

    /** Plays Cavadenti's table as started from the given catalogue entry. */
    public static void gioca(Class<? extends CavadentiActivity> gioco) {
        CavadentiActivity cavadenti = null;
        for (boolean destra : new boolean[]{false, true}) {
            cavadenti = Tavoli.avvia(gioco, destra);
            Seme[] assi = {Seme.DENARI, Seme.COPPE, Seme.BASTONI, Seme.SPADE};
            for (int i = 0; i < 4; i++) {
                // Bases start on the aces in this suit order: coins, cups, clubs, swords.
                assertTrue(cavadenti.getTavolo().getSequenze().get(i).getCartaInCima().equalsBySemeAndNumero(assi[i], 1));
            }
            assertEquals(6, cavadenti.getTavolo().getTableaus().size());
            for (TableauBaseView colonna : cavadenti.getTavolo().getTableaus()) {
                assertEquals(6, colonna.quanteCarte());
            }
        }
        CavadentiLayout tavolo = (CavadentiLayout) cavadenti.getTavolo();
        List<SequenzaBaseView> basi = tavolo.getSequenze();
        List<TableauBaseView> colonne = tavolo.getTableaus();
        Tavoli.poni(colonne.get(0), Seme.COPPE, 5);
        Tavoli.trascina(colonne.get(0).getCartaViewInCima(), basi.get(1));
        // The column now holds just the five, and the five is refused by an ace base, so one card
        // stays.
        assertEquals(1, colonne.get(0).quanteCarte());
        Tavoli.trascina(colonne.get(1).getCartaViewInCima(), colonne.get(2));
        assertEquals(5, colonne.get(1).quanteCarte());
        assertEquals(5, colonne.get(2).quanteCarte());
        // Both columns lose a card and the discards count two, so the two cards were discarded
        // together as a pair.
        assertEquals(2, tavolo.getScartiView().quanteCarte());
        colonne.get(3).svuota();
        Tavoli.trascina(colonne.get(4).getCartaViewInCima(), colonne.get(3));
        assertEquals(1, colonne.get(3).quanteCarte());
        // A double tap marks the other columns only: tapping the card again discards nothing
        Tavoli.tocca(colonne.get(0).getCartaViewInCima());
        Tavoli.tocca(colonne.get(0).getCartaViewInCima());
        assertEquals(1, colonne.get(0).quanteCarte());
        assertEquals(2, tavolo.getScartiView().quanteCarte());
        Tavoli.tocca(tavolo.getShufflerView());
        // One tap on the shuffler uses up a redeal, leaving two, and the discards are cleared.
        assertEquals(2, tavolo.getShufflerView().getDistribuzioniRimaste());
        assertTrue(tavolo.getScartiView().isVuota());
        // The 25 cards left are dealt in turn, one per column
        assertEquals(5, colonne.get(0).quanteCarte());
        // 25 cards over six columns is 4 each with 1 left over, so the first column gets 5 and the
        // last gets 4.
        assertEquals(4, colonne.get(5).quanteCarte());

        Tavoli.quasiComplete(basi, 10);
        Tavoli.poni(colonne.get(5), Seme.SPADE, 10);
        Tavoli.trascina(colonne.get(5).getCartaViewInCima(), basi.get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    @Test
    public void dealsSixColumnsOfSixDiscardsPairsMovesOntoEmptyColumnsRedealsAndWinsOnFullBases() {
        gioca(CavadentiActivity.class);
    }
}
