/*
 * Runs a game in which each turn of cards from the tallone advances a 1-2-3 counter, and a pozzo
 * top card whose number matches the counter costs a life. vite holds the lives left and
 * counterVite displays them. The tallone callback drives the counter, and getStatoSolitario checks
 * for matches.
 */
package com.lanralia.app.solitari.tavolo.unoduetre;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class UnoDueTreActivity extends SolitarioV4ConMazzoActivity {
	
	private static final int VITE_DISPONIBILI = 1;

	private int vite = VITE_DISPONIBILI;
	
	private Counter counter;

	private CounterVite counterVite;
	

	@Override
	protected void popolaTableau() {
		
		counter = (Counter) findViewById(R.id.counter);
		
		counterVite = ((CounterVite) findViewById(R.id.counter_vite));
		// Shows two hearts while vite is 1; on each match setVite(vite) brings the display down to
		// vite's value before it is decremented.
		counterVite.setVite(VITE_DISPONIBILI + 1);
	}
	
	
	/**
	 * 
	 * @return {@code true}, se la partita e' terminata con la vittoria e se non sono state perse vite, false altrimenti
	 */
	@Override
	protected boolean isSpeciale() {
		if (isPartitaTerminataConVittoria()) {
			if (vite == 1) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	protected int getStatoSolitario() {
		
		// On the first match the display drops to one heart, the card is marked with candida and
		// vite goes to 0; a second match shows no hearts and returns -1. With no fatal match, an
		// empty tallone returns 1.
		if (mazzoContainer.getPozzoView().getCartaInCima().getNumero() == counter.getCounter()) {
			counterVite.setVite(vite);
			if (vite == 0) {
				// game over
				return -1;
			} else {
				// rimani vivo
				mazzoContainer.getPozzoView().getCartaViewInCima().candida();
				--vite;
			}
		}
		
		if (mazzoContainer.getTalloneView().isVuota()) {
			return 1;
		}
		
		return 0;
	}
	
	@Override
	protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
		return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
			
			@Override
			public void callback(List<CartaV4View> cartaVGirateDalTallone) {
				// Advances the counter on every turn from the tallone and resets the table's last
				// move.
				counter.inc();
				tavolo.resettaUltimaMossa();
			}
		};
	}
	
	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_unoduetre_activity;
	}
	
	@Override
	protected int getTavoloLayoutPozzoSxID() {
		return R.layout.v4_unoduetre_activity_sx;
	}
	
	@Override
	public boolean mosseSuggeribili() {
		return false;
	}
	
}
