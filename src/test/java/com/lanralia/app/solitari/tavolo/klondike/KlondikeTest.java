package com.lanralia.app.solitari.tavolo.klondike;

import static org.junit.Assert.assertEquals;

import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {

    @Test
    public void dealsOneToSevenCardsIntoItsColumnsAndTheRestIntoTheStock() {
        KlondikeActivity klondike = Tavoli.avvia(KlondikeActivity.class);
        List<TableauBaseView> colonne = klondike.getTavolo().getTableaus();
        assertEquals(7, colonne.size());
        int distribuite = 0;
        for (TableauBaseView colonna : colonne) {
            distribuite += colonna.quanteCarte();
        }
        assertEquals(28, distribuite);
        assertEquals(52 - 28, klondike.getMazzoContainer().getTalloneView().quanteCarte());
    }
}
