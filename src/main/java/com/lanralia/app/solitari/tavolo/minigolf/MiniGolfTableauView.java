/*
 * Tableau columns here accept a card only when empty; the card passed in is ignored.
 */
package com.lanralia.app.solitari.tavolo.minigolf;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class MiniGolfTableauView extends TableauBaseConCodaView {

	public MiniGolfTableauView(Context context) {
		super(context);
	}

	public MiniGolfTableauView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiniGolfTableauView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean puoAggiungere(Carta cartaInCima) {
		return isVuota();
	}
}
