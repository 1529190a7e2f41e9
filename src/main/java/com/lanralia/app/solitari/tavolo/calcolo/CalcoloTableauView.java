/*
 * Calcolo waste pile that accepts the pozzo top card up to seven cards and any other card only
 * when empty.
 */
package com.lanralia.app.solitari.tavolo.calcolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class CalcoloTableauView extends TableauBaseConCodaView{

    public CalcoloTableauView(Context context) {
        super(context);
    }

    public CalcoloTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalcoloTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(Carta c){
        boolean vicinoAlPozzo = provieneDaPozzo(c);
        // With 6 cards a pozzo card fits, with 7 it does not; a card from elsewhere goes only onto
        // an empty pile.
        return (quanteCarte() < 7 && vicinoAlPozzo) || !vicinoAlPozzo && isVuota();
    }

    private boolean provieneDaPozzo(Carta c){
        PozzoBaseView pozzoView = tavolo.findViewById(R.id.pozzo);
        // Compared by reference with the pozzo's current top card.
        return c == pozzoView.getCartaInCima();
    }
}
