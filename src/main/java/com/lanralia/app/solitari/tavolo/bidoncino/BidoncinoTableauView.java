/*
 * Tableau pile for this game. It compacts the card fan on a wider Italian style or a narrow
 * screen, and sets which card may be placed on it. An empty pile takes only a 10. A non-empty pile
 * takes a card of the same suit, exactly one rank below a face-up top card.
 */
package com.lanralia.app.solitari.tavolo.bidoncino;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoncinoTableauView extends TableauBaseView {
    public BidoncinoTableauView(Context context) {
        super(context);
    }

    public BidoncinoTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BidoncinoTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Either condition halves the horizontal shifts and raises the vertical offset by half again,
     * for example an offset of 20 becomes 30.
     */
    @Override protected void init() {
        if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle())) ||
                Risorse.getIstanza(getContext()).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) {
            shiftRight *= 0.5f;
            shiftLeft *= 0.5f;
            offsetY *= 1.5f;
        }
    }

    /**
     * An empty pile accepts a 10 and refuses any rank below 10. On a face-up 8, a 7 of the same
     * suit is accepted, while a 6, or a 7 of another suit, is refused. A covered top card accepts
     * nothing.
     */
    @Override public boolean puoAggiungere(Carta carta) {
        CartaV4View cartaViewInCima = getCartaViewInCima();

        if(cartaViewInCima == null && carta.getNumero() == 10){
            return true;
        }

        if (cartaViewInCima == null && carta.getNumero() < 10) {
            return false;
        }

        Carta cartaInCima = cartaViewInCima.getCarta();

        return cartaInCima.isScoperta() &&
                       cartaInCima.getNumero() - carta.getNumero() == 1 &&
                       cartaInCima.getSeme().equals(carta.getSeme());
    }

    /**
     * Returns "10", the only rank this pile accepts when empty.
     */
    @Override protected String getSignForOnDraw() {
        return "10";
    }

    private ObjectAnimator anim1;
    private ObjectAnimator anim2;


}
