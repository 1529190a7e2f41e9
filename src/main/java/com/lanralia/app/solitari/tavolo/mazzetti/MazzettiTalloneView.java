/*
 * Lets a click on a card of the tallone turn cards only when the pozzo view is empty and every
 * unfinished numbered pile has a face-down top card.
 */
package com.lanralia.app.solitari.tavolo.mazzetti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;

/**
 * Solitario Mazzetti
 */
public class MazzettiTalloneView  extends TalloneBaseView {
    public MazzettiTalloneView(Context context) {
        super(context);
    }

    public MazzettiTalloneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MazzettiTalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posso girare il tallone solo se ogni mazzetto (escluso il 10) non completo ha la carta in cima coperta
     */
    private boolean condizione() {
        // Pile 10 is skipped by comparing its tag with the string 10, and complete piles are
        // skipped too; any other pile with a face-up top card blocks the turn.
        for (TableauBaseView cartaMazzettiTableauView : tavolo.getTableaus()) {
            CartaV4View cartaViewInCima = cartaMazzettiTableauView.getCartaViewInCima();
            if (!cartaMazzettiTableauView.getTag().equals("10")) {
                if (!cartaMazzettiTableauView.isCompleta()) {
                    if (cartaViewInCima.getCarta().isScoperta()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks on anything but a card whose base is a tallone.
        if (view instanceof CartaV4View && ((CartaV4View) view).getBase() instanceof TalloneBaseView) {
            if (getMazzoContainer().getPozzoView().isVuota() && condizione()) {
                getMazzoContainer().giraCarte();
            }
        }
    }
}
