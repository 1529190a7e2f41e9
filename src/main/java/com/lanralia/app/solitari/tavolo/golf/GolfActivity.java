/*
 * Sets up and judges a Golf game. Five face-up cards go to each tableau column and one to the
 * waste. Cards then move only from the column tops onto the waste, under GolfPozzoView's
 * one-up-or-down rule. Move hints come from SuggeritoreMosseGolf.
 */
package com.lanralia.app.solitari.tavolo.golf;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.List;

public class GolfActivity extends SolitarioV4ConMazzoActivity {


	@Override
	protected void popolaTableau() {
		// Cards are taken from the top of the deck, so all columns are dealt before the single
		// waste card.
		List<TableauBaseView> tableausList = tavolo.getTableaus();
		for (TableauBaseView tableau : tableausList) {
			for (int i = 1; i <= 5; i++) {
				tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
			}
		}
		PozzoBaseView pozzo = (PozzoBaseView) findViewById(R.id.pozzo);
		pozzo.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
	}

    // 0: mosse disponibili, 1: vittoria, -1: nessuna mossa
    @Override
    protected int getStatoSolitario() {
        
        List<TableauBaseView> tableausList = tavolo.getTableaus();
        boolean mossaDisponibile = false, tableausVuoti = true;
        
        // The loop stops at the first column whose top card the waste accepts. tableausVuoti may
        // then be left incomplete, but that is harmless because an available move is returned
        // first.
        for (TableauBaseView tableau : tableausList) {
            if (!tableau.isVuota()) {
                tableausVuoti = false;
            }
            if (tableau.getCartaInCima() != null && getMazzoContainer().getPozzoView().puoAggiungere(tableau.getCartaInCima())) {
                mossaDisponibile = true;
                break;
            }
        }

        // The checks run in a set order: a playable column card means moves remain, and all
        // columns empty means victory. An empty stock with nothing playable ends the game.
        // Otherwise a card can still be drawn from the stock.
        if (mossaDisponibile) {
            return 0;
        }

        if (tableausVuoti) {
            return 1;
        }

        if (mazzoContainer.getTalloneView().isVuota()) {
            return -1;
        }

        return 0;
    }


	@Override
	protected boolean isSpeciale() {
		// A win is special when the columns were cleared with cards still left in the stock.
		return isPartitaTerminataConVittoria() && !getMazzoContainer().getTalloneView().isVuota();
	}

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_golf_activity_dx;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_golf_activity_sx;
    }

	@Override
	protected SuggeritoreMosse getSuggeritore() {
		return new SuggeritoreMosseGolf(this);
	}

    @Override
    protected int getTipoSolitario() {
        return 2;
    }


}
