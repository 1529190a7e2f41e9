/*
 * Bidone tableau pile: a tighter spread on crowded layouts, and a rule that builds only down in
 * suit on a face-up card.
 */
package com.lanralia.app.solitari.tavolo.bidone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoneTableauView extends TableauBaseView{

    private ObjectAnimator anim1;
    private ObjectAnimator anim2;

    public BidoneTableauView(Context context) {
        super(context);
    }

    public BidoneTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BidoneTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(){
        // Same trigger as the sequence view; besides halving the horizontal shifts, the vertical
        // offset grows by half, so 20 becomes 30.
        if(DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle())) || Risorse.getIstanza(getContext()).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO){
            shiftLeft *= 0.5F;
            shiftRight *= 0.5F;
            offsetY *= 1.5F;
        }
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        CartaV4View cartaInCima = getCartaViewInCima();
        // An empty pile accepts nothing, so a cleared pile stays empty.
        if(cartaInCima == null)
            return false;
        Carta c = cartaInCima.getCarta();
        // The top must be face up, of the same suit, and exactly one higher: a top 7 takes the 6
        // of its suit, not the 5 or another suit's 6.
        return c.isScoperta() && c.getNumero() - carta.getNumero() == 1 && c.getSeme().equals(carta.getSeme());
    }

    @Override
    protected String getSignForOnDraw() {
        return SIGN_FORBIDDEN;
    }
}
