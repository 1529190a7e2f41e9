/*
 * Shows a message in a popup with the primary colour, placed below an anchor view. It closes on a
 * tap on the text or a touch outside it.
 */
package com.lanralia.app.solitari.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;

/**
 * A balloon with a message under the view it points at; a tap on it or outside closes it.
 */
public class ChromeHelpPopup extends PopupWindow {

	public ChromeHelpPopup(Context context, String messaggio) {
		super(context);
		TextView testo = new TextView(context);
		int padding = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
		testo.setPadding(padding, padding, padding, padding);
		testo.setTextColor(Color.WHITE);
		testo.setText(messaggio);
		// A tap on the text closes the popup; touches outside close it through the settings below.
		testo.setOnClickListener(v -> dismiss());
		setContentView(testo);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.primary)));
		setOutsideTouchable(true);
		// Focusable, so the back key also dismisses the window.
		setFocusable(true);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
