/*
 * Stock-and-waste solitaire in which only the four sequences are tracked here. Each turn of the
 * stock checks the waste's top card against the sequences and sets a flag once any fits; a new
 * pass over the stock clears the flag. getStatoSolitario reads the flag and the stock and waste
 * counts to report won, lost or still going.
 */
package com.lanralia.app.solitari.tavolo.dueindue;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class DueInDueActivity extends SolitarioV4ConMazzoActivity {

	private SequenzaBaseView s1;
	private SequenzaBaseView s2;
	private SequenzaBaseView s3;
	private SequenzaBaseView s4;
	/**
	 * True once a turned top card could go onto a sequence during the current pass; reset by each
	 * new distribution.
	 */
	private boolean almenoUnaCartaMettibile = false;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getStatoSolitario() {
		// Both piles empty means every card was placed, so the game is won (1); an empty stock
		// with cards left in the waste and no placeable card this pass is a loss (-1).
		if (mazzoContainer.getTalloneView().quanteCarte() == 0) {
			if (mazzoContainer.getPozzoView().quanteCarte() == 0) {
				return 1;
			} else if (!almenoUnaCartaMettibile) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	protected void popolaTableau() {
		// Only looks up the sequence views used by the callbacks and isSpeciale; no cards are
		// dealt here.
		s1 = (SequenzaBaseView) findViewById(R.id.dd_sequenza1);
		s2 = (SequenzaBaseView) findViewById(R.id.dd_sequenza2);
		s3 = (SequenzaBaseView) findViewById(R.id.dd_sequenza3);
		s4 = (SequenzaBaseView) findViewById(R.id.dd_sequenza4);
	}

	@Override
	protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
		return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
			@Override
			public void callback(List<CartaV4View> carteDaGirare) {
				CartaV4View cartaViewInCima = mazzoContainer.getPozzoView().getCartaViewInCima();
				// Checked only while the flag is still false, so one placeable card keeps the pass
				// alive until the next distribution.
				if (cartaViewInCima != null && !almenoUnaCartaMettibile) {
					almenoUnaCartaMettibile = s1.isCartaAggiungibile(cartaViewInCima.getCarta()) || s2.isCartaAggiungibile(cartaViewInCima.getCarta()) ||
							s3.isCartaAggiungibile(cartaViewInCima.getCarta()) || s4.isCartaAggiungibile(cartaViewInCima.getCarta());
				}
			}
		};
	}

	@Override
	protected MazzoContainer.OnNuovaDistribuzioneCallback getOnNuovaDistribuzioneCallback() {
		return new MazzoContainer.OnNuovaDistribuzioneCallback() {
			@Override
			public void callback() {
				almenoUnaCartaMettibile = false;
			}
		};
	}

	@Override
	protected boolean isSpeciale() {
		// Counts as special when the game ends unwon with all four sequences still empty.
		return !isPartitaTerminataConVittoria() && s1.isVuota() && s2.isVuota() && s3.isVuota() && s4.isVuota();
	}

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_dueindue_activity;
	}

	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_dueindue_activity_sx;
	}

}
