/*
 * Tableau pile for Circolo that builds downward regardless of suit, wrapping from 1 to 10. Cards
 * go only onto a face-up top.
 */
package com.lanralia.app.solitari.tavolo.circolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CircoloTableauView extends TableauBaseView {
    public CircoloTableauView(Context context) {
        super(context);
    }

    public CircoloTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircoloTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks the pile from index 0 upward, expecting each card to be one below the previous, with
     * 10 after 1. Example: 3, 2, 1, 10, 9 passes, while 3, 1 fails at index 1. The first card's
     * face-up state is not checked. An empty pile returns true.
     */
    @Override
    public boolean tutteScoperteAndOrdinate() {
        if (!carte.isEmpty()) {
            // The expected value starts one below the bottom card, so a bottom 1 makes the next
            // expected card a 10.
            int cartaAttesa = carte.get(0).getCarta().getNumero() - 1;
            if (cartaAttesa == 0) {
                cartaAttesa = 10;
            }
            for (int i = 1; i < carte.size(); ++i) {
                Carta carta = carte.get(i).getCarta();
                if (carta.isScoperta() && carta.getNumero() == cartaAttesa) {
                    // The expected value is recomputed from the card just matched and then wraps
                    // the same way.
                    cartaAttesa = carta.getNumero();
                    cartaAttesa--;
                    if (cartaAttesa == 0) {
                        cartaAttesa = 10;
                    }
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaView = getCartaViewInCima();

        // An empty pile accepts any card.
        if (cartaView == null) {
            return true;
        }

        Carta carta = cartaView.getCarta();
        // The top must be face up. The new card must be one lower, or a 10 may go on a 1. Example:
        // top 4 accepts 3, and top 1 accepts 10.
        return carta.isScoperta() && ((carta.getNumero() - c.getNumero() == 1) || (carta.getNumero() == 1 && c.getNumero() == 10));
    }
}
