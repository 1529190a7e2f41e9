/*
 * Tableau base whose add check always passes, which proposes no next addable card by returning
 * null and never reports itself complete.
 */
package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;

public class TableauBaseView extends BaseView {

    public TableauBaseView(Context context) {
        super(context);
    }

    public TableauBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableauBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any card is accepted, and the argument is never read.
     */
    @Override
    public boolean puoAggiungere(Carta carta) {
        return true;
    }

    public Carta prossimaCartaAggiungibile() {
        return null;
    }

    public boolean isCompleta() {
        return false;
    }
}
