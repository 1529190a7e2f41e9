/*
 * Cross pile that accepts any card while empty. Otherwise it accepts only a card one lower than
 * its top card and of a different suit.
 */
package com.lanralia.app.solitari.tavolo.croce;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CroceTableauBaseView extends TableauBaseView {
    public CroceTableauBaseView(final Context context) {
        super(context);
    }

    public CroceTableauBaseView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CroceTableauBaseView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // Accepts a card one lower than the top card and of a different suit
    @Override
    public boolean puoAggiungere(final Carta carta) {
        // An empty pile accepts any card, so a freed cross spot can be refilled with anything.
        if (carte.size() == 0) {
            return true;
        }

        final Carta cartaInCima = getCartaViewInCima().getCarta();

        // For example, a top 8 accepts a 7 of another suit but rejects a 7 of the same suit, a 6,
        // or a 9.
        return cartaInCima.getNumero() - carta.getNumero() == 1
                && !cartaInCima.getSeme().equals(carta.getSeme());
    }
}
