/*
 * Tableau column for Napoleone that accepts any card when empty, and otherwise only a card of the
 * same suit exactly one rank above or below its top card, so runs may go up or down; init also
 * turns on the parent's scoperteTouchable flag and sets sogliaCarte to 4.
 */
package com.lanralia.app.solitari.tavolo.napoleone;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class NapoleoneTableauView extends TableauBaseConCodaView {
    public NapoleoneTableauView(Context context) {
        super(context);
    }

    public NapoleoneTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NapoleoneTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        this.scoperteTouchable = true;
        this.sogliaCarte = 4;
    }

    @Override
    public boolean puoAggiungere(final Carta carta) {
        final Carta cartaInCima = getCartaInCima();
        // Se non ci sono carte lo aggiungiamo
        if (cartaInCima == null) {
            return true;
        }
        // Vediamo quindi se la carta in cima alla sequenza è andabile
        if (!cartaInCima.getSeme().equals(carta.getSeme())) {
            return false;
        }
        // Example: with the five of COPPE on top, the four or six of COPPE is accepted, while the
        // seven of COPPE, or any five of another suit, is rejected.
        return cartaInCima.getNumero() == (carta.getNumero() + 1) ||
                cartaInCima.getNumero() == (carta.getNumero() - 1);
    }
}
