/*
 * Circular view that draws an integer, used both as the cyclic 1 to 10 counter and as a plain
 * number display. inc() and dec() wrap around the range, while setCounter stores any value as
 * given. Every change calls invalidate so the number is redrawn. onMeasure keeps the view square.
 */
package com.lanralia.app.solitari.tavolo.conteggio;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.NeutralBaseView;

public class Counter extends NeutralBaseView {
    int counter = 0;

    public Counter(final Context context) {
        super(context);
        setImageResource(R.drawable.bordo_cerchio);
    }

    public Counter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.bordo_cerchio);
    }

    public Counter(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.bordo_cerchio);
    }

    void inc() {
        // Pre-increment tests the new value. For example, 10 becomes 11 and is reset to 1, and 0
        // becomes 1.
        if (++counter == 11) {
            counter = 1;
        }
        invalidate();
    }

    void dec() {
        // From 1 the value becomes 0 and is set to 10. From 0 it yields -1, which draws nothing.
        if (--counter == 0) {
            counter = 10;
        }
        invalidate();
    }

    @Override
    protected boolean alignCenterSignForOnDraw() {
        return true;
    }

    @Override
    protected float getSignForOnDrawRatio() {
        return 2f;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This shrinks the longer side's layout parameter to the shorter side. It uses the size
        // from the last layout pass, not the size just measured.
        if (getHeight() != getWidth()) {
            if (getHeight() < getWidth()) {
                getLayoutParams().width = getHeight();
            } else {
                getLayoutParams().height = getWidth();
            }
        }
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(final int counter) {
        this.counter = counter;
        invalidate();
    }

    @Override
    protected String getSignForOnDraw() {
        // Zero or a negative value gives null, so no number is supplied for drawing. An example is
        // the 0 set after undo with an empty waste.
        return counter > 0 ? String.valueOf(counter) : null;
    }
}
