/*
 * Builds hints for the game. For each tableau with a top card the pozzo accepts, it records a move
 * from that card's view to the pozzo. It then adds the default tableau-bound and tallone-bound
 * hints. The cast requires the activity to extend `SolitarioV4ConMazzoActivity`, or a
 * `ClassCastException` is thrown.
 */
package com.lanralia.app.solitari.tavolo.minigolf;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class SuggeritoreMosseMiniGolf extends SuggeritoreMosseDefault {

	protected SuggeritoreMosseMiniGolf(SolitarioV4Activity solitarioActivity) {
		super(solitarioActivity);
	}

	@Override
	protected void trovaMosse() {
		PozzoBaseView pozzo = ((SolitarioV4ConMazzoActivity) solitarioActivity).getMazzoContainer().getPozzoView();
		for (TableauBaseView tableauButter : tavolo.getTableaus()) {
			//serve almeno una carta come origine
			CartaV4View cartaView = tableauButter.getCartaViewInCima();
			Carta carta = tableauButter.getCartaInCima();
			if (carta != null && pozzo.puoAggiungere(carta)) {
				aggiungiMossa(cartaView, pozzo);
			}
		}
		// The pozzo hints are added before the inherited tableau and tallone searches, so they
		// come first in the list.
		super.versoTableau();
		super.versoTallone();
	}

}
