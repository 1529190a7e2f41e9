/*
 * Extends the table's last-move undo so that a deal from the stock can be taken back on every
 * tableau, and so that a dealt sequence view can be emptied on undo. impostaUltimaMossa snapshots
 * all tableaus before a stock move, undoUltimaMossa restores them, and each then defers to the
 * base layout.
 */
package com.lanralia.app.solitari.tavolo.spiderette4;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4LayoutConCode;

public class Spiderette2Tavolo extends TavoloV4LayoutConCode {

    /**
     * Set by impostaSequenzaForUndo and emptied by the next undo; null when the last move has no
     * such sequence.
     */
    private NeutralBaseView sequenzaUndo;

    public Spiderette2Tavolo(Context context) {
        super(context);
    }

    public Spiderette2Tavolo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Spiderette2Tavolo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
        // Cleared first, so impostaSequenzaForUndo must be called after this method or the
        // sequence is lost before the undo.
        sequenzaUndo = null;
        // A move from the stock touches every tableau, so each one saves its state for
        // undoUltimaMossa.
        if(baseDiProvenienza instanceof TalloneBaseView){
            for (TableauBaseView t : tableaus) {
                t.salvaUltimoStato();
            }
        }
        super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
    }

    @Override
    public void resettaUltimaMossa() {
        super.resettaUltimaMossa();
        sequenzaUndo = null;
    }

    @Override
    public void undoUltimaMossa() {
        if(sequenzaUndo != null){
            sequenzaUndo.svuota();
            sequenzaUndo.setTag(null);
        }
        // Mirrors the snapshot taken in impostaUltimaMossa, before the base undo runs.
        if(undoBaseDiProvenienza instanceof TalloneBaseView){
            for (TableauBaseView t : tableaus) {
                t.ripristinaUltimoStato();
            }
        }
        super.undoUltimaMossa();
    }

    public void impostaSequenzaForUndo(NeutralBaseView sequenzaDaDistribuire) {
        sequenzaUndo = sequenzaDaDistribuire;
    }
}
