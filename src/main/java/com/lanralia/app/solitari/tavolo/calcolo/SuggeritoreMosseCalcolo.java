/*
 * Hint generator for Calcolo that proposes moves onto tableaus, both from other tableaus and from
 * the pozzo.
 */
package com.lanralia.app.solitari.tavolo.calcolo;

import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;
import com.lanralia.app.solitari.v4.TableauBaseView;

// non ho fatto l'@Override di versoPozzo perché non interessa il verso pozzo
public class SuggeritoreMosseCalcolo extends SuggeritoreMosseDefault{


    protected SuggeritoreMosseCalcolo(SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
    }

    @Override
    protected void versoTableau(){
        // For every target t, each card of another pile j that t accepts is suggested only if it
        // is not the bottom card and the card under it, at i - 1, fits some sequence;
        // aggiungiMossa runs once for each sequence that fits.
        for(TableauBaseView t : tavolo.getTableaus()){
            for(TableauBaseView j : tavolo.getTableaus()){
                if(t != j){
                    for(int i = 0; i < j.quanteCarte(); i++){
                        CartaV4View carta = j.getCartaV4ViewAtIndex(i);
                        if(t.isCartaAggiungibile(carta.getCarta())){
                            if(i > 0){
                                CartaV4View penultima = j.getCartaV4ViewAtIndex(i - 1);
                                for(SequenzaBaseView s : tavolo.getSequenze()){
                                    if(s.isCartaAggiungibile(penultima.getCarta()))
                                        aggiungiMossa(carta, t);
                                }
                            }
                        }
                    }
                }
            }
            // The cast needs an activity with a mazzo container; the pozzo top card is offered to
            // t whenever t accepts it, and skipped for an empty pozzo.
            PozzoBaseView pozzoView = ((SolitarioV4ConMazzoActivity)solitarioActivity).getMazzoContainer().getPozzoView();
            if(!pozzoView.isVuota()){
                CartaV4View c = pozzoView.getCartaViewInCima();
                if(t.puoAggiungere(c.getCarta()))
                    aggiungiMossa(c, t);
            }
        }
    }
}
