/*
 * Sets up and judges a game where each tableau column starts with one face-up card from the deck.
 * The game is won once every column has a face card on top and both the waste and the stock are
 * empty. A win counts as special when some column holds exactly four sevens.
 */
package com.lanralia.app.solitari.tavolo.schiaccia7;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class Schiaccia7Activity extends SolitarioV4ConMazzoActivity {

    @Override
    protected void popolaTableau() {
        for(TableauBaseView tableau: tavolo.getTableaus())
            tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
    }

    @Override
    protected int getStatoSolitario() {
        // Returns 0 (still playing) as soon as any column lacks a face card on top; -1 means every
        // column is done but cards remain in the waste or stock.
        for(TableauBaseView tableau: tavolo.getTableaus())
            if(!tableau.isCompleta())
                return 0;

        if(mazzoContainer.getPozzoView().isVuota() && mazzoContainer.getTalloneView().isVuota())
            return 1;
        else
            return -1;
    }

    @Override
    protected boolean isSpeciale() {
        boolean quattro7 = false;
        for(TableauBaseView t: tavolo.getTableaus())
            if(((Schiaccia7TableauView)t).quattro7()) {
                quattro7 = true;
                break;
            }

        return isPartitaTerminataConVittoria() && quattro7;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_schiaccia7_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_schiaccia7_activity_sx;
    }
}
