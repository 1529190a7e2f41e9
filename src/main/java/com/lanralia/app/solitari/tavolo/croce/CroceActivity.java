/*
 * Deals the top five cards of the deck onto five cross piles and binds four sequence views. The
 * game stays open while the stock holds cards or while some cross top card or waste top card fits
 * on any cross pile or sequence. It is won when all four sequences are complete and lost
 * otherwise. Automatic completion needs an empty stock, a waste holding at most one card, and all
 * tableaus face-up and ordered.
 */
package com.lanralia.app.solitari.tavolo.croce;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

public class CroceActivity extends SolitarioV4ConMazzoActivity<Mazzo> {

    private CroceTableauBaseView cartaCroce1;
    private CroceTableauBaseView cartaCroce2;
    private CroceTableauBaseView cartaCroce3;
    private CroceTableauBaseView cartaCroce4;
    private CroceTableauBaseView cartaCroce5;

    private SequenzaBaseView s1;
    private SequenzaBaseView s2;
    private SequenzaBaseView s3;
    private SequenzaBaseView s4;

    @Override
    protected void popolaTableau() {
        cartaCroce1 = (CroceTableauBaseView) findViewById(R.id.croce1);
        // Each cross pile gets the next card taken from the top of the deck, with scopri()
        // applied, in order from croce1 to croce5.
        cartaCroce1.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaCroce2 = (CroceTableauBaseView) findViewById(R.id.croce2);
        cartaCroce2.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaCroce3 = (CroceTableauBaseView) findViewById(R.id.croce3);
        cartaCroce3.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaCroce4 = (CroceTableauBaseView) findViewById(R.id.croce4);
        cartaCroce4.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaCroce5 = (CroceTableauBaseView) findViewById(R.id.croce5);
        cartaCroce5.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        s1 = (SequenzaBaseView) findViewById(R.id.croce_sequenza1);
        s2 = (SequenzaBaseView) findViewById(R.id.croce_sequenza2);
        s3 = (SequenzaBaseView) findViewById(R.id.croce_sequenza3);
        s4 = (SequenzaBaseView) findViewById(R.id.croce_sequenza4);
    }

    // 0 = game still open, 1 = won, -1 = no moves left
    @Override
    public int getStatoSolitario() {
        // Cards left in the stock mean more cards can still be turned, so the sequences are not
        // checked yet.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }

        if (s1.isCompleta()
                && s2.isCompleta()
                && s3.isCompleta()
                && s4.isCompleta()
                ) {
            return 1;
        }

        // Any null entry in this array is skipped by the checks below.
        final Carta[] cartas = new Carta[]{
                cartaCroce1.getCartaInCima(),
                cartaCroce2.getCartaInCima(),
                cartaCroce3.getCartaInCima(),
                cartaCroce4.getCartaInCima(),
                cartaCroce5.getCartaInCima()
        };

        final SequenzaBaseView[] views = new SequenzaBaseView[]{s1, s2, s3, s4};
        final CroceTableauBaseView[] croci = new CroceTableauBaseView[]{
                cartaCroce1,
                cartaCroce2,
                cartaCroce3,
                cartaCroce4,
                cartaCroce5
        };

        // Each cross top card is tried against every cross pile. If one fits, a move remains and
        // the game is still open.
        if (!controlloIncrociato(croci, cartas)) {
            return 0;
        }

        if (!controlloIncrociato(views, cartas)) {
            return 0;
        }

        // The waste top card is checked only when the waste has cards, and it is tried against
        // both sequences and cross piles.
        if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
            final Carta cartaInCima = mazzoContainer.getPozzoView().getCartaInCima();
            if (!controlloIncrociato(views, cartaInCima)) {
                return 0;
            }
            if (!controlloIncrociato(croci, cartaInCima)) {
                return 0;
            }
        }

        // No stock card and no fitting card anywhere means the game is lost.
        return -1;
    }

    /**
     * Returns true only when no pile accepts any non-null card. The break leaves just the inner
     * loop, but once ok is false it stays false, so one accepting pile is enough to return false.
     */
    private boolean controlloIncrociato(final CroceTableauBaseView[] carteV, final Carta... carte) {
        boolean ok = true;
        for (final CroceTableauBaseView croce : carteV) {
            for (final Carta carta : carte) {
                if (carta != null) {
                    if (croce.isCartaAggiungibile(carta)) {
                        ok = false;
                        break;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Same test as the overload above, but against sequence views.
     */
    private boolean controlloIncrociato(final SequenzaBaseView[] carteV, final Carta... carte) {
        boolean ok = true;
        for (final SequenzaBaseView croce : carteV) {
            for (final Carta carta : carte) {
                if (carta != null) {
                    if (croce.isCartaAggiungibile(carta)) {
                        ok = false;
                        break;
                    }
                }
            }
        }
        return ok;
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta()
                && tuttiTableausScopertiEOrdinati();
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_croce_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_croce_activity_sx;
    }

    @Override
    protected boolean isSpeciale() {
        // Only exactly 100 moves counts, so 99 and 101 do not.
        return getNumeroMosse() == 100;
    }
}
