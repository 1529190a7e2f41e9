/*
 * Sequence pile for this game, laid out like the base sequence view. It uses half the horizontal
 * card shift when the saved Italian style is wider or the screen ratio is below SOGLIA_RATIO.
 */
package com.lanralia.app.solitari.tavolo.bidoncino;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoncinoSequenzaView extends SequenzaBaseView {
    public BidoncinoSequenzaView(Context context) {
        super(context);
    }

    public BidoncinoSequenzaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BidoncinoSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Either condition alone halves both shifts; each shift is halved once, not twice, when both
     * hold.
     */
    @Override protected void init() {
        if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle())) ||
                Risorse.getIstanza(getContext()).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) {
            shiftRight *= 0.5f;
            shiftLeft *= 0.5f;
        }
    }

}
