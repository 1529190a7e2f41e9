/*
 * Tableau column rules for this game. An empty column takes any card, a face card may cover a
 * non-face card, and two sevens, or two cards summing to seven, may stack. A column counts as
 * complete once a face card tops it.
 */
package com.lanralia.app.solitari.tavolo.schiaccia7;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class Schiaccia7TableauView extends TableauBaseView {

    public Schiaccia7TableauView(Context context) {
        super(context);
    }

    public Schiaccia7TableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Schiaccia7TableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        Carta c = getCartaInCima();

        if(c == null)
            return true;

        if(!c.isFigura() && carta.isFigura())
            return true;

        // due sette
        if(c.getNumero() == 7 && carta.getNumero() == 7)
            return true;

        // somma pari a 7
        return c.getNumero() + carta.getNumero() == 7;
    }

    @Override
    public boolean isCompleta() {
        Carta c = getCartaInCima();
        return c != null && c.isFigura();
    }

    /**
     * Counts every card in the column with number 7, face up or not; the result is true only for
     * exactly four.
     */
    public boolean quattro7() {
        int contatore = 0;
        for(CartaV4View v: carte)
            if(v.getCarta().getNumero() == 7)
                contatore++;

        return contatore == 4;
    }
}
