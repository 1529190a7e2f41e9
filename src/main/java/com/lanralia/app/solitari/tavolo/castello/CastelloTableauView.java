/*
 * Castello tableau that accepts no dropped cards, is filled only by deals from the waste, and can
 * report whether it holds a face card.
 */
package com.lanralia.app.solitari.tavolo.castello;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CastelloTableauView extends TableauBaseView {


    public CastelloTableauView(Context context) {
        super(context);
    }

    public CastelloTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CastelloTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean puoAggiungere(Carta c) {
        return false;
    }

    /**
     * Any card numbered above 10 counts as a face card; an empty tableau returns false.
     */
    boolean contieneFigure() {
        for (CartaV4View carta :
                carte) {
            if (carta.getCarta().getNumero() > 10) {
                return true;
            }
        }
        return false;
    }
}
