/*
 * Starts Orologio once for each hand and checks twelve hours with one face-up card each and 28
 * cards in the stock. On the last activity it turns a card with hour 0's rank to the well. It
 * checks that tapping an hour of another rank leaves that card face up, while tapping hour 0 turns
 * its card down. It then covers every hour but one and turns a card matching nothing, which must
 * end in the loss dialog.
 */
package com.lanralia.app.solitari.tavolo.orologio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrologioTest {

    @Test
    public void dealsOneCardPerHourTurnsDownOnlyTheWellsRankAndLosesWhenTheLastCardMatchesNothing() {
        // Declared outside the loop so that the steps below use the activity from the destra pass.
        OrologioActivity orologio = null;
        for (boolean destra : new boolean[]{false, true}) {
            orologio = Tavoli.avvia(OrologioActivity.class, destra);
            MazzoContainer mazzo = orologio.getMazzoContainer();
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            assertEquals(12, orologio.getTavolo().getTableaus().size());
            for (TableauBaseView ora : orologio.getTavolo().getTableaus()) {
                assertEquals(1, ora.quanteCarte());
                assertTrue(ora.getCartaInCima().isScoperta());
            }
            // 40 cards less the twelve dealt to the hours leaves 28.
            assertEquals(40 - 12, mazzo.getTalloneView().quanteCarte());
        }
        MazzoContainer mazzo = orologio.getMazzoContainer();
        List<TableauBaseView> ore = orologio.getTavolo().getTableaus();
        Carta prima = ore.get(0).getCartaInCima();
        // The card has hour 0's rank but a different suit, so after the tap the well's rank equals
        // hour 0's rank.
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(prima.getSeme() == Seme.SPADE ? Seme.COPPE : Seme.SPADE, prima.getNumero()));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertEquals(prima.getNumero(), mazzo.getPozzoView().getCartaInCima().getNumero());
        TableauBaseView altra = ore.get(1);
        // Steps forward from hour 1 to the first hour whose rank differs from the well's.
        while (altra.getCartaInCima().getNumero() == prima.getNumero()) {
            altra = ore.get(ore.indexOf(altra) + 1);
        }
        Tavoli.tocca(altra.getCartaViewInCima());
        assertTrue(altra.getCartaInCima().isScoperta());
        Tavoli.tocca(ore.get(0).getCartaViewInCima());
        // The check is on the Carta object read before the tap, so it shows that the card itself
        // was turned down.
        assertFalse(prima.isScoperta());

        // Every hour except altra is covered, so altra's card is the only face-up card left.
        for (TableauBaseView ora : ore) {
            if (ora != altra) {
                ora.getCartaInCima().copri();
            }
        }
        mazzo.getTalloneView().svuota();
        // The rank is altra's rank mod 10 plus 1: a 7 gives 8 and a 10 gives 1, so it never equals
        // altra's rank.
        mazzo.getTalloneView().aggiungiCartaInCima(new Carta(Seme.DENARI, altra.getCartaInCima().getNumero() % 10 + 1));
        Tavoli.tocca(mazzo.getTalloneView().getCartaViewInCima());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4SconfittaDialog);
    }
}
