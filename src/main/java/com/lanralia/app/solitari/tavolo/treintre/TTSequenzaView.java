/*
 * Is one of the TreInTre sequence views. The activity assigns it a position from 1 to 8 and a suit
 * that it shares with its paired view. It counts as complete at five cards. Before the base rules
 * apply, it refuses any card whose suit is neither still unassigned nor its own suit.
 */
package com.lanralia.app.solitari.tavolo.treintre;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class TTSequenzaView extends SequenzaBaseView {
    private int posizione;

    public TTSequenzaView(final Context context) {
        super(context);
    }

    public TTSequenzaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TTSequenzaView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null suit marks the sequence as unassigned again. invalidate() makes the view redraw to
     * reflect the change.
     */
    public void setSeme(final Seme seme) {
        this.seme = seme;
        invalidate();
    }

    public Seme getSeme() {
        return seme;
    }

    public void setPosizione(final int posizione) {
        this.posizione = posizione;
    }

    public int getPosizione() {
        return posizione;
    }

    @Override
    public boolean isCompleta() {
        // Completion means exactly five cards, not a minimum.
        return carte.size() == 5;
    }

    @Override
    public boolean puoAggiungere(final Carta carta) {
        // The cast requires the hosting activity to be a TreInTreActivity. For example, once a
        // suit belongs to another pair, it is no longer in the available list, so a card of that
        // suit is refused here unless it is this view's own suit.
        if (!((TreInTreActivity) solitarioV4Activity).getSemiDisponibili().contains(carta.getSeme())
                && !carta.getSeme().equals(seme)) {
            return false;
        }

        return super.puoAggiungere(carta);
    }
}
