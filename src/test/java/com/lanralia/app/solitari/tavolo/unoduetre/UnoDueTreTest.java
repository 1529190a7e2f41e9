/*
 * Checks the Uno due tre table in both waste positions, then rigs the stock with three cups for
 * the game started last. Each tap turns one card against a counter that shows 1 after the first
 * turn.
 */
package com.lanralia.app.solitari.tavolo.unoduetre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnoDueTreTest {

    @Test
    public void countsOneTwoThreeOnEachTurnAndLosesOnTheSecondMatch() {
        UnoDueTreActivity unoDueTre = null;
        for (boolean destra : new boolean[]{false, true}) {
            unoDueTre = Tavoli.avvia(UnoDueTreActivity.class, destra);
            MazzoContainer mazzo = unoDueTre.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(40, mazzo.getTalloneView().quanteCarte());
        }
        MazzoContainer mazzo = unoDueTre.getMazzoContainer();
        Counter counter = unoDueTre.findViewById(R.id.counter);
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 3));
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 2));
        // The five is on top. The turns meet the counts 1, 2, 3 with the cards 5, 2, 3, so the
        // second and third turns match.
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.COPPE, 5));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertEquals(1, counter.getCounter());
        assertEquals(1, mazzo.getPozzoView().quanteCarte());
        Tavoli.trascina(mazzo.getPozzoView().getCartaViewInCima(), counter);
        // The counter does not take the waste's five, which stays on the waste.
        assertEquals(1, mazzo.getPozzoView().quanteCarte());

        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        // The first match, a two on the count of two, opens no dialog. The second, a three on
        // three, loses.
        assertNull(ShadowDialog.getLatestDialog());
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
