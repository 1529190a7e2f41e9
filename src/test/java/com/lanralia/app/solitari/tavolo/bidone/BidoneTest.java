/*
 * Robolectric test of Bidone. It first checks the sixteen-pile deal in both orientations, with
 * only the last card of each pile face up. On the last started table it then shows that a pile
 * takes the next lower card of the same suit only. After the bases are prepared with
 * `Tavoli.quasiComplete`, a ten of spades dropped on the fourth base must show the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.bidone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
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
public class BidoneTest {

    @Test
    public void dealsSixteenPilesBuildsDownInSuitAndWinsWithTheFourBases() {
        // Declared outside the loop so the moves below run on the table from the last pass, the
        // `destra == true` one.
        BidoneActivity bidone = null;
        int[] carte = {3, 2, 2, 3, 2, 3, 3, 2, 2, 3, 3, 2, 3, 2, 2, 3};
        for (boolean destra : new boolean[]{false, true}) {
            bidone = Tavoli.avvia(BidoneActivity.class, destra);
            List<TableauBaseView> mucchi = bidone.getTavolo().getTableaus();
            for (int i = 0; i < 16; i++) {
                assertEquals(carte[i], mucchi.get(i).quanteCarte());
                for (int j = 0; j < carte[i]; j++) {
                    // Index `carte[i] - 1` is the pile's top, the only face-up card; for a pile of
                    // 3, indexes 0 and 1 are face down and 2 is face up.
                    assertEquals(j == carte[i] - 1, mucchi.get(i).getCartaV4ViewAtIndex(j).isScoperta());
                }
            }
        }
        BaseView mucchio1 = bidone.findViewById(R.id.bidone1), mucchio2 = bidone.findViewById(R.id.bidone2);
        Tavoli.poni(mucchio1, Seme.COPPE, 7);
        Tavoli.poni(mucchio2, Seme.SPADE, 6);
        Tavoli.trascina(mucchio2.getCartaViewInCima(), mucchio1);
        // A six of spades on a seven of hearts is refused for the suit, so the target pile still
        // holds one card.
        assertEquals(1, mucchio1.quanteCarte());
        Tavoli.poni(mucchio2, Seme.COPPE, 6);
        Tavoli.trascina(mucchio2.getCartaViewInCima(), mucchio1);
        // A six of the same suit is taken, bringing the pile to two.
        assertEquals(2, mucchio1.quanteCarte());

        Tavoli.quasiComplete(bidone.getTavolo().getSequenze(), 10);
        Tavoli.poni(mucchio2, Seme.SPADE, 10);
        Tavoli.trascina(mucchio2.getCartaViewInCima(), bidone.getTavolo().getSequenze().get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
