/*
 * Holds one hidden card of the key; puoAggiungere answers false for every card, while
 * CardleActivity places the card by calling aggiungiCartaInCima directly.
 */
package com.lanralia.app.solitari.tavolo.cardle;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;

public class CardleKeyView extends BaseView {
    public CardleKeyView(Context context) {
        super(context);
    }

    public CardleKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardleKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean puoAggiungere(Carta carta) {
        return false;
    }
}
