/*
 * Sets up and judges the Bidone table: sixteen tableau piles dealt from the deck, two or three
 * cards each with only the top one face up, plus four sequence views. getStatoSolitario reads
 * those fields and reports 1 when all four sequences are complete, 0 while some top card can still
 * move onto another pile or a sequence, and -1 otherwise. Scoring, auto-completion and card
 * scaling plug into the base activity through the remaining overrides.
 */
package com.lanralia.app.solitari.tavolo.bidone;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoneActivity extends SolitarioV4Activity{

    /**
     * Piles bound in popolaTableau; the deal puts 24 cards on the eight three-card piles and 16 on
     * the eight two-card piles, 40 in all.
     */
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
    /**
     * Sequence views, also bound in popolaTableau; getStatoSolitario dereferences them, so
     * popolaTableau must have run first.
     */
    private SequenzaBaseView s1;
    private SequenzaBaseView s2;
    private SequenzaBaseView s3;
    private SequenzaBaseView s4;


    /**
     * Deals numCarte cards from the top of mazzo onto the pile and turns up only the last: for 3,
     * cards 0 and 1 stay covered and card 2 is face up. Zero deals nothing.
     */
    private void initCartaBidone(BaseView cartaBidone, int numCarte){
        for(int i = 0; i < numCarte; i++){
            if(i == numCarte - 1 )
                cartaBidone.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
            else
                cartaBidone.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
        }
    }

    @Override
    protected void popolaTableau() {
        cartaBidone1 = findViewById(R.id.bidone1);
        initCartaBidone(cartaBidone1,  3);

        cartaBidone2 = findViewById(R.id.bidone2);
        initCartaBidone(cartaBidone2, 2);

        cartaBidone3 = findViewById(R.id.bidone3);
        initCartaBidone(cartaBidone3, 2);

        cartaBidone4 = findViewById(R.id.bidone4);
        initCartaBidone(cartaBidone4, 3);

        cartaBidone5 = findViewById(R.id.bidone5);
        initCartaBidone(cartaBidone5,  2);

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
        initCartaBidone(cartaBidone15,  2);

        cartaBidone16 = findViewById(R.id.bidone16);
        initCartaBidone(cartaBidone16, 3);

        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);

        // Runs last, once all sixteen piles and s1 to s4 are bound.
        verificaFine();
    }

    @Override
    public int getStatoSolitario() {
        // Checked first, so a finished table reports 1 even if moves remain.
        if (s1.isCompleta() && s2.isCompleta() && s3.isCompleta() && s4.isCompleta())
            return 1;
        //controllo i bidone
        TableauBaseView [] bidone = {cartaBidone1, cartaBidone2, cartaBidone3, cartaBidone4, cartaBidone5, cartaBidone6, cartaBidone7, cartaBidone8, cartaBidone9,
                cartaBidone10, cartaBidone11, cartaBidone12, cartaBidone13, cartaBidone14, cartaBidone15, cartaBidone16};
        if(!controlloIncrociato(bidone))
            return 0;
        if(!controlloIncrociato(new SequenzaBaseView[]{s1, s2, s3, s4}, bidone))
            return 0;
        // -1 only when neither pile-to-pile nor pile-to-sequence moves exist.
        return -1;
    }

    /**
     * Returns false as soon as the top card of one pile is accepted by a different pile; i != j
     * keeps a pile from being tested against itself, and empty source piles are skipped. Sixteen
     * piles give at most 16 × 15 = 240 checks.
     */
    private boolean controlloIncrociato(TableauBaseView [] carte){
        for(int i = 0; i < carte.length; i++){
            for(int j = 0; j < carte.length; j++){
                if(i != j && carte[i].getCartaViewInCima() != null){
                    if(carte[j].puoAggiungere(carte[i].getCartaViewInCima().getCarta()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Same test from every non-empty pile top onto each sequence; false means at least one such
     * move exists.
     */
    private boolean controlloIncrociato(SequenzaBaseView [] carteV, TableauBaseView [] carte){
        for(SequenzaBaseView cV : carteV){
            for (TableauBaseView c : carte){
                if(c.getCartaViewInCima() != null && c.getCartaViewInCima().getCarta() != null)
                    if(cV.puoAggiungere(c.getCartaViewInCima().getCarta()))
                        return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isSpeciale() {
        // Special result: a won game in 45 moves or fewer.
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 45;
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        return tuttiTableausScopertiEOrdinati();
    }

    @Override
    protected float getPercentualeResizeCarte() {
        // Below the aspect ratio threshold the cards shrink: 0.82 for wider deck styles without
        // appFree, 0.92 with it, 0.95 for narrower styles; otherwise the base scale applies.
        if(Risorse.getIstanza(this).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO){
            if(DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle()))) {
                if (!appFree)
                    return 0.82F;
                else
                    return 0.92F;
            }
            //se le carte invece sono più strette
            return 0.95F;
        } else
            return super.getPercentualeResizeCarte();
    }

    @Override
    protected int getTavoloLayoutID() {
        return R.layout.v4_bidone_activity;
    }
}
