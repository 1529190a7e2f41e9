/*
 * Tallone for this variant. New cards may be turned only while the pozzo shows no card and
 * ReAllAngoloActivity reports the tallone as active, so a pending pozzo card or a removal phase
 * blocks turning.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.TalloneBaseView;

public class ReAllAngoloTalloneView extends TalloneBaseView {

    public ReAllAngoloTalloneView(Context context) {
        super(context);
    }

    public ReAllAngoloTalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReAllAngoloTalloneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean condizioneGiraCarte() {
        if (mazzoContainer.getPozzoView().getCartaInCima() != null) {
            return false;
        } else {
            // The cast requires the table's activity to be a ReAllAngoloActivity.
            return ((ReAllAngoloActivity) tavolo.getSolitarioActivity()).isTalloneAttivo();
        }
    }

}
