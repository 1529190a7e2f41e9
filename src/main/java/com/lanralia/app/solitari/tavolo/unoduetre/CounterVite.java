/*
 * Shows the current lives as a row of heart characters, drawn at a ratio fixed by the first lives
 * value it was given.
 */
package com.lanralia.app.solitari.tavolo.unoduetre;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.NeutralBaseView;

public class CounterVite extends NeutralBaseView {

	private int vite;
	private int viteIniziali;


	public CounterVite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CounterVite(Context context) {
		super(context);
	}

	public CounterVite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVite(int i) {
		// Only the first nonzero call sets viteIniziali: setVite(2) then setVite(1) draws one
		// heart but keeps the ratio at 3.
		if (viteIniziali == 0) {
			viteIniziali = i;
		}
		vite = i;
		invalidate();
	}
	
	private String getStringVite() {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < vite; ++i) {
			buff.append('\u2665');
		}
		return buff.toString();
	}

	@Override
	protected String getSignForOnDraw() {
		return getStringVite();
	}

	@Override
	protected float getSignForOnDrawRatio() {
		return viteIniziali + 1;
	}

	@Override
	protected boolean alignCenterSignForOnDraw() {
		return true;
	}
	
	
}
