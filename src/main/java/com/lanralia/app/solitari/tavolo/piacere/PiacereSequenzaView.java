/*
 * Sequence pile that keeps the base class's rules but refuses every DENARI card, leaving that suit
 * to the slots and the cuori pile.
 */
package com.lanralia.app.solitari.tavolo.piacere;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class PiacereSequenzaView extends SequenzaBaseView {
    public PiacereSequenzaView(Context context) {
        super(context);
    }

    public PiacereSequenzaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PiacereSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        // The suit test comes first, so the base rules are never consulted for a DENARI card.
        if (c.getSeme().equals(Seme.DENARI)) return false;
        return super.puoAggiungere(c);

    }

}
