/*
 * Builds move hints for Golf. Every column whose top card the waste would accept becomes a
 * suggested move, and a hint towards the stock is added afterwards.
 */
package com.lanralia.app.solitari.tavolo.golf;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.List;

public class SuggeritoreMosseGolf extends SuggeritoreMosseDefault {

	protected SuggeritoreMosseGolf(SolitarioV4Activity solitarioActivity) {
		super(solitarioActivity);
	}

	@Override
	protected void trovaMosse() {
		// The cast requires the activity to be one with a deck, because the waste is reached
		// through its deck container.
		SolitarioV4ConMazzoActivity activity = (SolitarioV4ConMazzoActivity) solitarioActivity;

        PozzoBaseView pozzo = activity.getMazzoContainer().getPozzoView();

		List<TableauBaseView> tableausList = tavolo.getTableaus();
		for (TableauBaseView tableau : tableausList) {
		    CartaV4View cartaVista = tableau.getCartaViewInCima();
		    Carta cartaInCima = tableau.getCartaInCima();
		    // Empty columns give a null top card and are skipped. The same waste rule used by the
		    // game-state check decides each hint.
		    if (cartaInCima != null && pozzo.puoAggiungere(cartaInCima)) {
		        aggiungiMossa(cartaVista, pozzo);
		    }
		}

		// The stock hint is added after all column moves.
		super.versoTallone();
	}

}
