/*
 * Pyramid slot and side view for Sunset. Adding a card removes it together with the card below
 * when both have the same number, while appoggiaCartaInCima adds without that check;
 * ripristinaUltimoStato uses it so a saved state is rebuilt card for card.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class SunsetTableauView extends TableauBaseView {
    public SunsetTableauView(Context context) {
        super(context);
    }

    public SunsetTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SunsetTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        return cartaViewInCima != null &&
                cartaViewInCima.isScoperta() &&
                cartaViewInCima.getCarta() != c &&
                c.getNumero() == cartaViewInCima.getCarta().getNumero();
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        CartaV4View cartaView = null;
        cartaView = super.aggiungiCartaInCima(carta);
        // With a 4 added onto a 4, both are removed, a sound plays and null is returned; callers
        // must allow for null when a pair was cleared.
        if (carte.size() >= 2) {
            CartaV4View c1 = carte.get(carte.size() - 1);
            CartaV4View c2 = carte.get(carte.size() - 2);
            if (c1.getCarta().getNumero() == c2.getCarta().getNumero()) {
                rimuoviCartaInCima();
                rimuoviCartaInCima();
                Suoni.suonaRimuoviCarta();
                cartaView = null;
            }
        }
        return cartaView;
    }

    /**
     * Plain add with no pair check, used for cards moved from the discard view and for restored
     * states.
     */
    public CartaV4View appoggiaCartaInCima(Carta carta) {
        return super.aggiungiCartaInCima(carta);
    }

    @Override
    public void ripristinaUltimoStato() {
        // The view is emptied first, then the saved cards are laid back in order with their touch
        // and draw callbacks, so handlers present at the save come back too.
        while (carte.size() > 0) {
            rimuoviCartaInCima();
        }
        for (BaseView.StatoCarta sc : ultimoStato) {
            CartaV4View cv = appoggiaCartaInCima(sc.getCarta());
            cv.setOnDownCallback(sc.getOnDownCallback());
            cv.setOnDrawCallback(sc.getOnDrawCallback());
        }
    }


}
