/*
 * Extends the default move finder. While the tallone is blocked, each base whose top card is a
 * face-up 10 gets a hint pointing to that same base, since a lone 10 is removed by tapping it on
 * its own pile.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;

public class SuggeritoreMosseReAllAngolo extends SuggeritoreMosseDefault {

    final private ReAllAngoloActivity reAllAngoloActivity;

    protected SuggeritoreMosseReAllAngolo(SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
        // The cast requires the activity passed in to be a ReAllAngoloActivity.
        reAllAngoloActivity = (ReAllAngoloActivity)solitarioActivity;
    }

    @Override
    protected void trovaMosse() {
        super.trovaMosse();
        if (!reAllAngoloActivity.isTalloneAttivo()) {
            for (BaseView baseView : tavolo.getBasi()) {
                CartaV4View cartaViewInCima = baseView.getCartaViewInCima();
                Carta cartaInCima = baseView.getCartaInCima();
                if (cartaInCima != null && cartaInCima.isScoperta() && cartaInCima.getNumero() == 10) {
                    aggiungiMossa(cartaViewInCima, baseView);
                }
            }
        }
    }

}
