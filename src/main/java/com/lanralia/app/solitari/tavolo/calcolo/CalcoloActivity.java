/*
 * Deals and judges the Calcolo table. popolaTableau binds four empty tableau piles, seeds the four
 * sequences with a face-up 1, 2, 3 and 4 in suits read from the intent extras SEME1 to SEME4
 * (random when absent), then empties the rest of the deck face up onto the pozzo. A listener
 * clears those extras on a new game and writes the current suits back on a restart, so the next
 * deal from the same intent reuses them. getStatoSolitario then scans the pozzo, tableau tops and
 * empty piles for any remaining move.
 */
package com.lanralia.app.solitari.tavolo.calcolo;

import android.content.Intent;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.List;

public class CalcoloActivity extends SolitarioV4ConMazzoActivity {

    private CalcoloTableauView calcolo1;
    private CalcoloTableauView calcolo2;
    private CalcoloTableauView calcolo3;
    private CalcoloTableauView calcolo4;
    private CalcoloSequenzaView sequenza1;
    private CalcoloSequenzaView sequenza2;
    private CalcoloSequenzaView sequenza3;
    private CalcoloSequenzaView sequenza4;
    /**
     * Suits of the four seed cards, kept so onRicomiciaPartita can store them back in the intent.
     */
    private Seme seme1;
    private Seme seme2;
    private Seme seme3;
    private Seme seme4;

    @Override
    protected void popolaTableau() {
        calcolo1 = findViewById(R.id.calcolo1);
        calcolo2 = findViewById(R.id.calcolo2);
        calcolo3 = findViewById(R.id.calcolo3);
        calcolo4 = findViewById(R.id.calcolo4);

        // The anonymous listener below captures it, so it must stay final.
        final Intent starterIntent = getIntent();
        seme1 = (Seme) starterIntent.getSerializableExtra("SEME1");
        if(seme1 == null)
            seme1 = Seme.getRandom();
        seme2 = (Seme) starterIntent.getSerializableExtra("SEME2");
        if(seme2 == null)
            seme2 = Seme.getRandom();
        seme3 = (Seme) starterIntent.getSerializableExtra("SEME3");
        if(seme3 == null)
            seme3 = Seme.getRandom();
        seme4 = (Seme) starterIntent.getSerializableExtra("SEME4");
        if(seme4 == null)
            seme4 = Seme.getRandom();

        setPartitaListener(new PartitaListener() {
            @Override
            public void onNuovaPartita() {
                starterIntent.removeExtra("SEME1");
                starterIntent.removeExtra("SEME2");
                starterIntent.removeExtra("SEME3");
                starterIntent.removeExtra("SEME4");
            }

            @Override
            public void onRicomiciaPartita() {
                starterIntent.putExtra("SEME1", seme1);
                starterIntent.putExtra("SEME2", seme2);
                starterIntent.putExtra("SEME3", seme3);
                starterIntent.putExtra("SEME4", seme4);
            }
        });



        sequenza1 = findViewById(R.id.sequenza1);
        // Each seed card is taken by number and suit, so it leaves mazzo before the pozzo loop
        // drains the remainder.
        Carta c11 = mazzo.prendiCartaDalMazzo(1, seme1).scopri();
        sequenza1.aggiungiCartaInCima(c11);

        sequenza2 = findViewById(R.id.sequenza2);
        Carta c22 = mazzo.prendiCartaDalMazzo(2, seme2).scopri();
        sequenza2.aggiungiCartaInCima(c22);

        sequenza3 = findViewById(R.id.sequenza3);
        Carta c33 = mazzo.prendiCartaDalMazzo(3, seme3).scopri();
        sequenza3.aggiungiCartaInCima(c33);

        sequenza4 = findViewById(R.id.sequenza4);
        Carta c44 = mazzo.prendiCartaDalMazzo(4, seme4).scopri();
        sequenza4.aggiungiCartaInCima(c44);

        PozzoBaseView pozzo = findViewById(R.id.pozzo);

        Carta c = mazzo.prendiCartaInCimaAlMazzo();
        // Stops when prendiCartaInCimaAlMazzo returns null; every remaining card goes to the pozzo
        // already turned up.
        while(c != null){
            pozzo.aggiungiCartaInCima(c.scopri());
            c = mazzo.prendiCartaInCimaAlMazzo();
        }

    }

    @Override
    protected boolean isSpeciale(){
        // Special only for a win within 300000 ms, five minutes of played time, after converting
        // the shown time string with Utils.minutiSecondi2Millis.
        return isPartitaTerminataConVittoria() && Utils.minutiSecondi2Millis(tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInString()) <= 300000;
    }

    @Override
    protected int getStatoSolitario() {
        // 1 as soon as all four sequences are complete, before any move search.
        if (sequenza1.isCompleta() && sequenza2.isCompleta() && sequenza3.isCompleta() && sequenza4.isCompleta())
            return 1;

        List<SequenzaBaseView> sequenze = tavolo.getSequenze();
        List<TableauBaseView> tableaus  = tavolo.getTableaus();

        Carta cartaInCimaAlPozzo = mazzoContainer.getPozzoView().getCartaInCima();
        // With an empty pozzo this step is skipped; its top card fitting any sequence or tableau
        // means a move remains (0).
        if(cartaInCimaAlPozzo != null){
            for(SequenzaBaseView sequenza : sequenze)
                if(sequenza.isCartaAggiungibile(cartaInCimaAlPozzo))
                    return 0;
            for(TableauBaseView tableau : tableaus)
                if(tableau.isCartaAggiungibile(cartaInCimaAlPozzo))
                    return 0;
        }

        // Tableau tops are tested only against sequences; empty tableaus are skipped here and
        // handled below.
        for(SequenzaBaseView sequenza : sequenze){
            for(TableauBaseView tableau : tableaus){
                Carta cartaInCimaTableau = tableau.getCartaInCima();
                if(cartaInCimaTableau != null && sequenza.isCartaAggiungibile(cartaInCimaTableau))
                    return 0;
            }
        }

        // An empty tableau counts as an open move on its own, so -1 needs every tableau occupied.
        for(TableauBaseView tableau : tableaus){
            if(tableau.isVuota())
                return 0;
        }

        return -1;
    }

    @Override
    protected SuggeritoreMosse getSuggeritore() {
        return new SuggeritoreMosseCalcolo(this);
    }

    /**
     * Both pozzo-side variants use the same layout.
     */
    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_calcolo_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_calcolo_activity;
    }

    @Override
    protected int getTipoSolitario(){
        return 2;
    }
}
