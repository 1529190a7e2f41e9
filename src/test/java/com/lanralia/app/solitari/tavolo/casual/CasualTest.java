/*
 * Robolectric test of Casual in both orientations. The whole 40-card deck starts in the heel, with
 * every column empty, and the heel's side depends on the orientation. The moves show that a column
 * takes the next lower card only in another suit. With the bases nearly complete and the heel
 * emptied, a ten of spades on the fourth base wins.
 */
package com.lanralia.app.solitari.tavolo.casual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CasualTest {

    @Test
    public void dealsEverythingToTheHeelBuildsDownInOtherSuitsAndWinsWithTheFourBases() {
        CasualActivity casual = null;
        for (boolean destra : new boolean[]{false, true}) {
            casual = Tavoli.avvia(CasualActivity.class, destra);
            MazzoContainer mazzo = casual.getMazzoContainer();
            // With `destra` true the heel is placed to the left of the stock; otherwise it is to
            // the right.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
            for (TableauBaseView colonna : casual.getTavolo().getTableaus()) {
                assertTrue(colonna.isVuota());
            }
        }
        BaseView colonna1 = casual.findViewById(R.id.casual1), colonna2 = casual.findViewById(R.id.casual2);
        Tavoli.poni(colonna1, Seme.COPPE, 7);
        Tavoli.poni(colonna2, Seme.COPPE, 6);
        Tavoli.trascina(colonna2.getCartaViewInCima(), colonna1);
        // A six of hearts on a seven of hearts is refused because the suit is the same.
        assertEquals(1, colonna1.quanteCarte());
        Tavoli.poni(colonna2, Seme.SPADE, 6);
        Tavoli.trascina(colonna2.getCartaViewInCima(), colonna1);
        // A six of spades is accepted, and it leaves the source column empty.
        assertEquals(2, colonna1.quanteCarte());
        assertTrue(colonna2.isVuota());

        Tavoli.quasiComplete(casual.getTavolo().getSequenze(), 10);
        Tavoli.poni(colonna2, Seme.SPADE, 10);
        // The heel is emptied first, so no cards remain there when the winning move is made.
        casual.getMazzoContainer().getTalloneView().svuota();
        Tavoli.trascina(colonna2.getCartaViewInCima(), casual.getTavolo().getSequenze().get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
