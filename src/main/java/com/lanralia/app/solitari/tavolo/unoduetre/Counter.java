/*
 * Round view that shows a number cycling 1, 2, 3 and returns no sign to draw while it is 0.
 * UnoDueTreActivity advances it through inc() and reads it with getCounter().
 */
package com.lanralia.app.solitari.tavolo.unoduetre;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.NeutralBaseView;

public class Counter extends NeutralBaseView {

	int counter = 0;
	
	public Counter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageResource(R.drawable.bordo_cerchio);
	}

	public Counter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.bordo_cerchio);
	}

	public Counter(Context context) {
		super(context);
		setImageResource(R.drawable.bordo_cerchio);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Squares the view by setting the longer side's layout param to the shorter side, using
		// the sizes from the last layout: a width of 80 and a height of 120 sets the height to 80.
		if (getHeight() != getWidth()) {
			//mantieni il lato piu' corto
			if (getHeight() < getWidth()) {
				getLayoutParams().width = getHeight();
			} else {
				getLayoutParams().height = getWidth();
			}
		}
	}
	
	@Override
	protected String getSignForOnDraw() {
		return counter > 0 ? String.valueOf(counter) : null;
	}
	
	@Override
	protected float getSignForOnDrawRatio() {
		return 2;
	}
	
	@Override
	protected boolean alignCenterSignForOnDraw() {
		return true;
	}

	/**
	 * Counts from 0 (only at the start) to 1, 2, 3, and a 3 wraps back to 1; invalidate redraws
	 * the new number.
	 */
	void inc() {
		++counter;
		if (counter == 4) {
			counter = 1;
		}
		
		invalidate();
	}

	public int getCounter() {
		return counter;
	}

}
