/*
 * A Klondike tableau column with descending, alternating-colour stacking. An empty column takes
 * only a king.
 */
package com.lanralia.app.solitari.tavolo.klondike;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class TableauKlondikeView extends
		TableauBaseConCodaView {

    public TableauKlondikeView(Context context) {
		super(context);
	}

    public TableauKlondikeView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public TableauKlondikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public boolean puoAggiungere(Carta c) {
	    
        // An empty column accepts only a 13. A card the column already contains is refused.
        // Otherwise the top card must be face up and exactly one higher, and the two colours must
        // differ. For example, a black 7 goes on a red 8, while a red 7 or a black 6 is refused.
        boolean result = false;

        CartaV4View tableauBaseCartaView = getCartaViewInCima();
        if(tableauBaseCartaView == null) {
            if (c.getNumero() == 13) {
                result = true;
            }
        } else if (contiene(c)) {
            result = false;
        } else {
            Carta cartaInCima = tableauBaseCartaView.getCarta();
            if (cartaInCima.isScoperta() && (cartaInCima.getNumero() - c.getNumero()) == 1) {
                if ((cartaInCima.isRossa() && !c.isRossa()) || (!cartaInCima.isRossa() && c.isRossa())) {
                    result = true;
                }
            }
        }

        return result;

    }

	@Override
	protected String getSignForOnDraw() {
		// "K" is drawn on the empty column, matching the rule that only a 13 may start it.
		return "K";
	}
	
}
