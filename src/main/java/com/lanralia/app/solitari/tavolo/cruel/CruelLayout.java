/*
 * Gives the redeal its own undo: a redealer-to-redealer move snapshots every tableau, and undoing
 * it restores all of them at once. All other moves fall back to the base layout's single-move
 * undo.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class CruelLayout extends TavoloV4Layout {

	public CruelLayout(Context context) {
		super(context);
	}

	public CruelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CruelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
		// A redeal moves cards among all tableaus, so each one saves its state here, before
		// rimescolaTableau runs.
		if (baseDiProvenienza instanceof CruelTalloneView && baseDestinazione instanceof CruelTalloneView) {
			for (TableauBaseView baseTableauView : getTableaus()) {
				baseTableauView.salvaUltimoStato();
			}
			undoBaseDiProvenienza = baseDiProvenienza;
			undoBaseDestinazione = baseDestinazione;
		} else {
			super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
		}

	}

	@Override
	public void undoUltimaMossa() {
		// Either recorded base being a tallone marks the last move as a redeal, so every tableau
		// is restored from its snapshot.
		if (undoBaseDiProvenienza instanceof TalloneBaseView
				|| undoBaseDestinazione instanceof TalloneBaseView) {
			for (TableauBaseView baseTableauView : getTableaus()) {
				baseTableauView.ripristinaUltimoStato();
			}
		} else {
			super.undoUltimaMossa();
		}
	}

	@Override
	public void resettaUltimaMossa() {
		super.resettaUltimaMossa();
	}

}
