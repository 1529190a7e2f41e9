/*
 * Forwards the three standard Android view constructors to PozzoBaseView; RewindActivity checks
 * for this type to tell which undo branch to take.
 */
package com.lanralia.app.solitari.tavolo.rewind;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.PozzoBaseView;

public class RewindPozzoView extends PozzoBaseView {

    public RewindPozzoView(Context context) {
        super(context);
    }

    public RewindPozzoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewindPozzoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
