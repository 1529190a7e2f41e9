/*
 * Tableau pile whose only change from the base pile is the rule for accepting a card, which
 * TrendyActivity relies on when it deals and when it searches for moves.
 */
package com.lanralia.app.solitari.tavolo.trendy;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class TrendyTableauView extends TableauBaseConCodaView {

	public TrendyTableauView(Context context) {
		super(context);
	}
	
	public TrendyTableauView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TrendyTableauView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean puoAggiungere(Carta carta) {
		Carta cartaInCima = getCartaInCima();
		// An empty pile takes any card. Otherwise a 6 goes on a face-up 7 only if the suits differ
		// and the pile does not already hold that card; a 5, or a 6 of the same suit, is refused.
		if (cartaInCima == null) {
			return true;
		} else {
			// cima scoperta && distanza 1 && semi diversi && carta non gia' contenuta
			boolean puoAggiungere = cartaInCima.isScoperta() && cartaInCima.getNumero() - carta.getNumero() == 1 && 
					!cartaInCima.getSeme().equals(carta.getSeme()) && !contiene(carta);
			return puoAggiungere;
		}
	}
	
}
