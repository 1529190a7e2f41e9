/*
 * Checks the Tiramisu table in both waste positions, then plays on it through the Tavoli helpers.
 * A tap on the stock deals, and drags test which cards a pile accepts. A last drag onto a
 * foundation must open the victory dialog. The steps after the loop run on the game started last,
 * with the waste on the right.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TiramisuTest {

    @Test
    public void dealsFourCardsATurnOneOnEachPileStacksBySuitAndWinsWithTheFourBases() {
        TiramisuActivity tiramisu = null;
        for (boolean destra : new boolean[]{false, true}) {
            tiramisu = Tavoli.avvia(TiramisuActivity.class, destra);
            MazzoContainer mazzo = tiramisu.getMazzoContainer();
            // With the waste on the right the stock lies to its left, so the comparison equals
            // destra.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
            Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
            // One tap takes four cards from the stock, 40 to 36, one onto each tableau and none
            // onto the waste.
            assertEquals(36, mazzo.getTalloneView().quanteCarte());
            assertTrue(mazzo.getPozzoView().isVuota());
            for (TableauBaseView mucchio : tiramisu.getTavolo().getTableaus()) {
                assertEquals(1, mucchio.quanteCarte());
            }
        }
        Tavoli.poni(tiramisu.cartaTiramisu1, Seme.COPPE, 5);
        Tavoli.poni(tiramisu.cartaTiramisu2, Seme.SPADE, 8);
        // The spade eight differs in suit from the cup five and is refused, so the pile keeps one
        // card.
        Tavoli.trascina(tiramisu.cartaTiramisu2.getCartaViewInCima(), tiramisu.cartaTiramisu1);
        assertEquals(1, tiramisu.cartaTiramisu1.quanteCarte());
        Tavoli.poni(tiramisu.cartaTiramisu2, Seme.COPPE, 8);
        // The cup eight is taken on the cup five even though eight does not follow five.
        Tavoli.trascina(tiramisu.cartaTiramisu2.getCartaViewInCima(), tiramisu.cartaTiramisu1);
        assertEquals(2, tiramisu.cartaTiramisu1.quanteCarte());

        // Three foundations get 1 to 10 and the fourth 1 to 9, so a single ten completes them.
        Tavoli.quasiComplete(tiramisu.getTavolo().getSequenze(), 10);
        Tavoli.poni(tiramisu.cartaTiramisu2, Seme.SPADE, 10);
        tiramisu.getMazzoContainer().getTalloneView().svuota();
        Tavoli.trascina(tiramisu.cartaTiramisu2.getCartaViewInCima(), tiramisu.getTavolo().getSequenze().get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
