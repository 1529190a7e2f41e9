/*
 * Pile that takes only DENARI cards numbered above 4 and counts as complete at nine cards; it
 * draws the DENARI suit label with a star as its sign.
 */
package com.lanralia.app.solitari.tavolo.piacere;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class PiacereCuoriView extends TableauBaseView {

    public PiacereCuoriView(Context context) {
        super(context);
    }

    public PiacereCuoriView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PiacereCuoriView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(Carta c) {
        // A DENARI 5 is accepted, while a DENARI 4 or any card of another suit is refused.
        return (c.getSeme().equals(Seme.DENARI) && c.getNumero() > 4);
    }

    @Override
    public boolean isCompleta() {
        // Only the count is checked, not which cards the pile holds.
        return carte.size() == 9;
    }

    @Override
    protected String getSuitForOnDraw() {
        return Risorse.getIstanza(getContext()).getLabelSeme(getContext(), Seme.DENARI, isForSolitarioFrancese());
    }

    @Override
    protected String getSignForOnDraw() {
        return "*";
    }

}
