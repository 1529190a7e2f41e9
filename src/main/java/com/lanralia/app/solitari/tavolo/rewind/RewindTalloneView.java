/*
 * Forwards the three standard Android view constructors to TalloneBaseView; RewindActivity finds
 * it by id and checks whether it is empty to decide victory.
 */
package com.lanralia.app.solitari.tavolo.rewind;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.TalloneBaseView;

public class RewindTalloneView extends TalloneBaseView {

    public RewindTalloneView(Context context) {
        super(context);
    }

    public RewindTalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewindTalloneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
