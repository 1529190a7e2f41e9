/*
 * Checks Cruel under Robolectric in both hand settings. Each sequence starts with an ace, twelve
 * piles of four are dealt, and isLocked is true after the deal. It then checks that an eight goes
 * on a nine only when the suits match, and that the redealer brings the piles back to four. Last,
 * it checks that a king dragged onto the fourth sequence shows the win dialog.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class CruelTest {

    @Test
    public void dealsTwelvePilesOfFourBuildsDownInSuitRedealsAfterAMoveAndWinsOnFullBases() {
        CruelActivity cruel = null;
        for (boolean destra : new boolean[]{false, true}) {
            cruel = Tavoli.avvia(CruelActivity.class, destra);
            for (SequenzaBaseView base : cruel.getTavolo().getSequenze()) {
                assertEquals(1, base.getCartaInCima().getNumero());
            }
            // The 4 aces on the sequences plus 12 × 4 = 48 cards in the piles make 52.
            assertEquals(12, cruel.getTavolo().getTableaus().size());
            for (TableauBaseView pila : cruel.getTavolo().getTableaus()) {
                assertEquals(4, pila.quanteCarte());
            }
            assertTrue(cruel.isLocked());
        }
        List<TableauBaseView> pile = cruel.getTavolo().getTableaus();
        Tavoli.poni(pile.get(0), Seme.COPPE, 9);
        Tavoli.poni(pile.get(1), Seme.SPADE, 8);
        // The eight of SPADE on the nine of COPPE is refused. The eight of COPPE dragged next is
        // taken, and pile 1 is left empty.
        Tavoli.trascina(pile.get(1).getCartaViewInCima(), pile.get(0));
        assertEquals(1, pile.get(0).quanteCarte());
        Tavoli.poni(pile.get(1), Seme.COPPE, 8);
        Tavoli.trascina(pile.get(1).getCartaViewInCima(), pile.get(0));
        assertEquals(2, pile.get(0).quanteCarte());
        assertTrue(pile.get(1).isVuota());
        // Tapping the redealer puts four cards back on pile 0, and isLocked must be true again.
        Tavoli.tocca(cruel.getRedealer());
        assertEquals(4, pile.get(0).quanteCarte());
        assertTrue(cruel.isLocked());

        // 13 is the top rank here, against 10 in the 40-card games.
        Tavoli.quasiComplete(cruel.getTavolo().getSequenze(), 13);
        Tavoli.poni(pile.get(2), Seme.SPADE, 13);
        Tavoli.trascina(pile.get(2).getCartaViewInCima(), cruel.getTavolo().getSequenze().get(3));
        assertFalse(cruel.getTavolo().getSequenze().get(3).isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
