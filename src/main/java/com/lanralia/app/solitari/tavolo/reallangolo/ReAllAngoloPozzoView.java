/*
 * Pozzo view for this variant that adds nothing to PozzoBaseView; its distinct type lets
 * ReAllAngoloActivity recognise moves that start from the pozzo.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.PozzoBaseView;

public class ReAllAngoloPozzoView extends PozzoBaseView {

    public ReAllAngoloPozzoView(Context context) {
        super(context);
    }

    public ReAllAngoloPozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReAllAngoloPozzoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
