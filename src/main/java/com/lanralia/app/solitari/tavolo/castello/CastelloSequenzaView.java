/*
 * Foundation pile used in two ways. With numeroAccettato 11 to 13 it holds a single face card and
 * opens only after its predecessor is filled. Left at 0, it is complete at ten cards. The base
 * class makes the final acceptance check.
 */
package com.lanralia.app.solitari.tavolo.castello;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class CastelloSequenzaView extends SequenzaBaseView {

    private int numeroAccettato;
    private CastelloSequenzaView precedente;

    public CastelloSequenzaView(Context context) {
        super(context);
    }

    public CastelloSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastelloSequenzaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * numeroAccettato 11, 12 or 13 sets a face-card pile of the given suit, and predecessore is
     * the pile that must be complete first. Returns this for chaining.
     */
    CastelloSequenzaView inizializza(int numeroAccettato, CastelloSequenzaView predecessore, Seme seme) {
        this.numeroAccettato = numeroAccettato;
        this.seme = seme;
        this.precedente = predecessore;
        return this;
    }

    public int getNumeroAccettato() {
        return numeroAccettato;
    }

    @Override
    public boolean isCompleta() {
        // With numeroAccettato 0 the pile is complete at ten cards; a face pile needs only one.
        return numeroAccettato == 0 ? carte.size() == 10 : carte.size() == 1;
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        if (isCompleta()) {
            return false;
        }

        // For example, a suit's queen pile refuses cards until that suit's jack pile holds its
        // card, and the king pile then waits for the queen.
        if (precedente != null && !precedente.isCompleta()) {
            return false;
        }

        if (precedente != null && precedente.isCompleta()) {
            return super.puoAggiungere(carta);
        }

        // Jack piles have no predecessor, so the base rule decides after the completeness check.
        if (precedente == null && numeroAccettato > 0) {
            return !isCompleta() && super.puoAggiungere(carta);
        }
        return super.puoAggiungere(carta);
    }
}
