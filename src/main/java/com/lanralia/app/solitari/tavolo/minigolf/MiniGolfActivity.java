/*
 * Deals five face-up cards onto every tableau and one face-up card onto the pozzo. Play moves
 * tableau top cards onto the pozzo. `getStatoSolitario` checks for an available move first, then
 * an empty table, then an empty tallone, so a playable card always yields 0. Hints come from
 * `SuggeritoreMosseMiniGolf`.
 */
package com.lanralia.app.solitari.tavolo.minigolf;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class MiniGolfActivity extends SolitarioV4ConMazzoActivity {

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_minigolf_activity_dx;
	}

	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_minigolf_activity_sx;
	}

	@Override
	protected int getTipoSolitario() {
		return 2;
	}

	@Override
	protected void popolaTableau() {
		for (TableauBaseView tableauButter: tavolo.getTableaus()) {
			for (int i =1;i<=5;i++) {
				// Five cards per tableau are taken in tableau order from the deck top.
				tableauButter.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());//tutte scoperte
			}
		}
		//qui c'è solo il pozzo iniziale
		PozzoBaseView pozzo = findViewById(R.id.pozzo);
		// The single starting pozzo card comes after the whole tableau deal.
		pozzo.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());//tutte scoperte
	}

	@Override
	protected int getStatoSolitario() {
		//e' completato se tutte le colonne sono vuote
		boolean trovataMossa = false;
		boolean tavoloVuoto = true;
		for (TableauBaseView tableauButter: tavolo.getTableaus()) {
			if (!tableauButter.isVuota()) {
				tavoloVuoto = false;
			}
			if (tableauButter.getCartaInCima() != null
					&& getMazzoContainer().getPozzoView().puoAggiungere(tableauButter.getCartaInCima())) {
				trovataMossa = true;
				break;
			}
		}
		if (trovataMossa) {
			return 0;
		}
		if (tavoloVuoto) {
			return 1;
		}
		// With no move and cards left on the table, an empty tallone gives -1; otherwise drawing
		// is still possible and 0 is returned.
		if (mazzoContainer.getTalloneView().isVuota()) {
			return -1;
		}
		return 0;
	}

	@Override
	protected boolean isSpeciale() {
		// Special means a win with cards still in the tallone.
		return  isPartitaTerminataConVittoria()
						&& !getMazzoContainer().getTalloneView().isVuota();
	}

	@Override
	protected SuggeritoreMosse getSuggeritore() {
		return new SuggeritoreMosseMiniGolf(this);
	}
}
