/*
 * A Golf tableau column that only gives cards away.
 */
package com.lanralia.app.solitari.tavolo.golf;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class GolfTableauView extends TableauBaseConCodaView {

    public GolfTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GolfTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GolfTableauView(Context context) {
        super(context);
    }

    @Override
    protected String getSignForOnDraw() {
        // The forbidden sign is drawn, matching the rule that nothing may be dropped here.
        return SIGN_FORBIDDEN;
    }    

    @Override
    public boolean puoAggiungere(Carta c) {
        // Every drop is refused, so cards only leave the column towards the waste.
        return false;
    }

}
