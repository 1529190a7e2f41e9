/*
 * Carries out a card move on the Mazzetti table. Onto pile 10 a card goes on top; onto any other
 * pile it slides underneath, and that pile's new top card is revealed with animation. Each move
 * then increments the move count, resets the last move and calls the registered callback with the
 * source and destination piles.
 */
package com.lanralia.app.solitari.tavolo.mazzetti;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class MazzettiLayout extends TavoloV4Layout {

    public MazzettiLayout(Context context) {
        super(context);
    }

    public MazzettiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MazzettiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void spostaCartaVersoAltraBase(CartaV4View origine, BaseView destinazione) {
        Suoni.suonaDepositaCarta();
        // The source pile is captured before the move, so the callback gets it even after the card
        // has been removed.
        BaseView base = origine.getBase();
        if (destinazione instanceof MazzettiTableauView && ((MazzettiTableauView) destinazione).getPosizione() == 10) {
            // posa sul 10
            destinazione.aggiungiCartaInCima(origine.getCarta());
            // rimuove dal tableau origine
            origine.getBase().rimuoviCartaInCima();
        } else {
            // non mette in cima ma in fondo
            destinazione.aggiungiCartaInFondo(origine.getCarta());
            // rimuove dal tableau origine
            origine.getBase().rimuoviCartaInCima();
            // scopre la carta in cima
            destinazione.scopriCartaInCimaConAnimazione(true);
        }
        solitarioActivity.incrementaNumeroMosse();
        resettaUltimaMossa();

        linguettaOnTop();
        // The callback is optional; the activity registers one to notice when pile 10 fills.
        if (onCartaSpostataCallback != null) {
            // chiama la callback associata
            onCartaSpostataCallback.callback(base, destinazione);
        }
    }
}
