/*
 * Discard view of the stock for Sunset: it accepts a card only onto a face-up card of the same
 * number, and makes a 10 on top removable by a single touch. A removed 10 cannot be undone, since
 * the touch handler resets the table's last move before taking the card off.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.List;

public class SunsetPozzoView extends PozzoBaseView {



    public SunsetPozzoView(Context context) {
        super(context);
    }

    public SunsetPozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SunsetPozzoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void aggiungiCarteInCima(List<Carta> daAggiungere) {
        super.aggiungiCarteInCima(daAggiungere);
        final CartaV4View cartaViewInCima = getCartaViewInCima();
        if (cartaViewInCima != null && cartaViewInCima.getCarta().getNumero() == 10) {
            cartaViewInCima.setOnDownCallback(new CartaV4View.OnDownCallback() {
                @Override
                public void onDown(CartaV4View view) {
                    Suoni.suonaRimuoviCarta();
                    // Resetting first drops the recorded move so the removal cannot be undone;
                    // then the move count rises and the end of the game is checked.
                    tavolo.resettaUltimaMossa();
                    rimuoviCartaInCima();
                    solitarioV4Activity.incrementaNumeroMosse();
                    solitarioV4Activity.verificaFine();
                }
            });
        }
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        // Needs a face-up top card of equal number that is not c itself; an empty view accepts
        // nothing, so a 7 goes only onto a face-up 7.
        return cartaViewInCima != null &&
                cartaViewInCima.isScoperta() &&
                cartaViewInCima.getCarta() != c &&
                c.getNumero() == cartaViewInCima.getCarta().getNumero();
    }

}
