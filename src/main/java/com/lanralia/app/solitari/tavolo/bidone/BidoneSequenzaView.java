/*
 * Sequence view for the Bidone table that narrows its horizontal card shift on crowded layouts.
 */
package com.lanralia.app.solitari.tavolo.bidone;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class BidoneSequenzaView extends SequenzaBaseView{

    public BidoneSequenzaView(Context context) {
        super(context);
    }

    public BidoneSequenzaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BidoneSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(){
        // Either a wider deck style or an aspect ratio below SOGLIA_RATIO halves shiftLeft and
        // shiftRight; with neither, the inherited values stay.
        if(DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle())) || Risorse.getIstanza(getContext()).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO){
            shiftLeft *= 0.5F;
            shiftRight *= 0.5F;
        }
    }
}
