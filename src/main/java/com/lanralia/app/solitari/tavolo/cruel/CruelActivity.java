/*
 * Plays a Cruel-style game: the four aces start on the foundation sequences, the rest of the deck
 * goes four cards per tableau, and a redealer gathers and redeals the tableau cards. The
 * redealer's lock is shared state: Cruel tableau and sequence views clear it when they receive a
 * card, and dealing and redealing set it again, so a redeal is offered only after a card has
 * moved.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.List;

public class CruelActivity extends SolitarioV4Activity {
	/**
	 * Null until popolaTableau looks it up, which is why setLocked and isLocked check for null.
	 */
	private CruelTalloneView talloneView;
	/**
	 * Counts redeals in this activity; isSpeciale allows at most 10.
	 */
	private int contRedealing = 0;

	@Override
	protected void popolaTableau() {
		((SequenzaBaseView) findViewById(R.id.s1)).aggiungiCartaInCima(
				mazzo.prendiCartaDalMazzo(1, Seme.DENARI).scopri());
		((SequenzaBaseView) findViewById(R.id.s2)).aggiungiCartaInCima(
				mazzo.prendiCartaDalMazzo(1, Seme.COPPE).scopri());
		((SequenzaBaseView) findViewById(R.id.s3)).aggiungiCartaInCima(
				mazzo.prendiCartaDalMazzo(1, Seme.BASTONI).scopri());
		((SequenzaBaseView) findViewById(R.id.s4)).aggiungiCartaInCima(
				mazzo.prendiCartaDalMazzo(1, Seme.SPADE).scopri());
		// Each tableau gets four face-up cards from the top of what remains after the aces were
		// pulled.
		for (TableauBaseView tableau : getTavolo().getTableaus()) {
			for (int i = 0; i < 4; i++) {
				tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
			}
		}
		talloneView = (CruelTalloneView) findViewById(R.id.redealer);
		talloneView.setOnClickListener(talloneView);
		// Locked only after dealing, because each card added to a Cruel tableau clears the lock.
		talloneView.setLocked(true);
		verificaFine();
	}

	public CruelTalloneView getRedealer() {
		return talloneView;
	}

	public void setLocked(boolean lock) {
		if (talloneView != null) {
			talloneView.setLocked(lock);
		}
	}

	public boolean isLocked() {
		if (talloneView != null) {
			return talloneView.isLocked();
		}
		// With no redealer yet, report locked so getStatoSolitario does not count a redeal as an
		// available move.
		return true;
	}

	/**
	 * Gathers cards tableau by tableau, each from bottom to top, then deals them back in that same
	 * order, four per tableau, without shuffling; with 10 cards left, the first two tableaus get 4
	 * each, the third gets 2 and the rest stay empty.
	 */
	protected void rimescolaTableau() {
		List<TableauBaseView> tableaus = getTavolo().getTableaus();
		List<Carta> carte = new ArrayList<Carta>();
		for (TableauBaseView tableau : tableaus) {
			Carta carta = tableau.rimuoviCartaInFondo();
			while (carta != null) {
				carte.add(carta);
				carta = tableau.rimuoviCartaInFondo();
			}
		}
		for (TableauBaseView tableau : tableaus) {
			for (int i = 0; i < 4 && !carte.isEmpty(); i++) {
				tableau.aggiungiCartaInCima(carte.get(0));
				carte.remove(0);
			}
		}
		// Relocks, because the additions above cleared the lock.
		setLocked(true);
		contRedealing++;
	}

	@Override
	protected int getStatoSolitario() {
		List<SequenzaBaseView> sequenze = tavolo.getSequenze();
		SequenzaBaseView sequenza1 = sequenze.get(0);
		SequenzaBaseView sequenza2 = sequenze.get(1);
		SequenzaBaseView sequenza3 = sequenze.get(2);
		SequenzaBaseView sequenza4 = sequenze.get(3);
		if (sequenza1.isCompleta() && sequenza2.isCompleta() && sequenza3.isCompleta() && sequenza4.isCompleta()) {
			return 1;
		}
		// An unlocked redealer counts as a possible move, so the game goes on.
		if (!isLocked()) {
			return 0;
		}
		// Returns -1 only when no top card fits another tableau or any sequence.
		List<TableauBaseView> tableaus = tavolo.getTableaus();
		for (TableauBaseView tableau : tableaus) {
			Carta cartaInCima = tableau.getCartaInCima();
			if (cartaInCima != null) {
				for (TableauBaseView tableauSub : tableaus) {
					if (tableau != tableauSub && tableauSub.puoAggiungere(cartaInCima)) {
						return 0;
					}
				}
				for (SequenzaBaseView sequenza : sequenze) {
					if (sequenza.puoAggiungere(cartaInCima)) {
						return 0;
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected boolean verificaCompletamentoAutomatico() {
		return tuttiTableausScopertiEOrdinati();
	}

	@Override
	protected boolean isSpeciale() {
		return isPartitaTerminataConVittoria() && contRedealing <= 10;
	}

	@Override
	protected SuggeritoreMosse getSuggeritore() {
		return new CruelSuggeritoreMosse(this);
	}

	@Override
	protected int getTavoloLayoutID() {
		return R.layout.v4_cruel_activity;
	}

	@Override
	protected int getTipoSolitario() {
		return 2;
	}

}
