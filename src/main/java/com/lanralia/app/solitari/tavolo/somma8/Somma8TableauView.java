/*
 * Holds a tableau pile that accepts any card when empty and otherwise only a same-suit card whose
 * number adds up to 8 with the top. When such a pair forms with a non-face card on top, both cards
 * are removed at once and a sound plays, leaving the pile empty.
 */
package com.lanralia.app.solitari.tavolo.somma8;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class Somma8TableauView extends TableauBaseView {

    public Somma8TableauView(Context context) {
        super(context);
    }

    public Somma8TableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Somma8TableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        CartaV4View cartaAggiunta = super.aggiungiCartaInCima(carta);

        // Two cards with a non-face card on top count as a finished pair, e.g. a 5 placed on a
        // same-suit 3, which gives 3 + 5 = 8; both cards are removed.
        if (quanteCarte() == 2 && !cartaAggiunta.getCarta().isFigura()) {
            // rimuovi le due carte presenti nel tableau
            rimuoviCartaInCima();
            rimuoviCartaInCima();
            Suoni.suonaRimuoviCarta();
        }

        return cartaAggiunta;
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        boolean puoAggiungere = carte.isEmpty();

        if (!puoAggiungere) {
            Carta cartaInCima = getCartaInCima();

            // accetta solo carte dello stesso seme e la cui somma fa otto
            if (cartaInCima != carta) {
                puoAggiungere = cartaInCima.getSeme().equals(carta.getSeme()) && cartaInCima.getNumero() + carta.getNumero() == 8;
            }
        }

        return puoAggiungere;
    }
}
