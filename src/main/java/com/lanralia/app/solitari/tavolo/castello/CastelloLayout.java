/*
 * Adds the Castello rules to the table layout. Moving a tableau card onto a face-card pile sweeps
 * the rest of that tableau face down onto the stock, and undoing such a move restores the stock. A
 * move that involves the stock also snapshots all four tableaus, since redistribution changes them
 * as well as the move's two piles. Undo restores those snapshots before the base undo, and reset
 * drops them.
 */
package com.lanralia.app.solitari.tavolo.castello;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class CastelloLayout extends TavoloV4Layout {

	private CastelloTableauView tableauView1;
	private CastelloTableauView tableauView2;
	private CastelloTableauView tableauView3;
	private CastelloTableauView tableauView4;
	private final CastelloActivity castelloActivity = (CastelloActivity) solitarioActivity;

	public CastelloLayout(Context context) {
		super(context);
	}

	public CastelloLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CastelloLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void init() {
		super.init();
		onCartaSpostataCallback =
				new OnCartaSpostataCallback() {

					@Override
					public void callback(final BaseView source, BaseView destinazione) {

						if (source instanceof CastelloTableauView &&
								destinazione instanceof CastelloSequenzaView &&
								((CastelloSequenzaView) destinazione).getNumeroAccettato() > 0) {

							// After the move, the source's top card is the one left behind; it is
							// animated toward the stock, and then the whole source is emptied onto
							// it.
							final CartaV4View cartaViewMossa = source.getCartaViewInCima();

							if (cartaViewMossa == null) {
								// Nothing to sweep, but undo still restores the stock, so its current
								// state is saved.
								((CastelloActivity) solitarioActivity).getMazzoContainer().getTalloneView().salvaUltimoStato();
								return;
							}

							final TalloneBaseView talloneView =
									((CastelloActivity) solitarioActivity).getMazzoContainer().getTalloneView();
							// The stock is saved before any card reaches it, so the matching undo
							// callback can restore it. The table stays disabled until the
							// animation ends, which blocks moves on a half-swept tableau.
							talloneView.salvaUltimoStato();
							solitarioActivity.getTavolo().setEnabled(false);

							cartaViewMossa.spostaVersoAltraBaseConAnimazione(talloneView,
									new CartaV4View.OnAnimationEnd() {

										@Override
										public void callback() {
											// Pops every remaining card, including the animated
											// one, face down onto the stock; the tableau's bottom
											// card is moved last.
											while (!source.isVuota()) {
												talloneView.aggiungiCartaInCima(source.rimuoviCartaInCima().copri());
											}
											solitarioActivity.getTavolo().setEnabled(true);
										}
									});

						}

					}
				};

		onUltimaMossaUndoneCallback = new OnUltimaMossaUndoneCallback() {

			@Override
			public void callback(BaseView source, BaseView destinazione) {
				// Uses the same condition as the move callback, so only undoing a sweep restores
				// the stock.
				if (destinazione instanceof CastelloSequenzaView &&
						source instanceof CastelloTableauView &&
						((CastelloSequenzaView) destinazione).getNumeroAccettato() > 0) {
					final TalloneBaseView talloneView =
							((CastelloActivity) solitarioActivity).getMazzoContainer().getTalloneView();
					talloneView.ripristinaUltimoStato();

				}
			}
		};
	}

    /*
    In questi override tengo conto del fatto che oltre alle due basi dell'ultima mossa, potrebbero venire undoate
    altre basi (i tableaus), quando cioò il pozzo ridistribuisce le carte. In tal caso, nel tableau non vanno ripristinate
    solo le carte originariamente spostate, ma tutte quelle del tableau
     */

	@Override
	public void impostaUltimaMossa(BaseView source, BaseView destinazione) {

		// The snapshots are taken before super records the move; salvaUltimoStato returns the
		// view, which is kept here for undo.
		if (source instanceof CastelloTalloneView || destinazione instanceof CastelloTalloneView) {
			tableauView1 = (CastelloTableauView) castelloActivity.pozzo1.salvaUltimoStato();
			tableauView2 = (CastelloTableauView) castelloActivity.pozzo2.salvaUltimoStato();
			tableauView3 = (CastelloTableauView) castelloActivity.pozzo3.salvaUltimoStato();
			tableauView4 = (CastelloTableauView) castelloActivity.pozzo4.salvaUltimoStato();
		}
		super.impostaUltimaMossa(source, destinazione);
	}

	@Override
	public void resettaUltimaMossa() {
		if (undoBaseDiProvenienza instanceof CastelloTalloneView || undoBaseDestinazione instanceof CastelloTalloneView) {
			tableauView1 = null;
			tableauView2 = null;
			tableauView3 = null;
			tableauView4 = null;
		}
		super.resettaUltimaMossa();
	}

	@Override
	public void undoUltimaMossa() {
		// Relies on impostaUltimaMossa having set these fields for the same stock move; the
		// tableaus are restored before the base undo.
		if (undoBaseDiProvenienza instanceof CastelloTalloneView || undoBaseDestinazione instanceof CastelloTalloneView) {
			tableauView1.ripristinaUltimoStato();
			tableauView2.ripristinaUltimoStato();
			tableauView3.ripristinaUltimoStato();
			tableauView4.ripristinaUltimoStato();
		}
		super.undoUltimaMossa();
	}
}
