/*
 * Waste pile with helpers for end-of-game checks: it finds a card by number, suit and face state,
 * and it tests whether three waste cards include a pair one rank apart in the same suit.
 */
package com.lanralia.app.solitari.tavolo.scorpione;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;

import java.util.List;

public class ScorpionePozzoView extends PozzoBaseView {

    public ScorpionePozzoView(Context context) {
        super(context);
    }

    public ScorpionePozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScorpionePozzoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scans every card and keeps the last match, so the result is the highest matching index, or
     * -1; a null suit matches any suit. Example: face-up kings at 0 and 2 give 2.
     */
    public int isCartaPresente(int numero, Seme seme, boolean scoperta) {
        boolean trovata = false;
        int index = -1;
        int indice = -1;

        for(CartaV4View v: carte) {
            indice++;
            if(seme == null && v.getCarta().getNumero() == numero && v.getCarta().isScoperta() == scoperta) {
                index = indice;
                trovata = true;
            }

            if(seme != null && v.getCarta().getNumero() == numero && v.getCarta().getSeme().equals(seme) && v.getCarta().isScoperta() == scoperta) {
                index = indice;
                trovata = true;
            }
        }

        if(!trovata)
            return -1;
        else
            return index;
    }

    /**
     * Only a waste of exactly three cards is tested; any other count, empty included, gives false.
     */
    public boolean aggiungibiliTraLoro() {
        if(quanteCarte() != 3)
            return false;

        Carta c1 = carte.get(0).getCarta();
        Carta c2 = carte.get(1).getCarta();
        Carta c3 = carte.get(2).getCarta();

        return compatibili(c1, c2) || compatibili(c1, c3) || compatibili(c2, c3);
    }

    /**
     * Same suit and ranks one apart in either order, e.g. the 5 and 6 of swords.
     */
    private static boolean compatibili(Carta c1, Carta c2) {
        if(c1.getSeme().equals(c2.getSeme()))
            if(c1.getNumero() == c2.getNumero() - 1 || c1.getNumero() == c2.getNumero() + 1)
                return true;

        return false;
    }

    public List<CartaV4View> getCarte() {
        return carte;
    }

    /**
     * An index at or past the card count gives null instead of throwing.
     */
    public CartaV4View getCartaV4View(int i) {
        if(i < quanteCarte())
            return carte.get(i);
        else
            return null;
    }
}
