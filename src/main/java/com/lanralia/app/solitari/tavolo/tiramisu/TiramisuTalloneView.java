/*
 * Serves as the stock pile for the Tiramisu table. On init it narrows both shift offsets when the
 * configured Italian deck style counts as wider. When the waste is to be reshuffled, it does not
 * use the waste's own cards. Instead it empties the activity's four tableau views and pushes every
 * collected card face down onto the top of this stock.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.ArrayList;
import java.util.List;

public class TiramisuTalloneView extends TalloneBaseView {
    public TiramisuTalloneView(final Context context) {
        super(context);
    }

    public TiramisuTalloneView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TiramisuTalloneView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle()))) {
            shiftRight *= 0.3f;
            shiftLeft *= 0.3f;
        }
    }

    @Override
    protected void rimescolaPozzo(final PozzoBaseView pozzoView) {
        final TiramisuActivity solitarioV4Activity = (TiramisuActivity) this.solitarioV4Activity;

        // The tableaus are drained in order 1 to 4, and each card is stacked face down (copri) as
        // it comes. A tableau's top card therefore enters first, and the last card placed on top
        // of the stock is the bottom card of tableau 4.
        final List<Carta> tutteNelTableau = new ArrayList<>();
        scaricaTableau(solitarioV4Activity.cartaTiramisu1, tutteNelTableau);
        scaricaTableau(solitarioV4Activity.cartaTiramisu2, tutteNelTableau);
        scaricaTableau(solitarioV4Activity.cartaTiramisu3, tutteNelTableau);
        scaricaTableau(solitarioV4Activity.cartaTiramisu4, tutteNelTableau);

        for (int i = 0; i < tutteNelTableau.size(); i++) {
            aggiungiCartaInCima(tutteNelTableau.get(i).copri());
        }
    }

    /**
     * Pops until rimuoviCartaInCima returns null, which leaves the tableau empty and appends its
     * cards to the list from top to bottom.
     */
    private void scaricaTableau(final TableauBaseView tableauBaseView, final List<Carta> tutteNelTableau) {
        Carta tmp;
        while ((tmp = tableauBaseView.rimuoviCartaInCima()) != null) {
            tutteNelTableau.add(tmp);
        }
    }
}
