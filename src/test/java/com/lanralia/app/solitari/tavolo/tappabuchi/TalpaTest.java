package com.lanralia.app.solitari.tavolo.tappabuchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalpaTest {

    @Test
    public void dealsFourRowsSendsTheAcesHomeFillsHolesBySuitAndWinsOnFullBases() {
        TalpaActivity talpa = null;
        Seme[] semi = {Seme.DENARI, Seme.COPPE, Seme.BASTONI, Seme.SPADE};
        for (boolean destra : new boolean[]{false, true}) {
            talpa = Tavoli.avvia(TalpaActivity.class, destra);
            Tavoli.attendi(3000);
            for (int i = 0; i < 4; i++) {
                assertTrue(talpa.getTavolo().getSequenze().get(i).getCartaInCima().equalsBySemeAndNumero(semi[i], 1));
            }
            int vuoti = 0;
            for (TableauBaseView posto : talpa.getTavolo().getTableaus()) {
                vuoti += posto.isVuota() ? 1 : 0;
            }
            assertEquals(52, talpa.getTavolo().getTableaus().size());
            assertEquals(4, vuoti);
        }
        TavoloV4Layout tavolo = talpa.getTavolo();
        BaseView buco = tavolo.findViewWithTag("1_2"), sorgente = tavolo.findViewWithTag("1_5");
        Tavoli.poni(tavolo.findViewWithTag("1_1"), Seme.COPPE, 5);
        Tavoli.poni(tavolo.findViewWithTag("1_3"), Seme.BASTONI, 2);
        buco.svuota();
        Tavoli.poni(sorgente, Seme.SPADE, 6);
        Tavoli.trascina(sorgente.getCartaViewInCima(), buco);
        assertTrue(buco.isVuota());
        Tavoli.poni(sorgente, Seme.COPPE, 6);
        Tavoli.trascina(sorgente.getCartaViewInCima(), buco);
        assertEquals(1, buco.quanteCarte());

        List<SequenzaBaseView> basi = tavolo.getSequenze();
        for (TableauBaseView posto : tavolo.getTableaus()) {
            posto.svuota();
        }
        for (int i = 0; i < 4; i++) {
            Tavoli.poni(basi.get(i), semi[i], 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, i < 3 ? 13 : 12);
        }
        BaseView primo = tavolo.findViewWithTag("1_1");
        Tavoli.poni(primo, semi[3], 13);
        Tavoli.trascina(primo.getCartaViewInCima(), basi.get(3));
        assertTrue(primo.isVuota());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolitariV4VittoriaDialog);
    }
}
