/*
 * Runs the Castello game: it sets up twelve face-card piles (jack, queen and king per suit, each
 * locked behind the one before), four other sequence piles and four tableaus fed from the waste.
 * It also decides whether the game is won, lost or still open. When cards are turned from the
 * stock, the callback moves them off the waste onto the tableaus, starting from pozzo4. It
 * announces the final deal once the stock is empty and no tableau holds a face card. The state
 * check, the layout and the stock view all read the pozzo fields, so popolaTableau must run before
 * any of them.
 */
package com.lanralia.app.solitari.tavolo.castello;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class CastelloActivity extends SolitarioV4ConMazzoActivity {
	private CastelloSequenzaView jackCuori;
	private CastelloSequenzaView jackFiori;
	private CastelloSequenzaView jackPicche;
	private CastelloSequenzaView jackQuadri;
	private CastelloSequenzaView reCuori;
	private CastelloSequenzaView reFiori;
	private CastelloSequenzaView rePicche;
	private CastelloSequenzaView reQuadri;

	/**
	 * Package-private: CastelloLayout and CastelloTalloneView read these four tableaus directly to
	 * snapshot, restore and empty them.
	 */
	CastelloTableauView pozzo1;
	CastelloTableauView pozzo2;
	CastelloTableauView pozzo3;
	CastelloTableauView pozzo4;
	private CastelloSequenzaView donnaCuori;
	private CastelloSequenzaView donnaFiori;
	private CastelloSequenzaView donnaPicche;
	private CastelloSequenzaView donnaQuadri;
	/**
	 * These four are never passed to inizializza, so numeroAccettato stays 0 and each is complete
	 * at ten cards.
	 */
	private CastelloSequenzaView sequenza1;
	private CastelloSequenzaView sequenza2;
	private CastelloSequenzaView sequenza3;
	private CastelloSequenzaView sequenza4;

	/**
	 * Set once the last deal has been announced, so the announcement fires only once per activity
	 * instance.
	 */
	private boolean ultimaAnnunciata = false;

	@Override
	protected void popolaTableau() {
		pozzo1 = (CastelloTableauView) findViewById(R.id.pozzo1);
		pozzo2 = (CastelloTableauView) findViewById(R.id.pozzo2);
		pozzo3 = (CastelloTableauView) findViewById(R.id.pozzo3);
		pozzo4 = (CastelloTableauView) findViewById(R.id.pozzo4);

		// Each suit's chain is built jack first, because the queen and king take the previous pile
		// as their predecessor, and a pile accepts nothing until its predecessor is complete.
		jackCuori = ((CastelloSequenzaView) findViewById(R.id.jackC)).inizializza(11, null, Seme.DENARI);
		donnaCuori = ((CastelloSequenzaView) findViewById(R.id.donnaC)).inizializza(12, jackCuori, Seme.DENARI);
		reCuori = ((CastelloSequenzaView) findViewById(R.id.reC)).inizializza(13, donnaCuori, Seme.DENARI);
		jackQuadri = ((CastelloSequenzaView) findViewById(R.id.jackQ)).inizializza(11, null, Seme.COPPE);
		donnaQuadri = ((CastelloSequenzaView) findViewById(R.id.donnaQ)).inizializza(12, jackQuadri, Seme.COPPE);
		reQuadri = ((CastelloSequenzaView) findViewById(R.id.reQ)).inizializza(13, donnaQuadri, Seme.COPPE);
		jackFiori = ((CastelloSequenzaView) findViewById(R.id.jackF)).inizializza(11, null, Seme.BASTONI);
		donnaFiori = ((CastelloSequenzaView) findViewById(R.id.donnaF)).inizializza(12, jackFiori, Seme.BASTONI);
		reFiori = ((CastelloSequenzaView) findViewById(R.id.reF)).inizializza(13, donnaFiori, Seme.BASTONI);
		jackPicche = ((CastelloSequenzaView) findViewById(R.id.jackP)).inizializza(11, null, Seme.SPADE);
		donnaPicche = ((CastelloSequenzaView) findViewById(R.id.donnaP)).inizializza(12, jackPicche, Seme.SPADE);
		rePicche = ((CastelloSequenzaView) findViewById(R.id.reP)).inizializza(13, donnaPicche, Seme.SPADE);
		sequenza1 = (CastelloSequenzaView) findViewById(R.id.s1);
		sequenza2 = (CastelloSequenzaView) findViewById(R.id.s2);
		sequenza3 = (CastelloSequenzaView) findViewById(R.id.s3);
		sequenza4 = (CastelloSequenzaView) findViewById(R.id.s4);
	}

	@Override
	protected boolean isSpeciale() {
		// A special win is a victory in at most 64 moves.
		return isPartitaTerminataConVittoria() && getNumeroMosse() < 65;
	}

	@Override
	protected int getStatoSolitario() {
		// Cards still in the stock keep the game open and return 0 without any other check.
		if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
			return 0;
		}

		List<SequenzaBaseView> sequenze = tavolo.getSequenze();
		boolean vinta = true;
		for (SequenzaBaseView sequenza :
				sequenze) {
			// Once any sequence is incomplete, vinta stays false; every sequence must be complete
			// for the win result 1.
			if (!vinta || !sequenza.isCompleta()) {
				vinta = false;
			}
		}

		if (vinta) {
			return 1;
		}

		// Remaining deals also keep the game open, even when no card can be played.
		if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
			return 0;
		}

		// A top is null for an empty tableau; controlloIncrociato skips null cards.
		Carta carta1 = pozzo1.getCartaInCima();
		Carta carta2 = pozzo2.getCartaInCima();
		Carta carta3 = pozzo3.getCartaInCima();
		Carta carta4 = pozzo4.getCartaInCima();


		CastelloTableauView[] carteVCima =
				new CastelloTableauView[]{pozzo1, pozzo2, pozzo3, pozzo4};

		SequenzaBaseView[] sequenzaVuote =
				new SequenzaBaseView[]{sequenza1, sequenza2, sequenza3, sequenza4};

		// If any tableau top can go onto a tableau, or onto one of the four non-face sequences, a
		// move exists and the result is 0; -1 comes only when neither check finds one.
		if (!controlloIncrociato(carteVCima, carta1, carta2, carta3, carta4)) {
			return 0;
		}

		if (!controlloIncrociato(sequenzaVuote, carta1, carta2, carta3, carta4)) {
			return 0;
		}


		return -1;
	}

	/**
	 * Returns false on the first non-null card that some view accepts and true when no pairing is
	 * accepted, so an all-null card list gives true.
	 */
	private boolean controlloIncrociato(CastelloTableauView[] carteV, Carta... carte) {
		for (CastelloTableauView carta : carteV) {
			for (Carta destinatarie : carte) {
				if (destinatarie != null && carta.isCartaAggiungibile(destinatarie)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The same test as the overload above, applied to sequence piles.
	 */
	private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta... carte) {
		for (SequenzaBaseView carta : carteV) {
			for (Carta destinatarie : carte) {
				if (destinatarie != null && carta.isCartaAggiungibile(destinatarie)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback
	getOnCarteInCimaAlTalloneGirateCallback() {

		return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {

			@Override
			public void callback(List<CartaV4View> carteGirate) {
				// The waste's top card is popped for each tableau in turn, pozzo4 first. For
				// example, 3 turned cards go to pozzo4, pozzo3 and pozzo2 and leave pozzo1
				// unchanged; any other count moves nothing.
				CastelloPozzoView cp = (CastelloPozzoView) mazzoContainer.getPozzoView();
				if (carteGirate.size() == 4) {
					pozzo4.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo3.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo2.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo1.aggiungiCartaInCima(cp.rimuoviCartaInCima());

				} else if (carteGirate.size() == 3) {
					pozzo4.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo3.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo2.aggiungiCartaInCima(cp.rimuoviCartaInCima());
				} else if (carteGirate.size() == 2) {
					pozzo4.aggiungiCartaInCima(cp.rimuoviCartaInCima());
					pozzo3.aggiungiCartaInCima(cp.rimuoviCartaInCima());
				} else if (carteGirate.size() == 1) {
					pozzo4.aggiungiCartaInCima(cp.rimuoviCartaInCima());
				}
				// tallone vuoto e nessuna figura nei pozzi: si annuncia l'ultima distribuzione, una sola volta
				if (mazzoContainer.getTalloneView().quanteCarte() == 0
						&& !pozzo1.contieneFigure()
						&& !pozzo2.contieneFigure()
						&& !pozzo3.contieneFigure()
						&& !pozzo4.contieneFigure()
						&& !ultimaAnnunciata) {

					mazzoContainer.annunciaUltimaDistribuzioneDisponibile();
					ultimaAnnunciata = true;
				}

			}
		};
	}


	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_castello_activity_sx;
	}

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_castello_activity;
	}

	@Override
	protected int getTipoSolitario() {
		// The fixed type code this game reports to the base activity.
		return 2;
	}
}
