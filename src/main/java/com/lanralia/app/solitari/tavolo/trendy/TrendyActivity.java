/*
 * Deals a solitaire with five tableau piles and four sequence piles on top of the inherited deck
 * handling, and reports the game state to the base activity. popolaTableau must run first: it
 * binds the views and deals the tableaus. getStatoSolitario then tests for a win and otherwise
 * searches for any legal move, using the two controlloIncrociato overloads to scan target piles
 * against candidate cards.
 */
package com.lanralia.app.solitari.tavolo.trendy;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class TrendyActivity extends SolitarioV4ConMazzoActivity {

	private TrendyTableauView classico1;

	private TrendyTableauView classico2;

	private TrendyTableauView classico3;

	private TrendyTableauView classico4;

	private TrendyTableauView classico5;

	private SequenzaBaseView sequenza1;

	private SequenzaBaseView sequenza2;

	private SequenzaBaseView sequenza3;

	private SequenzaBaseView sequenza4;

	/**
	 * Deals numCarte cards from the top of the deck onto the pile and turns face up only the last
	 * one, which ends on top; a pile of 3 gets two covered cards under one visible card.
	 */
	private void initCartaTableau(TrendyTableauView tableau, int numCarte) {
		for (int i = 0; i < numCarte; ++i) {
			if (i == numCarte - 1) {
				tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
			} else {
				tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
			}
		}

	}

	@Override
	protected void popolaTableau() {

		// Each lookup is followed by its deal, so the five piles draw 1+2+3+4+5 = 15 cards in
		// order from the deck.
		classico1 = (TrendyTableauView) findViewById(R.id.classico1);
		initCartaTableau(classico1, 1);
		classico2 = (TrendyTableauView) findViewById(R.id.classico2);
		initCartaTableau(classico2, 2);
		classico3 = (TrendyTableauView) findViewById(R.id.classico3);
		initCartaTableau(classico3, 3);
		classico4 = (TrendyTableauView) findViewById(R.id.classico4);
		initCartaTableau(classico4, 4);
		classico5 = (TrendyTableauView) findViewById(R.id.classico5);
		initCartaTableau(classico5, 5);

		// The sequences are only bound here and not dealt, so they start empty.
		sequenza1 = (SequenzaBaseView) findViewById(R.id.classico_sequenza1);
		sequenza2 = (SequenzaBaseView) findViewById(R.id.classico_sequenza2);
		sequenza3 = (SequenzaBaseView) findViewById(R.id.classico_sequenza3);
		sequenza4 = (SequenzaBaseView) findViewById(R.id.classico_sequenza4);

	}

	/**
	 * 
	 * @return {@code true}, se la partita e' terminata con la vittoria e se non sono state fatte distribuzioni, false altrimenti
	 */
	@Override
	protected boolean isSpeciale() {
		if (isPartitaTerminataConVittoria()) {
			if (mazzoContainer.getDistribuzioniDisponibili() == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected int getStatoSolitario() {
		// Cards left in the tallone count as a possible move, so this returns 0 before the win is
		// even tested.
		if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
			return 0;
		}

		// A win (1) needs all four sequences complete, and it is seen only once the tallone is
		// empty.
		if (sequenza1.isCompleta() && sequenza2.isCompleta() && sequenza3.isCompleta() && sequenza4.isCompleta()) {
			return 1;
		}

		// While redeals remain the game can go on, so the search for blocked moves runs only after
		// the last one.
		if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
			return 0;
		}

		Carta carta1 = classico1.getCartaInCima();
		Carta carta2 = classico2.getCartaInCima();
		Carta carta3 = classico3.getCartaInCima();
		Carta carta4 = classico4.getCartaInCima();
		Carta carta5 = classico5.getCartaInCima();

		Carta sequenza1c = sequenza1.getCartaInCima();
		Carta sequenza2c = sequenza2.getCartaInCima();
		Carta sequenza3c = sequenza3.getCartaInCima();
		Carta sequenza4c = sequenza4.getCartaInCima();

		// Tops of empty piles are null here, and controlloIncrociato skips null cards.
		Carta[] carteInCimaTableau = new Carta[] { carta1, carta2, carta3, carta4, carta5 };
		Carta[] carteInCimaSequenze = new Carta[] { sequenza1c, sequenza2c, sequenza3c, sequenza4c };
		SequenzaBaseView[] sequenze = new SequenzaBaseView[] { sequenza1, sequenza2, sequenza3, sequenza4 };

		TrendyTableauView[] tableaus = new TrendyTableauView[] { classico1, classico2, classico3, classico4, classico5 };

		// copio le carte scoperte di tutti i tableau
		List<CartaV4View> carteScoperte = classico5.getCarteScoperte();
		// Starts from classico5's list and adds the face-up cards of the other tableaus, so every
		// visible card, not just the tops, is tested as a move onto another tableau.
		carteScoperte.addAll(classico4.getCarteScoperte());
		carteScoperte.addAll(classico3.getCarteScoperte());
		carteScoperte.addAll(classico2.getCarteScoperte());
		carteScoperte.addAll(classico1.getCarteScoperte());

		Carta[] carte = new Carta[carteScoperte.size()];
		for (int i = 0; i < carte.length; ++i) {
			carte[i] = carteScoperte.get(i).getCarta();
		}

		// Controllo che le carte scoperte dei tableau NON possano andare sui tableau
		if (!controlloIncrociato(tableaus, carte)) {
			return 0;
		}

		// Controllo che le carte in cima alle sequenze NON possano andare sui tableau
		if (!controlloIncrociato(tableaus, carteInCimaSequenze)) {
			return 0;
		}

		// Controllo che le carte in cima ai tableau NON possano andare sulle sequenze
		if (!controlloIncrociato(sequenze, carteInCimaTableau)) {
			return 0;
		}

		if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
			Carta carta = mazzoContainer.getPozzoView().getCartaInCima();

			// Verifico che la carta in cima al pozzo NON possa andare sulle sequenze
			if (!controlloIncrociato(sequenze, carta)) {
				return 0;
			}

			// Verifico che la carta in cima al pozzo NON possa andare sui tableau
			if (!controlloIncrociato(tableaus, carta)) {
				return 0;
			}
		}

		// None of the checks found a playable card, so the game is reported as blocked.
		return -1;
	}

	/**
	 * Returns false as soon as any non-null card is accepted by any pile, and true otherwise,
	 * including when there are no cards or only nulls. The varargs let a single pozzo card be
	 * passed as well as an array.
	 */
	private boolean controlloIncrociato(TrendyTableauView[] carteV, Carta... carte) {
		for (TrendyTableauView tavolo : carteV) {
			for (Carta carta : carte) {
				if (carta != null && tavolo.isCartaAggiungibile(carta)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same scan as the tableau overload, asking each sequence instead.
	 */
	private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta... carte) {
		for (SequenzaBaseView sequenza : carteV) {
			for (Carta carta : carte) {
				if (carta != null && sequenza.isCartaAggiungibile(carta)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected boolean verificaCompletamentoAutomatico() {
		// Both inherited checks must hold; the second runs only when the first passes.
		return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta() && tuttiTableausScopertiEOrdinati();
	}

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		// Returns the layout resource for the PozzoDx case; getTavoloLayoutPozzoSxID supplies the
		// other variant.
		return R.layout.v4_trendy_activity;
	}

	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_trendy_activity_sx;
	}

}
