/*
 * Builds a vertical, right-aligned action menu for a popup: each added item inflates a row with
 * its label, the app font and its icon, optionally followed by a one-pixel white divider. A click
 * on a row first dismisses the owning PopupWindow, when one was given, and then runs the item's
 * callback. Rows are kept in azioneViews in the same order as azioni, which lets
 * getAzioneWithTextResID map a text resource back to its row. On the first layout pass every row
 * is stretched to the menu's own width.
 */
package com.lanralia.app.solitari.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.utils.DeprecationUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuAzioniListView extends LinearLayout {

    private static final String TAG = "MenuAzioniListView";

    /**
     * Items in insertion order; entry i matches azioneViews entry i when items are added through
     * aggiungiAzione.
     */
    private List<AzioniMenuItem> azioni = new ArrayList<>();
    /**
     * Holds rows only, not dividers, so its indices follow azioni rather than the child indices of
     * this layout.
     */
    private List<LinearLayout> azioneViews = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Becomes true after the first onLayout, so row widths are forced only once.
     */
    private boolean adjust = false;
    private int backgroundSelectorID;

    /**
     * Dismissed by any row click; stays null with the two XML-style constructors.
     */
    private PopupWindow dialog;

    public MenuAzioniListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // -1 selects the default row background.
        init(-1);
    }

    public MenuAzioniListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(-1);
    }

    public MenuAzioniListView(Context context, PopupWindow dialog, int bgSelectorId) {
        super(context);
        this.dialog = dialog;
        init(bgSelectorId);
    }

    /**
     * A bgSelectorId of -1 falls back to R.drawable.azioni_selector; any other value is used as
     * given for every row.
     */
    private void init(int bgSelectorId) {
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutParams layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setGravity(Gravity.RIGHT);
        this.setOrientation(LinearLayout.VERTICAL);
        layoutParams.gravity = Gravity.RIGHT;
        this.setLayoutParams(layoutParams);

        if (bgSelectorId != -1) {
            // disegno personalizzato degli items
            this.backgroundSelectorID = bgSelectorId;
        }
        else {
            // disegno di default
            this.backgroundSelectorID = R.drawable.azioni_selector;
        }
    }

    private View getDivider() {
        View divider = new View(getContext());
        // One pixel tall and as wide as the menu.
        LayoutParams layoutParamsDivider = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(layoutParamsDivider);
        divider.setBackgroundColor(Color.WHITE);
        return divider;
    }

    /**
     * Replaces the item list without building rows, so azioneViews keeps whatever rows it already
     * had.
     */
    public void setAzioni(List<AzioniMenuItem> azioni) {
        this.azioni = azioni;
    }

    /**
     * Counts the index up until an item's textResID matches: for items A, B, C and a lookup of B,
     * A leaves index 1 and B breaks the loop, giving row 1. With no match the index ends at
     * azioni.size(), so get throws IndexOutOfBoundsException when both lists have that size.
     */
    public LinearLayout getAzioneWithTextResID(int textResID)  {
        int index = 0;
        for (AzioniMenuItem azioniItem : azioni) {
            int foundIndex = azioniItem.textResID == textResID ? index : -1;
            if (foundIndex < 0) index ++;
            else break;
        }
        return this.azioneViews.get(index);
    }

    public void impostaView() {
        if (this.azioni.size() == 0) throw new RuntimeException("Aggiungere almeno un' azione");
    }

    /**
     * Records the item before building its row, keeping both lists in step.
     */
    public void aggiungiAzione(AzioniMenuItem item) {
        this.azioni.add(item);
        this.aggiungiOnOffView(item);
    }

    private void aggiungiOnOffView(final AzioniMenuItem item) {
        LinearLayout azioneView = prepareView(item);
        this.addView(azioneView);
        // The divider becomes a child here but is not stored in azioneViews.
        if (item.separatoreInferiore) this.addView(getDivider());
        this.azioneViews.add(azioneView);
    }

    private LinearLayout prepareView(final AzioniMenuItem item) {
        final Risorse res = Risorse.getIstanza(getContext());
        // preparo la view
        LinearLayout layour = (LinearLayout) inflater.inflate(R.layout.v4_menu_azioni_item, this, false);
        TextView label = (TextView)layour.findViewById(R.id.menu_azioni_item_text);
        label.setText(item.textResID);
        label.setTypeface(res.getFont());
        ImageView icona = (ImageView)layour.findViewById(R.id.menu_azioni_item_icon);
        icona.setImageResource(item.iconResID);
        layour.setClickable(true);
        layour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the callback runs with the popup already
                // closed.
                if (MenuAzioniListView.this.dialog != null) MenuAzioniListView.this.dialog.dismiss();
                if (item.callback != null) item.callback.onClick(view);
            }
        });
        DeprecationUtils.setBackground(layour, ContextCompat.getDrawable(getContext(), backgroundSelectorID));
        // fine e restituisco
        return layour;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is written into the existing params without requestLayout, so it takes effect
        // on a later layout pass; rows added after the first pass keep their inflated width.
        if (!adjust) {
            for (LinearLayout azioneView : this.azioneViews) {
                ViewGroup.LayoutParams params = azioneView.getLayoutParams();
                params.width = this.getWidth();
            }
            adjust = true;
        }
    }

    /**
     * One menu entry: label and icon resources, click callback and whether a divider follows it,
     * which is the default.
     */
    public static class AzioniMenuItem {
        private int textResID;
        private int iconResID;
        private OnClickListener callback;
        private boolean separatoreInferiore = true;

        public AzioniMenuItem(int textResID, int iconResID, OnClickListener callback) {
            this.textResID = textResID;
            this.iconResID = iconResID;
            this.callback = callback;
        }

        /**
         * Returns the same item so the call can be chained on the constructor.
         */
        public AzioniMenuItem disabilitaSeparatoreInferiore() {
            this.separatoreInferiore = false;
            return this;
        }
    }
}
