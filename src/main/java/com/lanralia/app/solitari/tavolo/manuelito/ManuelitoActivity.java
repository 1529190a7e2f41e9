/*
 * Sets up a Manuelito patience: four piles are each dealt one face-up card from the deck, and four
 * sequence views are looked up without any cards dealt to them. getStatoSolitario decides whether
 * the game is won, lost or still open. It checks the stock, completion and remaining deals first,
 * then searches with the two controlloIncrociato overloads for any pile or waste top card that
 * could still be placed. Two layouts are supplied, one for each side the waste can sit on.
 */
package com.lanralia.app.solitari.tavolo.manuelito;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

public class ManuelitoActivity extends SolitarioV4ConMazzoActivity {
    private ManuelitoTableauView cartaManuelito1;
    private ManuelitoTableauView cartaManuelito2;
    private ManuelitoTableauView cartaManuelito3;
    private ManuelitoTableauView cartaManuelito4;
    private SequenzaBaseView s1;
    private SequenzaBaseView s2;
    private SequenzaBaseView s3;
    private SequenzaBaseView s4;

    @Override
    protected void popolaTableau() {
        cartaManuelito1 = findViewById(R.id.manuelito1);
        cartaManuelito1.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaManuelito2 = findViewById(R.id.manuelito2);
        cartaManuelito2.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaManuelito3 = findViewById(R.id.manuelito3);
        cartaManuelito3.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaManuelito4 = findViewById(R.id.manuelito4);
        cartaManuelito4.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        s1 = findViewById(R.id.sequenza1);
        s2 = findViewById(R.id.sequenza2);
        s3 = findViewById(R.id.sequenza3);
        s4 = findViewById(R.id.sequenza4);
    }

    /**
     * Returns 0 while play can go on, 1 when all four sequences are complete, and -1 when nothing
     * can move. Example: stock empty, no deals left, and neither the pile tops nor the waste top
     * fit any pile or sequence, giving -1.
     */
    @Override
    public int getStatoSolitario() {
        // This test comes before the completion test, so a win is reported only once the stock is
        // empty.
        if(mazzoContainer.getTalloneView().quanteCarte() > 0) {
            // C'è ancora almeno una carta nel tallone.
            return 0;
        }

        if(s1.isCompleta() && s2.isCompleta() && s3.isCompleta() && s4.isCompleta()) {
            // Tutte le sequenze sono completate.
            return 1;
        }

        if(mazzoContainer.getDistribuzioniDisponibili() > 0) {
            // C'è ancora almeno una distribuzione disponibile.
            return 0;
        }

        // An empty pile gives null, which controlloIncrociato skips.
        Carta cIncD1 = (cartaManuelito1.getCartaViewInCima() != null ? cartaManuelito1.getCartaViewInCima().getCarta() : null);
        Carta cIncD2 = (cartaManuelito2.getCartaViewInCima() != null ? cartaManuelito2.getCartaViewInCima().getCarta() : null);
        Carta cIncD3 = (cartaManuelito3.getCartaViewInCima() != null ? cartaManuelito3.getCartaViewInCima().getCarta() : null);
        Carta cIncD4 = (cartaManuelito4.getCartaViewInCima() != null ? cartaManuelito4.getCartaViewInCima().getCarta() : null);

        SequenzaBaseView[] sequenze = new SequenzaBaseView[] {s1, s2, s3, s4};
        ManuelitoTableauView[] tableaus = new ManuelitoTableauView[] {cartaManuelito1, cartaManuelito2, cartaManuelito3,
                                                         cartaManuelito4};
        if(!controlloIncrociato(tableaus, cIncD1, cIncD2, cIncD3, cIncD4)) {
            return 0;
        }

        if(!controlloIncrociato(sequenze, cIncD1, cIncD2, cIncD3, cIncD4)) {
            return 0;
        }

        // The waste top is read only when the waste has cards, so getCartaViewInCima is never
        // called on an empty waste.
        if(mazzoContainer.getPozzoView().quanteCarte() > 0) {
            Carta cIncP1 = mazzoContainer.getPozzoView().getCartaViewInCima().getCarta();
            if(!controlloIncrociato(sequenze, cIncP1)) {
                return 0;
            }
            if(!controlloIncrociato(tableaus, cIncP1)) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Returns false as soon as any non-null card can be added to any of the views, and true when
     * none fits or every card is null.
     */
    private boolean controlloIncrociato(ManuelitoTableauView[] carteV, Carta ... carte) {
        for(ManuelitoTableauView carteViewCorrente : carteV) {
            for(Carta carta : carte) {
                if (carta != null) {
                    if(carteViewCorrente.isCartaAggiungibile(carta)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Same search over sequences; it is a separate overload because the two arrays have different
     * element types.
     */
    private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta ... carte) {
        for(SequenzaBaseView carteViewCorrente : carteV) {
            for(Carta carta : carte) {
                if (carta != null) {
                    if(carteViewCorrente.isCartaAggiungibile(carta)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Special only for a win in at most 250 moves.
     */
    @Override
    protected boolean isSpeciale() {
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 250;
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta() && tuttiTableausScopertiEOrdinati();
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_manuelito_acivity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_manuelito_acivity_sx;
    }
}
