package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;

/**
 * Base del tavolo che non riceve carte dal giocatore (contatori, sequenze completate).
 */
public class NeutralBaseView extends BaseView {

    private boolean showBlockSign;

    public NeutralBaseView(Context context) {
        super(context);
    }

    public NeutralBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeutralBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        // No border, and the top card does not respond to touch.
        hasBordo = false;
        cimaTouchable = false;
    }

    /**
     * Se vero, la base vuota mostra il segno di divieto
     */
    public void setShowBlockSign(boolean showBlockSign) {
        this.showBlockSign = showBlockSign;
        invalidate();
    }

    @Override
    protected String getSignForOnDraw() {
        // The sign shows only when it is enabled and the base is empty.
        return showBlockSign && isVuota() ? SIGN_FORBIDDEN : null;
    }

    @Override
    protected boolean puoAggiungere(Carta carta) {
        // Refuses every card, so nothing can be dropped here.
        return false;
    }
}
