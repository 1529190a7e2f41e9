/*
 * Extends the table with undo support for two extra kinds of change: a deal from the tallone,
 * which can touch every tableau, and a completed sequence moved to a neutral base. Before a deal
 * from the tallone is recorded, every tableau saves a snapshot. Undo empties the sequence base,
 * restores those snapshots and then lets the superclass undo the rest.
 */
package com.lanralia.app.solitari.tavolo.spiderette1;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4LayoutConCode;

public class Spiderette1Tavolo extends TavoloV4LayoutConCode {
    /**
     * Base that received a completed sequence during the last move, or null. impostaUltimaMossa
     * clears it, so it survives only when impostaSequenzaForUndo is called after the move has been
     * recorded.
     */
    private NeutralBaseView sequenzaUndo;

    public Spiderette1Tavolo(Context context) {
        super(context);
    }

    public Spiderette1Tavolo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Spiderette1Tavolo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

///////////////////////////////////////// UNDO //////////////////////////////////////////////////////

    @Override
    public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
        sequenzaUndo = null;

        // A move from the tallone can change all columns, so each tableau saves its state before
        // the superclass records the move.
        if (baseDiProvenienza instanceof TalloneBaseView) {
            for (TableauBaseView tab : tableaus) {
                tab.salvaUltimoStato();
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
        if (sequenzaUndo != null) {
            // Emptying the base and clearing its tag makes it free again for getSequenzaLibera in
            // the tableau views.
            sequenzaUndo.svuota();
            sequenzaUndo.setTag(null);
        }

        // Restores the snapshots saved by impostaUltimaMossa when the undone move came from the
        // tallone.
        if (undoBaseDiProvenienza instanceof TalloneBaseView) {
            for (TableauBaseView tab : tableaus) {
                tab.ripristinaUltimoStato();
            }
        }

        super.undoUltimaMossa();
    }

    public void impostaSequenzaForUndo(NeutralBaseView sequenza) {
        sequenzaUndo = sequenza;
    }
}
