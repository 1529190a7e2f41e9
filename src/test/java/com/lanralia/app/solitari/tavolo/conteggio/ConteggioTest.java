/*
 * Plays Conteggio under Robolectric. The activity's counter follows the cards turned from the
 * stock, and the drags show which cards the sequence takes. The first test checks the 40-card deal
 * in both hand settings, accepts an ace turned at counter 1 and refuses a five turned next, then
 * reaches the loss dialog when the stock runs out. The second test wins by playing the waste's
 * last card with the stock empty, and reads local statistics to confirm the win was stored.
 */
package com.lanralia.app.solitari.tavolo.conteggio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConteggioTest {

    @Test
    public void playsOnTheSequenceOnlyTheCounterAndLosesUnder24WhenTheHeelRunsOut() {
        ConteggioActivity conteggio = null;
        for (boolean destra : new boolean[]{false, true}) {
            conteggio = Tavoli.avvia(ConteggioActivity.class, destra);
            MazzoContainer mazzo = conteggio.getMazzoContainer();
            // The stock sits left of the waste only when destra is true, and nothing is dealt out:
            // all 40 cards start in the stock.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
        }
        MazzoContainer mazzo = conteggio.getMazzoContainer();
        BaseView sequenza = conteggio.findViewById(R.id.sequenza);
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 1));
        // Tapping the top stock card turns this ace onto the waste and sets the counter to 1. The
        // drag then puts the ace on the sequence.
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertEquals(1, conteggio.getCounter().getCounter());
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), sequenza);
        assertEquals(1, sequenza.quanteCarte());
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 5));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        // The five turned next is refused, so the sequence still holds only the ace.
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), sequenza);
        assertEquals(1, sequenza.quanteCarte());

        // The stock now holds a single five of SPADE. Turning it leaves nothing to draw, and the
        // loss dialog must follow at once.
        mazzo.getTalloneView().svuota();
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.SPADE, 5));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }

    @Test
    public void playingTheWellsLastCardWithTheHeelEmptyWinsAndSavesTheWin() {
        ConteggioActivity conteggio = Tavoli.avvia(ConteggioActivity.class);
        MazzoContainer mazzo = conteggio.getMazzoContainer();
        BaseView sequenza = conteggio.findViewById(R.id.sequenza);
        // The sequence holds three cards before the ace is turned, and the stock holds only that
        // ace. The drag therefore empties both the stock and the waste.
        Tavoli.poni(sequenza, Seme.SPADE, 7, 8, 9);
        mazzo.getTalloneView().svuota();
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 1));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), sequenza);
        assertTrue(mazzo.getPozzoView().isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
        // Statistics are read from local storage under the game's resource name. Exactly one win
        // must be recorded there.
        assertEquals(1, RecordsAndStatsManager.getInstance(conteggio).getAllRecordsAndStatsFromLocal(conteggio).get(conteggio.getSolitario().getNomiRisorsa()).getVittorie());
    }
}
