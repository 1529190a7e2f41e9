/*
 * Sets up and judges a solitaire game with 16 tableau piles and 4 sequence piles. popolaTableau
 * deals 40 cards from the deck into the piles and turns up only the top card of each.
 * getStatoSolitario returns 1 when all four sequences are complete. It returns -1 when no top card
 * can move to another pile or onto a sequence, and 0 otherwise. The tableau rules come from each
 * pile's puoAggiungere, so the stuck check follows whatever rule those views apply.
 */
package com.lanralia.app.solitari.tavolo.bidoncino;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoncinoActivity extends SolitarioV4Activity {
    private TableauBaseView cartaBidone1;
    private TableauBaseView cartaBidone2;
    private TableauBaseView cartaBidone3;
    private TableauBaseView cartaBidone4;
    private TableauBaseView cartaBidone5;
    private TableauBaseView cartaBidone6;
    private TableauBaseView cartaBidone7;
    private TableauBaseView cartaBidone8;
    private TableauBaseView cartaBidone9;
    private TableauBaseView cartaBidone10;
    private TableauBaseView cartaBidone11;
    private TableauBaseView cartaBidone12;
    private TableauBaseView cartaBidone13;
    private TableauBaseView cartaBidone14;
    private TableauBaseView cartaBidone15;
    private TableauBaseView cartaBidone16;

    private SequenzaBaseView s1;
    private SequenzaBaseView s2;
    private SequenzaBaseView s3;
    private SequenzaBaseView s4;

    /**
     * Takes numCarte cards off the top of the deck and only turns face up the last one, so each
     * pile shows just its top card. For example, with 3 cards, cards 0 and 1 stay covered and card
     * 2 is uncovered. A count of 0 deals nothing.
     */
    private void initCartaBidone(BaseView cartaBidone, int numCarte) {
        for (int i = 0; i < numCarte; i++) {
            if (i == numCarte - 1) {
                cartaBidone.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
            } else {
                cartaBidone.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
            }
        }
    }

    /**
     * The pile sizes of 3 and 2 add up to 40 cards. The sequence views s1 to s4 are bound before
     * verificaFine runs, because getStatoSolitario reads them.
     */
    @Override protected void popolaTableau() {
        cartaBidone1 = findViewById(R.id.bidone1);
        initCartaBidone(cartaBidone1, 3);

        cartaBidone2 = findViewById(R.id.bidone2);
        initCartaBidone(cartaBidone2, 2);

        cartaBidone3 = findViewById(R.id.bidone3);
        initCartaBidone(cartaBidone3, 2);

        cartaBidone4 = findViewById(R.id.bidone4);
        initCartaBidone(cartaBidone4, 3);

        cartaBidone5 = findViewById(R.id.bidone5);
        initCartaBidone(cartaBidone5, 2);

        cartaBidone6 = findViewById(R.id.bidone6);
        initCartaBidone(cartaBidone6, 3);

        cartaBidone7 = findViewById(R.id.bidone7);
        initCartaBidone(cartaBidone7, 3);

        cartaBidone8 = findViewById(R.id.bidone8);
        initCartaBidone(cartaBidone8, 2);

        cartaBidone9 = findViewById(R.id.bidone9);
        initCartaBidone(cartaBidone9, 2);

        cartaBidone10 = findViewById(R.id.bidone10);
        initCartaBidone(cartaBidone10, 3);

        cartaBidone11 = findViewById(R.id.bidone11);
        initCartaBidone(cartaBidone11, 3);

        cartaBidone12 = findViewById(R.id.bidone12);
        initCartaBidone(cartaBidone12, 2);

        cartaBidone13 = findViewById(R.id.bidone13);
        initCartaBidone(cartaBidone13, 3);

        cartaBidone14 = findViewById(R.id.bidone14);
        initCartaBidone(cartaBidone14, 2);

        cartaBidone15 = findViewById(R.id.bidone15);
        initCartaBidone(cartaBidone15, 2);

        cartaBidone16 = findViewById(R.id.bidone16);
        initCartaBidone(cartaBidone16, 3);

        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);

        verificaFine();
    }

    /**
     * A win is checked first, so a finished game never reports -1 even when no move is left.
     */
    @Override public int getStatoSolitario() {
        if (s1.isCompleta() && s2.isCompleta() && s3.isCompleta() && s4.isCompleta()) {
            return 1;
        }

        TableauBaseView[] bidoni = {
                cartaBidone1, cartaBidone2, cartaBidone3, cartaBidone4,
                cartaBidone5, cartaBidone6, cartaBidone7, cartaBidone8,
                cartaBidone9, cartaBidone10, cartaBidone11, cartaBidone12,
                cartaBidone13, cartaBidone14, cartaBidone15, cartaBidone16
        };

        // no move left between tableaus or onto the sequences
        if (controlloIncrociato(bidoni)) {
            // The sequence check runs only when no tableau-to-tableau move exists. Both checks
            // must find nothing to move before the game reports -1.
            if (controlloIncrociato(new SequenzaBaseView[]{s1, s2, s3, s4}, bidoni)) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Returns false at the first top card that another pile accepts, and true only when no pair of
     * distinct piles allows a move. A top card is tried only if its rank is below 10, or is 10
     * with more than one card under its base. So a 10 already alone in a pile is never counted as
     * a move, and ranks above 10 are never tried.
     */
    private boolean controlloIncrociato(TableauBaseView[] carte) {
        for (int i = 0; i < carte.length; i++) {
            for (int k = 0; k < carte.length; k++) {
                if (i != k) {
                    CartaV4View cartaViewInCima = carte[i].getCartaViewInCima();
                    if (cartaViewInCima != null) {
                        if (cartaViewInCima.getCarta().getNumero() < 10 || cartaViewInCima.getCarta().getNumero() == 10 && cartaViewInCima.getBase().quanteCarte() > 1) {
                            if (carte[k].puoAggiungere(cartaViewInCima.getCarta())) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns false as soon as any tableau's top card fits any of the four sequences. Empty
     * tableaus, and tops with no card, are skipped.
     */
    private boolean controlloIncrociato(SequenzaBaseView[] carteV, TableauBaseView[] carte) {
        for (SequenzaBaseView cartaV : carteV) {
            for (TableauBaseView carta : carte) {
                if (carta.getCartaViewInCima() != null && carta.getCartaViewInCima().getCarta() != null && cartaV.puoAggiungere(carta.getCartaViewInCima().getCarta())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A win counts as special only if it took at most 45 moves.
     */
    @Override protected boolean isSpeciale() {
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 45;
    }

    /**
     * Automatic completion is allowed once every tableau is uncovered and in order.
     */
    @Override protected boolean verificaCompletamentoAutomatico() {
        return tuttiTableausScopertiEOrdinati();
    }

    /**
     * On screens whose width-to-height ratio is below SOGLIA_RATIO, cards shrink more for a wider
     * Italian style: 0.82 in the non-free build and 0.92 in the free build. Other styles shrink to
     * 0.95. Screens at or above the threshold use the base scale.
     */
    @Override protected float getPercentualeResizeCarte() {
        float pus;
        double rapportoLarghezzaAltezza = Risorse.getIstanza(this).getRapportoLarghezzaAltezza();

        if (rapportoLarghezzaAltezza < Risorse.SOGLIA_RATIO) {
            if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle()))) {
                if (!appFree) {
                    pus = 0.82f;
                } else {
                    pus = 0.92f;
                }
            } else {
                pus = 0.95f;
            }
        } else {
            pus = super.getPercentualeResizeCarte();
        }

        return pus;
    }

    @Override protected int getTavoloLayoutID() {
        return R.layout.v4_bidoncino_activity;
    }
}
