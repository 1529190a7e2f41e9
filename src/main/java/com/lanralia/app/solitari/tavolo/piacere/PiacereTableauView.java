/*
 * Slot that waits for one specific DENARI card, whose number is read from the view's tag at init.
 * It accepts only that card and counts as complete once that card is on top.
 */
package com.lanralia.app.solitari.tavolo.piacere;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class PiacereTableauView extends TableauBaseView {

    int numeroRichiesto;

    public PiacereTableauView(Context context) {
        super(context);
    }

    public PiacereTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PiacereTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        // The tag must hold a whole number as text: with tag "7" only the DENARI 7 is accepted,
        // and a tag that isn't a number makes parseInt throw.
        numeroRichiesto = Integer.parseInt(getTag().toString());

    }

    @Override
    public boolean isCompleta() {
        Carta c = getCartaInCima();
        // An empty slot is never complete.
        if (c == null) return false;
        return (c.getNumero() == numeroRichiesto && c.getSeme().equals(Seme.DENARI));
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        return (c.getNumero() == numeroRichiesto && c.getSeme().equals(Seme.DENARI));
    }

    @Override
    protected String getSuitForOnDraw() {
        return Risorse.getIstanza(getContext()).getLabelSeme(getContext(), Seme.DENARI, isForSolitarioFrancese());
    }

    @Override
    protected String getSignForOnDraw() {

        String ret = null;

        // The required number is drawn only while the slot is empty; once a card is there, no sign
        // is returned.
        if (getCartaInCima() == null) ret = numeroRichiesto + "";

        return ret;
    }

}
