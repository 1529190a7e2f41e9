package com.lanralia.app.solitari.tavolo.napoleone;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

/**
 * Napoleon layout: four foundations started with the aces of each suit and eight tableaus, four
 * dealt with four face-up cards and four with five (36 cards dealt plus the 4 aces).
 */
public class NapoleoneActivity extends SolitarioV4Activity {

    private SequenzaBaseView s1;
    private SequenzaBaseView s2;
    private SequenzaBaseView s3;
    private SequenzaBaseView s4;

    private NapoleoneTableauView t1;
    private NapoleoneTableauView t2;
    private NapoleoneTableauView t3;
    private NapoleoneTableauView t4;
    private NapoleoneTableauView t5;
    private NapoleoneTableauView t6;
    private NapoleoneTableauView t7;
    private NapoleoneTableauView t8;

    /**
     * Deals four face-up cards onto t, plus a fifth when scoperta is true; every card comes off
     * the top of mazzo, so the call order fixes which cards each tableau gets.
     */
    private void initTableauView(NapoleoneTableauView t, boolean scoperta) {
        // Mettiamo subito le quattro scoperte
        for (int i = 0 ; i < 4 ; i++) {
            final Carta carta = mazzo.prendiCartaInCimaAlMazzo().scopri();
            t.aggiungiCartaInCima(carta);
        }
        // Aggiungiamo una quinta carta scoperta, se necessario
        if (scoperta) {
            final Carta carta = mazzo.prendiCartaInCimaAlMazzo().scopri();
            t.aggiungiCartaInCima(carta);
        }
    }

    @Override
    protected void popolaTableau() {
        // Prendiamo le basi
        s1 = (SequenzaBaseView) findViewById(R.id.sequenza1);
        s2 = (SequenzaBaseView) findViewById(R.id.sequenza2);
        s3 = (SequenzaBaseView) findViewById(R.id.sequenza3);
        s4 = (SequenzaBaseView) findViewById(R.id.sequenza4);

        // Mettiamo subito l'Asso
        s1.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.DENARI).scopri());
        s2.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.BASTONI).scopri());
        s3.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.COPPE).scopri());
        s4.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.SPADE).scopri());

        // Prendiamo i primi 4 tableau e li popoliamo
        t1 = (NapoleoneTableauView) findViewById(R.id.t1);
        t2 = (NapoleoneTableauView) findViewById(R.id.t2);
        t3 = (NapoleoneTableauView) findViewById(R.id.t3);
        t4 = (NapoleoneTableauView) findViewById(R.id.t4);
        initTableauView(t1, false);
        initTableauView(t2, false);
        initTableauView(t3, false);
        initTableauView(t4, false);
        // Prendiamo i secondi 4 tableau e li popoliamo
        t5 = (NapoleoneTableauView) findViewById(R.id.t5);
        t6 = (NapoleoneTableauView) findViewById(R.id.t6);
        t7 = (NapoleoneTableauView) findViewById(R.id.t7);
        t8 = (NapoleoneTableauView) findViewById(R.id.t8);
        initTableauView(t5, true);
        initTableauView(t6, true);
        initTableauView(t7, true);
        initTableauView(t8, true);

        // Controlliamo se il gioco è in stallo o in completamento automatico
        verificaFine();
    }

    @Override
    protected int getStatoSolitario() {
        // Se le sequenze sono tutte complete, stop con vittoria
        if (s1.isCompleta() && s2.isCompleta() && s3.isCompleta() && s4.isCompleta()) {
            return 1;
        }

        // Se non ci sono più mosse, stop con sconfitta
        for (TableauBaseView t : tavolo.getTableaus()) {
            final Carta cartaInCima = t.getCartaInCima();
            // An empty tableau accepts any card, so a move always exists.
            if (cartaInCima == null) {
                return 0;
            }
            // Vediamo se la carta è aggiungibile nelle sequenze
            if (s1.puoAggiungere(cartaInCima)) {
                return 0;
            }
            if (s2.puoAggiungere(cartaInCima)) {
                return 0;
            }
            if (s3.puoAggiungere(cartaInCima)) {
                return 0;
            }
            if (s4.puoAggiungere(cartaInCima)) {
                return 0;
            }
            // Vediamo se la carta è aggiungibile in altri tableau
            for (TableauBaseView tt : tavolo.getTableaus()) {
                // A card is never checked against its own tableau.
                if (t == tt) {
                    continue;
                }
                if (tt.puoAggiungere(cartaInCima)) {
                    return 0;
                }
            }
        }

        return -1;
    }

    @Override
    protected boolean isSpeciale() {
        // Vittoria in non più di 50 mosse
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 50;
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        // Verifichiamo che tutti i tableau siano scoperti
        return tuttiTableausScopertiEOrdinati();
    }

    @Override
    protected SuggeritoreMosse getSuggeritore() {
        return new SuggeritoreMosseNapoleone(this);
    }

    @Override
    protected float getPercentualeResizeCarte() {
        // Verifichiamo qual è il rapporto tra larghezza e altezza della carta
        final double rapporto = Risorse.getIstanza(this).getRapportoLarghezzaAltezza();
        // Borderline
        if (rapporto < Risorse.SOGLIA_RATIO) {
            if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle()))) {
                // In questo caso ridimensioniamo sapendo che le carte saranno più strette della norma
                return appFree ? 0.9f : 0.82f;
            } else {
                // Altri stili italiani hanno un rapporto altezza larghezza vicino a quello delle French Deck
                if (!appFree) {
                    return 0.9f;
                }
            }
        }

        // Comportamento normale
        return super.getPercentualeResizeCarte();
    }

    @Override
    protected int getTavoloLayoutID() {
        return R.layout.v4_napoleone_activity;
    }

}
