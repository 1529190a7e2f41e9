/*
 * Checks the Talpa table. The first test, in both hand modes, waits for the four aces to reach
 * their bases in the order denari, coppe, bastoni, spade, then checks 52 spaces of which 4 are
 * empty. A hole refuses a card of the wrong suit and takes one of the matching suit, and the last
 * king onto its base wins. The second test deals a sorted deck, asks the menu for a hint and plays
 * the highlighted card into the highlighted hole, reading the highlight through the private
 * "suggerita" field with accesa.
 */
package com.lanralia.app.solitari.tavolo.tappabuchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.ApriMenuButton;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalpaTest {

    @Test
    public void dealsFourRowsSendsTheAcesHomeFillsHolesBySuitAndWinsOnFullBases() {
        // Kept outside the loop so that the play below uses the right-hand activity.
        TalpaActivity talpa = null;
        Seme[] semi = {Seme.DENARI, Seme.COPPE, Seme.BASTONI, Seme.SPADE};
        for (boolean destra : new boolean[]{false, true}) {
            talpa = Tavoli.avvia(TalpaActivity.class, destra);
            // The aces move to their bases after the deal, so the base checks wait first.
            Tavoli.attendi(3000);
            // Base i must show the ace of semi[i] on top.
            for (int i = 0; i < 4; i++) {
                assertTrue(talpa.getTavolo().getSequenze().get(i).getCartaInCima().equalsBySemeAndNumero(semi[i], 1));
            }
            int vuoti = 0;
            for (TableauBaseView posto : talpa.getTavolo().getTableaus()) {
                vuoti += posto.isVuota() ? 1 : 0;
            }
            // 52 spaces, of which the 4 emptied by the aces are the only holes.
            assertEquals(52, talpa.getTavolo().getTableaus().size());
            assertEquals(4, vuoti);
        }
        TavoloV4Layout tavolo = talpa.getTavolo();
        // Spaces are found by "row_column" tags; hole 1_2 lies between 1_1 and 1_3.
        BaseView buco = tavolo.findViewWithTag("1_2"), sorgente = tavolo.findViewWithTag("1_5");
        Tavoli.poni(tavolo.findViewWithTag("1_1"), Seme.COPPE, 5);
        Tavoli.poni(tavolo.findViewWithTag("1_3"), Seme.BASTONI, 2);
        buco.svuota();
        Tavoli.poni(sorgente, Seme.SPADE, 6);
        // With coppe 5 at 1_1 on the left, a spade 6 is refused and the hole stays empty.
        Tavoli.trascina(sorgente.getCartaViewInCima(), buco);
        assertTrue(buco.isVuota());
        Tavoli.poni(sorgente, Seme.COPPE, 6);
        // The coppe 6, which follows the coppe 5 in the same suit, is accepted and the hole holds
        // one card.
        Tavoli.trascina(sorgente.getCartaViewInCima(), buco);
        assertEquals(1, buco.quanteCarte());

        // All spaces are emptied so that only the bases decide the end of the game.
        List<SequenzaBaseView> basi = tavolo.getSequenze();
        for (TableauBaseView posto : tavolo.getTableaus()) {
            posto.svuota();
        }
        // Bases 0 to 2 end with their king on top; the spade base gets a 12 in place of the king,
        // so the spade king is still to come.
        for (int i = 0; i < 4; i++) {
            Tavoli.poni(basi.get(i), semi[i], 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, i < 3 ? 13 : 12);
        }
        BaseView primo = tavolo.findViewWithTag("1_1");
        // The spade king is put in space 1_1 and dragged to its base; the space empties and the
        // victory dialog appears.
        Tavoli.poni(primo, semi[3], 13);
        Tavoli.trascina(primo.getCartaViewInCima(), basi.get(3));
        assertTrue(primo.isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    @Test
    public void theHintOnAFreshDealLightsAMoveIntoAHoleThatCanBeMade() throws Exception {
        // Odd numbers dealt first: the aces leave their holes in row 1 and no two can go home
        Mazzo mazzo = Risorse.getIstanza(RuntimeEnvironment.getApplication()).nuovoMazzoFrancese();
        // Sorting on a boolean key puts false first, so all odd numbers come before even ones,
        // each group from low to high.
        mazzo.getCarteRimaste().sort(Comparator.comparing((Carta c) -> c.getNumero() % 2 == 0).thenComparing(Carta::getNumero));
        // The sorted deck is passed in the intent through EXTRA_MAZZO_INIZIALE, so the activity
        // deals this order in place of a shuffle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalpaActivity.class).putExtra(SolitarioV4Activity.EXTRA_MAZZO_INIZIALE, (Parcelable) mazzo);
        TalpaActivity talpa = Robolectric.buildActivity(TalpaActivity.class, intent).setup().get();
        // The table is drawn and given time for the aces to move before the menu is opened.
        Tavoli.disegna(talpa);
        Tavoli.attendi(3000);
        TavoloV4Layout tavolo = talpa.getTavolo();
        // Taps each ApriMenuButton among the table's direct children to open the menu dialog.
        for (int i = 0; i < tavolo.getChildCount(); i++) {
            if (tavolo.getChildAt(i) instanceof ApriMenuButton) {
                Tavoli.tocca(tavolo.getChildAt(i));
            }
        }
        // The hint action must be enabled on a fresh deal; the confirmation dialog it opens is
        // then accepted with its positive button.
        View suggerisci = ShadowDialog.getLatestDialog().findViewById(R.id.azione_suggerisci_mossa).findViewById(R.id.azione_icona);
        assertTrue(suggerisci.isEnabled());
        suggerisci.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tavoli.attendi(1000);

        CartaV4View carta = null;
        BaseView buco = null;
        // A highlighted empty space becomes the hole and a highlighted top card the card to move;
        // if more than one qualifies, the last one scanned is kept.
        for (TableauBaseView posto : tavolo.getTableaus()) {
            if (posto.isVuota() && accesa(posto, BaseView.class)) {
                buco = posto;
            } else if (!posto.isVuota() && accesa(posto.getCartaViewInCima(), CartaV4View.class)) {
                carta = posto.getCartaViewInCima();
            }
        }
        // The highlighted card must land on the highlighted hole, where it becomes the top card.
        Tavoli.trascina(carta, buco);
        assertEquals(carta.getCarta(), buco.getCartaInCima());
    }

    /**
     * getDeclaredField sees only fields declared on the given class itself, not on its parent
     * classes, so classe must be the class that declares "suggerita": BaseView for a space and
     * CartaV4View for a card.
     */
    private static boolean accesa(View vista, Class<?> classe) throws Exception {
        Field suggerita = classe.getDeclaredField("suggerita");
        suggerita.setAccessible(true);
        return suggerita.getBoolean(vista);
    }
}
