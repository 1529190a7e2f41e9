/*
 * Tableau pile that accepts a card only when its number equals the hosting activity's counter. It
 * also reports the sum of the numbers of all the cards it holds, which ConteggioActivity uses for
 * its displays and its win check.
 */
package com.lanralia.app.solitari.tavolo.conteggio;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class ConteggioSequenzaView extends TableauBaseView {
    private Counter counter;

    public ConteggioSequenzaView(final Context context) {
        super(context);
    }

    public ConteggioSequenzaView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ConteggioSequenzaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(final Carta c) {
        // The counter is fetched lazily on the first check. The host must be a ConteggioActivity
        // whose popolaTableau has already run, or the field read back is null.
        if (counter == null) {
            counter = ((ConteggioActivity) getActivity()).getCounter();
        }
        return c.getNumero() == counter.getCounter();
    }

    public int getConteggio() {
        int cpt = 0;
        // For example, cards 3, 7 and 10 give 20, and an empty pile gives 0.
        for (final CartaV4View cv : carte) {
            cpt += cv.getCarta().getNumero();
        }
        return cpt;
    }
}
