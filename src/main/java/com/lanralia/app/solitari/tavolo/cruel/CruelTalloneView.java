/*
 * Redealer button: an unlocked click records the undo point, redeals the tableaus, plays a sound,
 * relocks and checks for the end of the game, while a locked click only shows a message.
 */
package com.lanralia.app.solitari.tavolo.cruel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class CruelTalloneView extends TalloneBaseView {

	private boolean locked;

	public CruelTalloneView(Context context) {
		super(context);
	}

	public CruelTalloneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CruelTalloneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(View v) {
		if (!locked) {
			// Recorded before the redeal so CruelLayout snapshots the tableaus while they still
			// hold their old cards.
			tavolo.impostaUltimaMossa(this, this);
			getCruel().rimescolaTableau();
			Suoni.suonaGiraMazzo();
			// Relocked so another redeal needs a card to be moved first.
			setLocked(true);
			getCruel().verificaFine();
		} else {
			Risorse.getIstanza(getContext()).toast(getContext(), R.string.cruel_locked);
		}
	}

	public void setLocked(boolean lock) {
		locked = lock;
		// Redraws so the sign colour follows the lock.
		invalidate();
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	protected String getSignForOnDraw() {
		return SIGN_INFINITY;
	}

	@Override
	protected int getSignForOnDrawColor() {
		// Red while locked, white while a redeal is available.
		return locked ? Color.RED : Color.WHITE;
	}

	private CruelActivity getCruel() {
		return (CruelActivity) solitarioV4Activity;
	}

}
