/*
 * Adds undo for stock moves to the Sunset table: when a move comes from or goes to the stock, the
 * three side views of SunsetActivity are snapshotted, the snapshots are dropped when the last move
 * is reset, and they are restored before the base undo runs. The layout must sit inside a
 * SunsetActivity, since each constructor casts the hosting activity to it.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class SunsetLayout extends TavoloV4Layout {

    /**
     * Taken from the base class's solitarioActivity in each constructor; a layout hosted by
     * another activity fails on the cast.
     */
    private final SunsetActivity sunsetActivity;

    private SunsetTableauView pozzo1;
    private SunsetTableauView pozzo2;
    private SunsetTableauView pozzo3;

    public SunsetLayout(Context context) {
        super(context);
        sunsetActivity = (SunsetActivity) this.solitarioActivity;
    }

    public SunsetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sunsetActivity = (SunsetActivity) this.solitarioActivity;
    }

    public SunsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sunsetActivity = (SunsetActivity) this.solitarioActivity;
    }

    @Override
    protected void init() {
        super.init();

        // Replaces the callback set by super.init with one that does nothing, so an undo has no
        // side effect until another callback is set.
        onUltimaMossaUndoneCallback = new OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(BaseView srcPostUndo, BaseView destPostUndo) {
            }
        };
    }


    @Override
    public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
        if (baseDiProvenienza instanceof TalloneBaseView || baseDestinazione instanceof TalloneBaseView) {
            // The view returned by salvaUltimoStato is kept so resettaUltimaMossa and
            // undoUltimaMossa can reach it for this move.
            pozzo1 = (SunsetTableauView) sunsetActivity.pozzo1.salvaUltimoStato();
            pozzo2 = (SunsetTableauView) sunsetActivity.pozzo2.salvaUltimoStato();
            pozzo3 = (SunsetTableauView) sunsetActivity.pozzo3.salvaUltimoStato();
        }
        super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
    }

    @Override
    public void resettaUltimaMossa() {
        // The undo fields are read before super.resettaUltimaMossa runs, so the check sees the
        // move being reset.
        if (undoBaseDiProvenienza instanceof TalloneBaseView || undoBaseDestinazione instanceof TalloneBaseView) {
            pozzo1 = null;
            pozzo2 = null;
            pozzo3 = null;
        }
        super.resettaUltimaMossa();
    }

    @Override
    public void undoUltimaMossa() {
        // Relies on impostaUltimaMossa having stored the three views for this same move; side
        // views are restored first, then the base undo.
        if (undoBaseDiProvenienza instanceof TalloneBaseView || undoBaseDestinazione instanceof TalloneBaseView) {
            pozzo1.ripristinaUltimoStato();
            pozzo2.ripristinaUltimoStato();
            pozzo3.ripristinaUltimoStato();
        }
        super.undoUltimaMossa();
    }





}
