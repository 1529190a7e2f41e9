/*
 * Tableau pile for Classico that builds downward in alternating suits. An empty pile accepts only
 * a 10.
 */
package com.lanralia.app.solitari.tavolo.classico;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class ClassicoTableauView extends TableauBaseConCodaView {
    public ClassicoTableauView(Context context) {
        super(context);
    }

    public ClassicoTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClassicoTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getSignForOnDraw() {
        // Returns the text "10", which matches the only number puoAggiungere accepts on an empty
        // pile.
        return "10";
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaView = getCartaViewInCima();
        if (cartaView == null) {
            // On an empty pile only a 10 can start a new column.
            return c.getNumero() == 10;
        } else {
            Carta carta = cartaView.getCarta();
            // All four conditions must hold: the top is face up, the card is exactly one lower,
            // the suit differs, and the pile does not already contain the card. Example: a 6 goes
            // on a face-up 7 of another suit but not on a 7 of the same suit.
            return (carta.isScoperta() && carta.getNumero() - c.getNumero() == 1 && !carta.getSeme().equals(c.getSeme()) && !contiene(c));
        }
    }
}
