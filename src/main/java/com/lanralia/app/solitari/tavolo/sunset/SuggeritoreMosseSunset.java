/*
 * Extends the default move finder so that, after the usual moves, every base whose top card is a
 * face-up 10 is also offered as a move from that card onto its own base.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;

public class SuggeritoreMosseSunset extends SuggeritoreMosseDefault {



    protected SuggeritoreMosseSunset(SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
    }

    @Override
    protected void trovaMosse() {
        super.trovaMosse();
        // Runs after super.trovaMosse, so these hints follow the default ones; an empty base gives
        // a null card and is skipped.
        for (BaseView b : tavolo.getBasi()) {
            CartaV4View viewInCima = b.getCartaViewInCima();
            Carta carta = b.getCartaInCima();
            if (carta != null && carta.isScoperta() && carta.getNumero() == 10) {
                aggiungiMossa(viewInCima, b);
            }
        }
    }

}
