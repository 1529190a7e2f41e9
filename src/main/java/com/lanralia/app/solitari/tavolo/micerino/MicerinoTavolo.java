/*
 * Adjusts the shared table layout for this game only when the app is not the free variant. In that
 * case it doubles top and bottom padding, drops side padding, and adds one to the base vertical
 * partition value.
 */
package com.lanralia.app.solitari.tavolo.micerino;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class MicerinoTavolo extends TavoloV4Layout {
	public MicerinoTavolo(Context context) {
		super(context);
	}

	public MicerinoTavolo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MicerinoTavolo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		if (!solitarioActivity.isAppFree()) {
			// Left and right padding become 0 while top and bottom are doubled.
			setPadding(0, getPaddingTop() * 2, 0, getPaddingBottom() * 2);
		}
	}

	@Override
	public float getRipartizioneVerticale() {
		if (solitarioActivity.isAppFree()) {
			return super.getRipartizioneVerticale();
		} else {
			return super.getRipartizioneVerticale() + 1;
		}
	}
}
