/*
 * Lets a settings row pick a card-deck style from a popup list, showing each style's name and a
 * sample card image. The constructor builds a modal ListPopupWindow anchored to the row and backed
 * by an adapter over the deck type's supported styles. Nothing happens on tap until manage()
 * installs the click listener. Choosing an item and each finished image load are both reported to
 * the DeckStyleRowListener, together with the row or item view they belong to. The row's click
 * listener is removed while the popup is open and put back when it is dismissed.
 */
package com.lanralia.app.solitari.app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.DeckStyleManager.DeckStyle;
import com.lanralia.app.solitari.app.DeckStyleManager.DeckType;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class DeckStyleRowManager implements View.OnClickListener {

    private static final String TAG = "DeckStyleRowManager";

    private final View row;
    private final ListPopupWindow listPopupWindow;
    private final DeckType deckType;
    /**
     * Number used in each sample image file name, so every style previews the same card.
     */
    private final int cardNumber;
    private final DeckStyleRowListener deckStyleRowListener;

    /**
     * Callbacks through which the caller receives the preview drawable for a popup item and the
     * style the user picked.
     */
    public interface DeckStyleRowListener {
        void onCardImageLoaded(Drawable drw, View row);

        void onDeckStyleSelected(DeckStyle selected, View row);
    }

    public DeckStyleRowManager(View row, DeckType deckType, int cardNumber, DeckStyleRowListener deckStyleRowListener) {
        this.deckStyleRowListener = deckStyleRowListener;
        this.row = row;
        this.deckType = deckType;
        this.cardNumber = cardNumber;
        DeckStylesArrayAdapter deckStylesArrayAdapter = new DeckStylesArrayAdapter(row.getContext(), deckType);
        this.listPopupWindow = new ListPopupWindow(row.getContext());
        // Restores the row's click listener, which onClick removes before showing the popup, so
        // the row can be tapped again only after the popup closes.
        listPopupWindow.setOnDismissListener(() -> row.setOnClickListener(this));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click sound is played by hand because manage() turns off the row's own sound
                // effects.
                Suoni.suonaClick();
                deckStyleRowListener.onDeckStyleSelected((DeckStyle) parent.getItemAtPosition(position), row);
                listPopupWindow.dismiss();
            }
        });

        // Modal, so touches outside the popup dismiss it rather than reaching the views
        // underneath.
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listPopupWindow.setAnchorView(row);
        listPopupWindow.setAdapter(deckStylesArrayAdapter);
        listPopupWindow.setBackgroundDrawable(null);

    }

    /**
     * Items are the DeckStyle values returned by deckType.getSupportedStyles().
     */
    private class DeckStylesArrayAdapter extends ArrayAdapter<DeckStyle> {

        final DeckType deckType;

        public DeckStylesArrayAdapter(Context context, DeckType deckType) {
            super(context, R.layout.tipo_mazzo_menu_item, deckType.getSupportedStyles());
            this.deckType = deckType;
        }

        /**
         * Each call inflates a new item view, sets the style's name, and starts an asynchronous
         * image load whose result goes to the listener with that same view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tipo_mazzo_menu_item, parent, false);

            DeckStyle deckStyle = getItem(position);

            ((TextView) rowView.findViewById(R.id.nome_mazzo_item)).setText(deckStyle.getStringResId());

            // The image path is the drawings root, then the style's fsName, then "denari-" plus
            // cardNumber plus ".png"; with cardNumber 1 the file is "denari-1.png" inside the
            // style's folder.
            Glide
                    .with(getContext())
                    .asDrawable()
                    .listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e(TAG, "ECCEZIONE", e);
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling after the error is logged.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    deckStyleRowListener.onCardImageLoaded(resource, rowView);
                                    // Returning true marks the resource as handled here; placing
                                    // the drawable in rowView is left to the listener.
                                    return true;
                                }
                            }
                    )
                    .load(CardDrawingsProvider.getRoot() + deckStyle.getFsName() + "/" + "denari-" + cardNumber + ".png")
                    .submit();

            return rowView;
        }
    }

    @Override
    public void onClick(View v) {

        // Clearing the listener blocks repeat taps while the popup is open; the dismiss listener
        // sets it back.
        row.setOnClickListener(null);

        if (!listPopupWindow.isShowing()) {
            Suoni.suonaClick();
            listPopupWindow.show();
            // The popup's ListView exists only after show(), so the scrollbar setting must come
            // after it.
            listPopupWindow.getListView().setScrollbarFadingEnabled(false);
        }
    }

    /**
     * Must be called once after construction to make the row open the popup; it also mutes the
     * row's default click sound, since onClick plays its own.
     */
    public void manage() {
        row.setSoundEffectsEnabled(false);
        row.setOnClickListener(this);
    }
}
