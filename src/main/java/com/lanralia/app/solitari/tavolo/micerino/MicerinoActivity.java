/*
 * Sets up a solitaire deal and end-of-game check. The deal puts one face-up card on each of seven
 * base-row tableaus, found by their numeric tags 22 to 28. `getStatoSolitario` returns 1 once
 * every tableau is complete. It returns 0 while the pozzo's top card fits some tableau or the
 * tallone still holds cards, and -1 otherwise. Card size is scaled down on screens whose ratio
 * falls below `Risorse.SOGLIA_RATIO`.
 */
package com.lanralia.app.solitari.tavolo.micerino;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class MicerinoActivity extends SolitarioV4ConMazzoActivity {

	/**
	 * Linear search that parses each non-null tag as an int, so any tableau whose tag is not
	 * numeric throws `NumberFormatException`. It returns null when no tag matches.
	 */
	private MicerinoTableauView findTableauByTag(int tagId) {
		for (TableauBaseView tableau : tavolo.getTableaus()) {
			if (tableau.getTag() != null) {
				if (tagId == Integer.parseInt(tableau.getTag().toString()))
					return (MicerinoTableauView) tableau;
			}
		}
		return null;
	}

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_micerino_activity;
	}

	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_micerino_activity_sx;
	}

	@Override
	protected int getTipoSolitario() {
		return 2;
	}

	@Override
	protected void popolaTableau() {
		//una carta scoperta su ciascuna posizione della riga di base (tag 22..28)
		for (int tagId = 22; tagId <= 28; tagId++) {
			// Each card is taken from the top of the deck, so seven cards leave the deck in tag
			// order.
			findTableauByTag(tagId).aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
		}
	}

	@Override
	protected int getStatoSolitario() {
		boolean tutteLeColonneCompleteCrescenti = true;
		for (TableauBaseView tableau: tavolo.getTableaus()) {
			// Once one tableau is incomplete the flag stays false, and short-circuiting skips the
			// remaining `isCompleta` calls.
			tutteLeColonneCompleteCrescenti = tutteLeColonneCompleteCrescenti && tableau.isCompleta();
		}

		if (tutteLeColonneCompleteCrescenti) {
			return 1;
		}
		// The card on top of the pozzo is offered to every tableau; one acceptance is enough to
		// report that play can go on.
		Carta cartaInCima = mazzoContainer.getPozzoView().getCartaInCima();
		if (cartaInCima != null) {
			for (TableauBaseView tableau: tavolo.getTableaus()) {
				if (tableau.isCartaAggiungibile(cartaInCima)) {
					return 0;
				}
			}
		}

		if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
			return 0;
		}

		return -1;
	}

	@Override
	protected boolean isSpeciale() {
		// Counts as special only for a win reached in 45 moves or fewer.
		return isPartitaTerminataConVittoria() && getNumeroMosse() <= 45;
	}

	@Override
	protected float getPercentualeResizeCarte() {
		if (Risorse.getIstanza(this).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) {
			// Wider deck styles shrink more, to 0.92 when `appFree` and 0.82 otherwise; narrower
			// styles use 0.95.
			if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.frenchDeckStyle()))) {
				return appFree ? 0.92f : 0.82f;
			}
			return 0.95f;
		}
		return super.getPercentualeResizeCarte();
	}
}
