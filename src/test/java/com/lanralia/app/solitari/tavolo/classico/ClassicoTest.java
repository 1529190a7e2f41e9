/*
 * Drives the Classico table under Robolectric for both hand settings. It checks the opening deal,
 * then a drag of a face-up card that carries the card on top of it, then the win once the fourth
 * sequence gets its last card. The loop leaves the activity from its last pass, with destra true,
 * in classico, so every step after the loop plays on that table.
 */
package com.lanralia.app.solitari.tavolo.classico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Carta;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassicoTest {

    @Test
    public void dealsOneToFiveCardsMovesAFaceUpCardWithTheCardsOnItAndWinsWithTheFourBases() {
        ClassicoActivity classico = null;
        for (boolean destra : new boolean[]{false, true}) {
            classico = Tavoli.avvia(ClassicoActivity.class, destra);
            MazzoContainer mazzo = classico.getMazzoContainer();
            // The stock lies left of the waste exactly when destra is true, so this one assertion
            // covers both layouts.
            assertEquals(destra, mazzo.getTalloneView().getX() < mazzo.getPozzoView().getX());
            List<TableauBaseView> colonne = classico.getTavolo().getTableaus();
            for (int i = 0; i < 5; i++) {
                assertEquals(i + 1, colonne.get(i).quanteCarte());
                assertTrue(colonne.get(i).getCartaInCima().isScoperta());
            }
            // The five columns hold 1 + 2 + 3 + 4 + 5 = 15 cards, which leaves 25 of the 40 in the
            // stock.
            assertEquals(40 - 15, mazzo.getTalloneView().quanteCarte());
        }
        BaseView colonna1 = classico.findViewById(R.id.classico1), colonna2 = classico.findViewById(R.id.classico2);
        Tavoli.poni(colonna1, Seme.COPPE, 8);
        Tavoli.poni(colonna2, Seme.COPPE, 7);
        colonna2.aggiungiCartaInCima(new Carta(Seme.SPADE, 6).scopri());
        // With a seven of COPPE at the bottom, the drag is refused and column 1 keeps its one
        // card. With a seven of BASTONI under the same six, the drag is accepted and column 1 goes
        // from 1 to 3 cards.
        Tavoli.trascina(colonna2.getCartaViewInFondo(), colonna1);
        assertEquals(1, colonna1.quanteCarte());
        Tavoli.poni(colonna2, Seme.BASTONI, 7);
        colonna2.aggiungiCartaInCima(new Carta(Seme.SPADE, 6).scopri());
        Tavoli.trascina(colonna2.getCartaViewInFondo(), colonna1);
        assertEquals(3, colonna1.quanteCarte());
        assertTrue(colonna2.isVuota());

        Tavoli.quasiComplete(classico.getTavolo().getSequenze(), 10);
        Tavoli.poni(colonna2, Seme.SPADE, 10);
        // The stock is emptied first, so the ten of SPADE dragged onto sequence index 3 is the
        // move that must bring up the win dialog.
        classico.getMazzoContainer().getTalloneView().svuota();
        Tavoli.trascina(colonna2.getCartaViewInCima(), classico.getTavolo().getSequenze().get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
