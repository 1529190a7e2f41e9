/*
 * Implements the pozzo's acceptance rule: a card fits when its number is one above or one below
 * the current top. Numbers wrap between 13 and 1. Example: a top of 13 takes 12 or 1, and a top of
 * 5 takes 4 or 6. An empty pozzo accepts nothing. Undo uses the base class's default restore.
 */
package com.lanralia.app.solitari.tavolo.minigolf;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;

public class MiniGolfPozzoView extends PozzoBaseView {
	public MiniGolfPozzoView(Context context) {
		super(context);
	}

	public MiniGolfPozzoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiniGolfPozzoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean puoAggiungere(Carta carta) {
		CartaV4View cartaViewInCima = getCartaViewInCima();
		// With no top card view the method falls through to false.
		if (cartaViewInCima != null) {
			Carta cartaInCima = cartaViewInCima.getCarta();

			return cartaInCima.getNumero() == carta.getNumero() + 1
							|| cartaInCima.getNumero() == carta.getNumero() - 1
							|| (cartaInCima.getNumero() == 13 && carta.getNumero() == 1)
							|| (cartaInCima.getNumero() == 1 && carta.getNumero() == 13);
		}
		return false;
	}

	@Override
	public void ripristinaUltimoStato() {
		ripristinaUltimoStatoDefault();
	}
}
