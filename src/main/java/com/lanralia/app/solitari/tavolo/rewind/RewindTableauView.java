/*
 * A tableau pile in Rewind that knows its position in RewindActivity's map and finds its
 * neighbours by position. puoAggiungere and checkTouchListener both apply the same neighbour rule:
 * a top card may jump onto the previous pile when that pile's top matches the pile after it in
 * suit or number. riordina supports the compaction performed after each move.
 */
package com.lanralia.app.solitari.tavolo.rewind;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class RewindTableauView extends TableauBaseView {

    /**
     * Set by RewindActivity.popolaTableau; neighbour lookups use keys at posizione ± 1 and + 2.
     */
    private int posizione;
    // parent
    private RewindActivity rewindActivity;

    public RewindTableauView(Context context) {
        super(context);
    }

    public RewindTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewindTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getPosizione() {
        return posizione;
    }

    public void setPosizione(int posizione) {
        this.posizione = posizione;
    }

    @Override
    protected void init() {
        Risorse risorse = Risorse.getIstanza(getContext());
        // sugli schermi stretti o a bassa risoluzione si riduce lo spostamento delle carte
        if (risorse.getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) {
            // For example, a shift of 20 becomes 6 on narrow screens, or 14 on screens that are
            // not high resolution.
            shiftRight *= 0.3F;
            shiftLeft *= 0.3F;
        } else if (!risorse.isAltaRisoluzione()) {
            shiftRight *= 0.7F;
            shiftLeft *= 0.7F;
        }
    }

    /**
     * Moves the next pile's cards, bottom first, onto this pile, which keeps their order and
     * leaves the next pile empty.
     */
    public void riordina() {
        RewindTableauView tn = getNext();
        if (tn != null) {
            while (tn.getCartaInFondo() != null) {
                this.aggiungiCartaInCima(tn.rimuoviCartaInFondo());
            }
        }
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        RewindTableauView tn = getNext();
        // Only the next pile's top card qualifies, compared by reference.
        if (tn != null && carta!=tn.getCartaInCima()) {
            return false;
        }
        // The pile two positions on must match this pile's top in suit or number. When either top
        // is missing, or this is one of the last two positions, the result is false.
        tn=getNextNext();
        if (tn != null) {
            Carta c=tn.getCartaInCima();
            Carta q=this.getCartaInCima();
            if (c != null && q != null) {
                if (c.getSeme().equals(q.getSeme()) || c.getNumero() == q.getNumero()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    protected RewindTableauView getNext() {

        // Map lookups return null past either end, so neighbours of the first and last piles are
        // null.
        return getRewindActivity().getMap().get(posizione + 1);
    }

    private RewindTableauView getPrev() {
        return getRewindActivity().getMap().get(posizione - 1);
    }

    private RewindTableauView getNextNext() {
        return getRewindActivity().getMap().get(posizione + 2);
    }

    /**
     * Cast lazily and cached, since the parent activity field is read from the base class.
     */
    private RewindActivity getRewindActivity() {
        if (rewindActivity == null) {
            rewindActivity = (RewindActivity) solitarioV4Activity;
        }
        return rewindActivity;
    }

    /**
     * The end piles, which lack a neighbour, keep their current touchability; the others become
     * touchable only when both neighbour tops exist and share a suit or number.
     */
    public void checkTouchListener() {
        RewindTableauView tn = getNext();
        RewindTableauView tp = getPrev();
        if (tn != null && tp != null) {
            Carta c = tn.getCartaInCima();
            Carta q = tp.getCartaInCima();
            if (c != null && q != null) {
                if (c.getSeme().equals(q.getSeme()) || c.getNumero() == q.getNumero()) {
                    this.setCimaTouchable(true);
                } else {
                    this.setCimaTouchable(false);
                }
            } else {
                this.setCimaTouchable(false);
            }
        }
    }

}
