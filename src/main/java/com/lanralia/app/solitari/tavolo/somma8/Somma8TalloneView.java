package com.lanralia.app.solitari.tavolo.somma8;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;

import java.util.List;

public class Somma8TalloneView extends TalloneBaseView {

    public Somma8TalloneView(Context context) {
        super(context);
    }

    public Somma8TalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Somma8TalloneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores touches that do not come from a stock card.
     */
    @Override
    public void onClick(final View view) {

        // gira le carte solo se il tocco arriva da una carta del tallone
        if (view instanceof CartaV4View && ((CartaV4View) view).getBase() instanceof TalloneBaseView) {
            if (condizione()) {
                getMazzoContainer().giraCarte();
            }
        }
    }

    /**
     * Cards can always be turned while the waste is empty; otherwise every tableau must be
     * occupied first.
     */
    private boolean condizione() {
        boolean condizione = true;

        // controllare che ci siano carte sul pozzo
        if (getMazzoContainer().getPozzoView().getCartaInCima() != null) {
            // non si può girare se c'è uno spazio vuoto in tableau
            List<TableauBaseView> tableaus = tavolo.getTableaus();
            for (TableauBaseView tableau : tableaus) {
                if (tableau.isVuota()) {
                    condizione = false;
                    break;
                }
            }
        }

        return condizione;
    }
}
