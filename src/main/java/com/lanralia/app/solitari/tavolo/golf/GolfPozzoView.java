/*
 * Waste pile for Golf. It accepts a card only when that card is one rank above or below the
 * current top card.
 */
package com.lanralia.app.solitari.tavolo.golf;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;

public class GolfPozzoView extends PozzoBaseView {

    public GolfPozzoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GolfPozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GolfPozzoView(Context context) {
        super(context);
    }


    @Override
    public boolean puoAggiungere(Carta c) {
        
        // An empty waste refuses everything, so it must already hold the card dealt at setup.
        boolean result = false;
        
        CartaV4View ultima = getCartaViewInCima();
        
        if(ultima == null) {
            result = false;
        } else {
            Carta cartaCima = ultima.getCarta();
            // Ranks differing by one are accepted in either direction, for example 6 or 8 on a 7.
            // The next two branches let the ace and the king follow each other, so a 1 goes on a
            // 13 and a 13 on a 1.
            if (cartaCima.getNumero() == c.getNumero() + 1 || cartaCima.getNumero() == c.getNumero() - 1) {
                result = true;
            } else if (cartaCima.getNumero() == 1 && c.getNumero() == 13) {
                result = true;
            } else if (cartaCima.getNumero() == 13 && c.getNumero() == 1) {
                result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public void ripristinaUltimoStato() {
        // The state restore uses the base class's default behaviour.
        ripristinaUltimoStatoDefault();
    }


}
