/*
 * Sequence pile for Circolo that ignores suits and accepts numbers in rising order, wrapping from
 * 10 back to 1. The pile counts as complete at 40 cards.
 */
package com.lanralia.app.solitari.tavolo.circolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class CircoloSequenzaView extends SequenzaBaseView {
    public CircoloSequenzaView(Context context) {
        super(context);
    }

    public CircoloSequenzaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircoloSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isCompleta() {
        // Completion depends only on the card count, not on which cards were played.
        return carte.size() == 40;
    }

    @Override
    protected Carta prossimaCartaAggiungibile() {
        // Describes the next acceptable card as a suitless Carta holding only the expected number.
        CartaV4View cartaView = getCartaViewInCima();

        // An empty pile reports number 0.
        if (cartaView == null) {
            return new Carta(null, 0);
        }

        Carta cartaInCima = cartaView.getCarta();
        // Wraps the count: after a 10 comes a 1, and after a 7 comes an 8.
        if (cartaInCima.getNumero() == 10) {
            return new Carta(null, 1);
        } else {
            return new Carta(null, cartaInCima.getNumero() + 1);
        }
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        // An empty sequence accepts any card as its first.
        CartaV4View cartaView = getCartaViewInCima();

        if (cartaView == null) {
            return true;
        }

        Carta cartaInCima = cartaView.getCarta();
        // Accepts a card exactly one above the top, or a 1 on a 10. Example: a 5 is accepted on a
        // 4 because 5 - 4 = 1. A 6 on a 4 is rejected. Suit is never compared.
        return (c.getNumero() - cartaInCima.getNumero() == 1) || (cartaInCima.getNumero() == 10 && c.getNumero() == 1);
    }
}
