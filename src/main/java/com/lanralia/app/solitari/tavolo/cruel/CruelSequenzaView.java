/*
 * Foundation sequence that clears the activity's redeal lock whenever a card is added, so the
 * redealer unlocks once a card has moved.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class CruelSequenzaView extends SequenzaBaseView {

	public CruelSequenzaView(Context context) {
		super(context);
	}

	public CruelSequenzaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CruelSequenzaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public CartaV4View aggiungiCartaInCima(Carta carta) {
		CartaV4View cartaInCima = super.aggiungiCartaInCima(carta);
		getCruel().setLocked(false);
		return cartaInCima;
	}

	/**
	 * Assumes the hosting activity is a CruelActivity; any other host fails the cast.
	 */
	private CruelActivity getCruel() {
		return (CruelActivity) solitarioV4Activity;
	}
}
