/*
 * Runs the Frenkie game, in which every card is played onto one central pile. The pile is dealt
 * one face-up card from the deck, and the game ends once the stock is used up and the waste's top
 * card no longer fits on the pile. The pile's placement rule lives in FrenkieTableauView.
 */
package com.lanralia.app.solitari.tavolo.frenkie;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

public class FrenkieActivity extends SolitarioV4ConMazzoActivity {
    private FrenkieTableauView principale;

    @Override
    protected void popolaTableau() {
        principale = (FrenkieTableauView) findViewById(R.id.principale);
        // The first card needs no check, since an empty pile accepts anything.
        principale.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
    }

    // 0: mosse disponibili, 1: vittoria, -1: nessuna mossa
    @Override
    protected int getStatoSolitario() {
        // While the stock still holds cards, a draw is always possible, so the table is not
        // inspected.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }
        
        CartaV4View cartaInCima = mazzoContainer.getPozzoView().getCartaViewInCima();

        // Victory is declared only when the central pile holds exactly 40 cards.
        if (principale.quanteCarte() == 40) {
            return 1;
        } else {
            // A null top means the waste is empty, and with an empty stock no move is left.
            if (cartaInCima != null) {
                if (principale.isCartaAggiungibile(cartaInCima.getCarta())) {
                    return 0;
                }
            }
        }
        
        return -1;

    }

    public FrenkieTableauView getPrincipale() {
        return principale;
    }

    @Override
    protected boolean isSpeciale() {
        // A win counts as special only if it took at most 100 moves.
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 100;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_frenkie_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_frenkie_activity_sx;
    }

    @Override
    public boolean mosseSuggeribili() {
        return false;
    }
    

}
