/*
 * Manuelito pile that takes cards in descending number, each on a different seme from the card
 * below.
 */
package com.lanralia.app.solitari.tavolo.manuelito;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.List;

public class ManuelitoTableauView extends TableauBaseView {
    private List<ManuelitoTableauView> listaCarteCroce = new ArrayList<>();

    public ManuelitoTableauView(final Context context) {
        super(context);
    }

    public ManuelitoTableauView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ManuelitoTableauView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty pile takes any card and a face-down top takes none. Otherwise the new card must be
     * exactly one lower with a different seme: on a 7, a 6 of another seme fits, while a 6 of the
     * same seme or a 5 does not.
     */
    @Override
    public boolean puoAggiungere(Carta carta) {
        CartaV4View cartaInCima = getCartaViewInCima();
        if (cartaInCima == null) {
            return true;
        }

        if (!cartaInCima.getCarta().isScoperta()) {
            return false;
        }

        return (cartaInCima.getCarta().getNumero() - carta.getNumero()) == 1 && !cartaInCima.getCarta().getSeme().equals(carta.getSeme());
    }
}
