/*
 * Cruel tableau column: builds down by suit, and clears the activity's redeal lock on every added
 * card.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CruelTableauView extends TableauBaseView {

	public CruelTableauView(Context context) {
		super(context);
	}

	public CruelTableauView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CruelTableauView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean puoAggiungere(Carta carta) {
		Carta cartaInCima = getCartaInCima();
		return (cartaInCima != null && cartaInCima.getSeme() == carta.getSeme() && cartaInCima.getNumero() == (carta
				.getNumero() + 1));
	}

	@Override
	public CartaV4View aggiungiCartaInCima(Carta carta) {
		CartaV4View cartaInCima = super.aggiungiCartaInCima(carta);
		// Any arrival, including those during dealing, unlocks the redealer; callers that deal set
		// the lock again afterwards.
		getCruel().setLocked(false);
		return cartaInCima;
	}

	private CruelActivity getCruel() {
		return (CruelActivity) solitarioV4Activity;
	}
}
