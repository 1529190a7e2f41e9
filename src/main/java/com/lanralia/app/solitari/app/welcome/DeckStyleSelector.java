/*
 * Wraps a label and a horizontal strip of deck-style cards inside a ConstraintLayout whose child
 * views come from its own layout. Callers construct it, then call init, which fills the label from
 * an HTML string resource and appends every card view the adapter has already built.
 */
package com.lanralia.app.solitari.app.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;

public class DeckStyleSelector extends ConstraintLayout
{
    private HorizontalScrollView carousel;
    private LinearLayout container;


    public DeckStyleSelector(Context context)
    {
        this(context, null);
    }

    public DeckStyleSelector(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public DeckStyleSelector(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public DeckStyleSelector(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes)
    {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Call only once the child layout is in place, since the lookups return null otherwise and
     * setText would throw; a second call re-adds views that already have a parent, which Android
     * rejects.
     */
    public void init(int labelId, DeckStyleSelectorAdapter adapter)
    {
        TextView label = findViewById(R.id.style);
        label.setText(DeprecationUtils.fromHtml(getContext().getString(labelId)));

        carousel = findViewById(R.id.carousel);
        container = findViewById(R.id.container);

        for (View view : adapter.getViews())
        {
            container.addView(view);
        }
    }
}
