/*
 * Checks the Presepe table in both hand modes: the deal puts five cards on each of the eight
 * piles, and the named slots are tested by staging cards with Tavoli.poni and dragging them with
 * Tavoli.trascina. One coin card is accepted into the fante slot where a spade is refused, and the
 * spade 10 that completes the third base brings up the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.presepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresepeTest {

    @Test
    public void dealsEightPilesOfFiveAndWinsWithTheBasesBuiltAndEachCoinInItsHut() {
        // The whole check runs once with destra false and once with destra true, so each hand mode
        // is dealt and played on a fresh activity.
        for (boolean destra : new boolean[]{false, true}) {
            PresepeActivity presepe = Tavoli.avvia(PresepeActivity.class, destra);
            int[] pile = {R.id.presepe1, R.id.presepe2, R.id.presepe3, R.id.presepe4, R.id.presepe5, R.id.presepe6, R.id.presepe7, R.id.presepe8};
            for (int id : pile) {
                assertEquals(5, ((BaseView) presepe.findViewById(id)).quanteCarte());
            }
            List<SequenzaBaseView> basi = presepe.getTavolo().getSequenze();
            // Tavoli.poni sets a view to exactly the listed cards, so coppe and bastoni bases end
            // at 10 and the spade base stops at 9, one card short.
            Tavoli.poni(basi.get(0), Seme.COPPE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(1), Seme.BASTONI, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            Tavoli.poni(basi.get(2), Seme.SPADE, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            // The asso and cavallo slots get the coin ace and coin 9, leaving the fante slot empty
            // for the moves below.
            Tavoli.poni(presepe.findViewById(R.id.presepe_asso), Seme.DENARI, 1);
            Tavoli.poni(presepe.findViewById(R.id.presepe_cavallo), Seme.DENARI, 9);
            BaseView pila1 = presepe.findViewById(R.id.presepe1), fante = presepe.findViewById(R.id.presepe_fante);
            // Pile 1 now holds only the spade 10 that closes the spade base, and pile 2 only the
            // coin 8 meant for the fante slot.
            Tavoli.poni(pila1, Seme.SPADE, 10);
            Tavoli.poni(presepe.findViewById(R.id.presepe2), Seme.DENARI, 8);
            // Piles 3 to 8 are emptied so that their dealt cards play no part in the outcome.
            for (int i = 2; i < 8; i++) {
                ((BaseView) presepe.findViewById(pile[i])).svuota();
            }

            // The spade 10 is refused by the fante slot, which stays at zero cards.
            Tavoli.trascina(pila1.getCartaViewInCima(), fante);
            assertEquals(0, fante.quanteCarte());
            // The coin 8 from pile 2 is accepted, so the fante slot ends with one card.
            Tavoli.trascina(((BaseView) presepe.findViewById(R.id.presepe2)).getCartaViewInCima(), fante);
            assertEquals(1, fante.quanteCarte());
            // Dropping the spade 10 on the third base gives it 1 to 10, and the latest dialog must
            // be the showing victory dialog.
            Tavoli.trascina(pila1.getCartaViewInCima(), basi.get(2));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SolitariV4VittoriaDialog && dialog.isShowing());
        }
    }
}
