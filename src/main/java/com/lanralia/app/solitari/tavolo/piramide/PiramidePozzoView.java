/*
 * Pozzo for the pyramid game. It accepts a card that sums to ten with its face-up top card, or a
 * 10 equal to its own top card. Each 10 placed on it gets a touch handler that removes that card
 * directly.
 */
package com.lanralia.app.solitari.tavolo.piramide;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class PiramidePozzoView extends PozzoBaseView {


    public PiramidePozzoView(Context context) {
        super(context);
    }

    public PiramidePozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PiramidePozzoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        // The handler is attached only when the base class returns a view and its card is a 10.
        final CartaV4View clone = super.aggiungiCartaInCima(carta);

        if (clone != null && clone.getCarta().getNumero() == 10) {
            clone.setOnDownCallback(new CartaV4View.OnDownCallback() {
                @Override
                public void onDown(CartaV4View view) {

                    Suoni.suonaRimuoviCarta();
                    // The table's last recorded move is cleared before the 10 is removed. Then the
                    // move count goes up and the end check runs, so a tap counts as a move.
                    tavolo.resettaUltimaMossa();

                    // ho cliccato su un dieci: lo rimuovo
                    rimuoviCartaInCima();

                    // incremento il numero delle mosse
                    solitarioV4Activity.incrementaNumeroMosse();
                    // verifico se la partita è terminata
                    solitarioV4Activity.verificaFine();
                }
            });
        }

        return clone;
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaViewIncima = getCartaViewInCima();

        // A 10 equal to the current top card is accepted, so a 10 can be dropped back onto itself.
        if (cartaViewIncima != null && c.getNumero() == 10 && cartaViewIncima.getCarta().equals(c))
            return true;

        // Otherwise the top must be face up and a different card object, and the two numbers must
        // add to 10, e.g. a 6 onto a face-up 4; an empty pozzo accepts nothing.
        if (cartaViewIncima != null && cartaViewIncima.isScoperta() && cartaViewIncima.getCarta() != c) {
            // verificare se la carta può essere aggiunta
            if (c.getNumero() + cartaViewIncima.getCarta().getNumero() == 10)
                return true;

        }
        return false;

    }

}
