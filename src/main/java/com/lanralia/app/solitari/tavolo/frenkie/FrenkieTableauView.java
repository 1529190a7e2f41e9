/*
 * Decides which cards may go onto the single Frenkie pile. The pile's own top card is compared
 * with the incoming card by suit, by number or by adjacency.
 */
package com.lanralia.app.solitari.tavolo.frenkie;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class FrenkieTableauView extends TableauBaseView {
    private String tag;

    public FrenkieTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrenkieTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrenkieTableauView(Context context) {
        super(context);
    }
    
    @Override
    protected void init() {
        super.init();
        // The view must carry a tag, because toString is called on it directly.
        tag = getTag().toString();
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        boolean result = true;
        Carta cartaCima = getCartaInCima();
        
        if(cartaCima == null) {
            result = true;
        } else if (contiene(c)) {
            result = false;
        } else if (c.getNumero()==1) {
            result = true;
        } else {
            if (stessoSeme(cartaCima, c)) {
                result = true;
            } else if (stessoNumero(cartaCima, c)){
                result = true;
            } else if (intorno(cartaCima, c)) {
                result = true;
            } else {
                result = false;
            }
        }
        
        return result;
    }

    private boolean stessoSeme(Carta c1, Carta c2) {
        return c1.getSeme().equals(c2.getSeme());
    }

    private boolean stessoNumero(Carta c1, Carta c2) {
        return c1.getNumero() == c2.getNumero();
    }
    
    private boolean intorno(Carta c1, Carta c2) {
        // Adjacency has no wraparound, so 13 and 1 are not neighbours here, although an ace is
        // accepted anyway by the earlier branch.
        return (c1.getNumero() == c2.getNumero()+1) || (c1.getNumero()+1 == c2.getNumero());
    }

}
