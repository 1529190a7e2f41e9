/*
 * Checks the Re all'angolo table: in both hand modes the heel starts with 52 cards, no redeals and
 * sixteen empty spaces. It then shows that a second tap on the heel does nothing while the well
 * holds a card, that a king is refused by a space other than the first, and that filling space 0
 * after the tagged spaces are filled brings up the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReAllAngoloTest {

    @Test
    public void turnsTheHeelOnlyOnAnEmptyWellPutsFiguresOnTheirLettersAndWinsWhenAllAreIn() {
        // Declared outside the loop so the play steps after it use the activity started in the
        // last round, the right-hand one.
        ReAllAngoloActivity re = null;
        for (boolean destra : new boolean[]{false, true}) {
            re = Tavoli.avvia(ReAllAngoloActivity.class, destra);
            MazzoContainer mazzo = re.getMazzoContainer();
            // In right-hand mode the heel sits left of the well; in left-hand mode it sits right
            // of it.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(52, mazzo.getTalloneView().quanteCarte());
            assertEquals(0, mazzo.getDistribuzioniDisponibili());
            assertEquals(16, re.getTavolo().getTableaus().size());
            for (TableauBaseView posto : re.getTavolo().getTableaus()) {
                assertTrue(posto.isVuota());
            }
        }
        PozzoBaseView pozzo = re.getMazzoContainer().getPozzoView();
        // Two taps, yet only one card reaches the well and the heel drops from 52 to 51: the
        // second tap is ignored while the well is not empty.
        Tavoli.tocca(re.getMazzoContainer().getTalloneView().getCartaViewInCima());
        Tavoli.tocca(re.getMazzoContainer().getTalloneView().getCartaViewInCima());
        assertEquals(1, pozzo.quanteCarte());
        assertEquals(51, re.getMazzoContainer().getTalloneView().quanteCarte());

        List<TableauBaseView> griglia = re.getTavolo().getTableaus();
        // The well is replaced by the coppe king, which space 5 refuses and leaves empty.
        Tavoli.poni(pozzo, Seme.COPPE, 13);
        Tavoli.trascina(pozzo.getCartaViewInCima(), griglia.get(5));
        assertTrue(griglia.get(5).isVuota());
        // Spaces 1 to 15 with a tag get a spade by tag: "K" gives 13, "Q" gives 12, any other tag
        // 11; untagged spaces are left empty.
        for (TableauBaseView posto : griglia.subList(1, 16)) {
            if (posto.getTag() != null) {
                Tavoli.poni(posto, Seme.SPADE, "K".equals(posto.getTag()) ? 13 : "Q".equals(posto.getTag()) ? 12 : 11);
            }
        }
        // Space 0 is skipped by the loop above; the king from the well is accepted there, its top
        // becomes 13 and the victory dialog follows.
        Tavoli.trascina(pozzo.getCartaViewInCima(), griglia.get(0));
        assertEquals(13, griglia.get(0).getCartaInCima().getNumero());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
