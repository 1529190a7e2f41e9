/*
 * A MaterialTextView that reads a bold flag and a text color from the SolitariTextView styleable
 * attributes and applies them once construction is done. Constructors that receive an AttributeSet
 * parse it in setAttrs before init, so init sees the parsed values. The context-only constructor
 * skips parsing, which leaves bold false and color at -1.
 */
package com.lanralia.app.solitari.v4.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textview.MaterialTextView;
import com.lanralia.app.solitari.R;

public class SolitariTextView extends MaterialTextView {

	private boolean bold;
	private int color = -1;

	public SolitariTextView(Context context) {
		super(context);
		init();
	}

	public SolitariTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setAttrs(attrs);
		init();
	}

	public SolitariTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setAttrs(attrs);
		init();
	}

	private void setAttrs(AttributeSet attrs) {
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.SolitariTextView);
		bold = a.getBoolean(R.styleable.SolitariTextView_bold, false);
		color = a.getColor(R.styleable.SolitariTextView_colore, -1);
		// The TypedArray must be recycled after the reads so the framework can reuse it.
		a.recycle();
	}

	private void init() {
		if (bold) {
			this.setTypeface(null, Typeface.BOLD);
		} else {
			this.setTypeface(null, Typeface.NORMAL);
		}
		// A color is always set here, so without a colore attribute the -1 default (opaque white
		// as an ARGB int) replaces any textColor the superclass applied from the layout.
		this.setTextColor(color);
	}

	public boolean isBold() {
		return bold;
	}

	/**
	 * Records the flag so isBold reports true and switches the typeface; the text color is left as
	 * it is.
	 */
	public void bold() {
		this.bold = true;
		this.setTypeface(null, Typeface.BOLD);
	}

}
