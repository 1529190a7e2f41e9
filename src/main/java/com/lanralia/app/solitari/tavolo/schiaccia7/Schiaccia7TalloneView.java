/*
 * Stock view that ignores taps while the waste's top card is a face card. Otherwise, including
 * when the waste is empty, the tap goes to the base stock behavior.
 */
package com.lanralia.app.solitari.tavolo.schiaccia7;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TalloneBaseView;

public class Schiaccia7TalloneView extends TalloneBaseView {

    public Schiaccia7TalloneView(Context context) {
        super(context);
    }

    public Schiaccia7TalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Schiaccia7TalloneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        if(condizione()) super.onClick(v);
    }

    private boolean condizione() {
        // Reads the waste through the shared deck container, so the check uses the waste as it is
        // at tap time.
        Carta c = getMazzoContainer().getPozzoView().getCartaInCima();
        return c == null || !c.isFigura();
    }
}
