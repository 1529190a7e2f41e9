/*
 * gioca drives a whole Spiderette game for any activity with a heel and checks how many suits its
 * deck uses, and the test in this file calls it for the one-suit game. In both hand modes it
 * checks the deal of one to seven cards per column, where only the top is face up, and the 24
 * cards of the heel. On the right-hand activity it then deals the heel one card per column and
 * builds down in one suit. Finally it completes a king-to-ace run, waits for that run to move onto
 * the fourth base, and expects the victory dialog.
 */
package com.lanralia.app.solitari.tavolo.spiderette1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Spiderette1Test {

    /** Plays a Spiderette whose deck holds this many suits. */
    public static void gioca(Class<? extends SolitarioV4ConMazzoActivity> gioco, int quantiSemi) throws InterruptedException {
        // Declared outside the loop so the play after it uses the right-hand activity from the
        // last round.
        SolitarioV4ConMazzoActivity spiderette = null;
        for (boolean destra : new boolean[]{false, true}) {
            spiderette = Tavoli.avvia(gioco, destra);
            BaseView tallone = spiderette.getMazzoContainer().getTalloneView();
            // In right-hand mode the heel lies left of the well.
            assertEquals(destra, tallone.getX() < spiderette.getMazzoContainer().getPozzoView().getX());
            Set<Seme> semi = new HashSet<>();
            List<TableauBaseView> colonne = spiderette.getTavolo().getTableaus();
            // Column i holds i + 1 cards, only the last face up; each suit found is recorded for
            // the suit count.
            for (int i = 0; i < 7; i++) {
                assertEquals(i + 1, colonne.get(i).quanteCarte());
                for (int j = 0; j <= i; j++) {
                    Carta carta = colonne.get(i).getCartaV4ViewAtIndex(j).getCarta();
                    assertEquals(j == i, carta.isScoperta());
                    semi.add(carta.getSeme());
                }
            }
            assertEquals(24, tallone.quanteCarte());
            assertEquals(0, spiderette.getMazzoContainer().getDistribuzioniDisponibili());
            // The 24 heel cards also go into the set, so all 28 + 24 cards are counted.
            for (int j = 0; j < 24; j++) {
                semi.add(tallone.getCartaV4ViewAtIndex(j).getCarta().getSeme());
            }
            // The number of distinct suits must equal quantiSemi, e.g. 1 for Spiderette1 and 2 for
            // Spiderette2.
            assertEquals(quantiSemi, semi.size());
        }
        List<TableauBaseView> colonne = spiderette.getTavolo().getTableaus();
        BaseView tallone = spiderette.getMazzoContainer().getTalloneView();
        // One tap deals a card to each column; the real sleep and Tavoli.attendi let the animated
        // deal finish before the counts are checked.
        Tavoli.tocca(tallone.getCartaViewInCima());
        Thread.sleep(500);
        Tavoli.attendi(5000);
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 2, colonne.get(i).quanteCarte());
        }
        // Each column now holds i + 2 cards and the heel has 24 − 7 = 17.
        assertEquals(17, tallone.quanteCarte());

        // All staged cards take the suit now on top of column 0, so only the numbers differ.
        Seme seme = colonne.get(0).getCartaInCima().getSeme();
        Tavoli.poni(colonne.get(0), seme, 9);
        Tavoli.poni(colonne.get(1), seme, 5);
        // A 5 on a 9 is refused, so column 0 keeps one card.
        Tavoli.trascina(colonne.get(1).getCartaViewInCima(), colonne.get(0));
        assertEquals(1, colonne.get(0).quanteCarte());
        // An 8 on the 9 is accepted, so column 0 holds two.
        Tavoli.poni(colonne.get(1), seme, 8);
        Tavoli.trascina(colonne.get(1).getCartaViewInCima(), colonne.get(0));
        assertEquals(2, colonne.get(0).quanteCarte());

        // Bases 0 to 2 get a king each; base 3 stays free to take the run completed below.
        List<NeutralBaseView> basi = spiderette.getTavolo().getBasi(NeutralBaseView.class);
        for (int i = 0; i < 3; i++) {
            Tavoli.poni(basi.get(i), seme, 13);
        }
        // The heel is emptied and column 0 is set to 13 down to 2, so the ace from column 1
        // completes the run.
        tallone.svuota();
        Tavoli.poni(colonne.get(0), seme, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2);
        Tavoli.poni(colonne.get(1), seme, 1);
        Tavoli.trascina(colonne.get(1).getCartaViewInCima(), colonne.get(0));
        // The run moves to its base with an animation: up to 300 rounds of a 20 ms sleep plus
        // Tavoli.attendi(100), stopping as soon as the victory dialog appears.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog); i++) {
            Thread.sleep(20);
            Tavoli.attendi(100);
        }
        assertTrue(colonne.get(0).isVuota());
        // Column 0 is emptied and base 3 holds all 13 cards of the run.
        assertEquals(13, basi.get(3).quanteCarte());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }

    @Test
    public void dealsOneToSevenOfOneSuitDealsTheHeelOnePerColumnBuildsDownAndWinsOnFourRuns() throws Exception {
        gioca(Spiderette1Activity.class, 1);
    }
}
