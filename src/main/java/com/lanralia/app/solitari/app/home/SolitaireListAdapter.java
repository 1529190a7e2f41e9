/*
 * A RecyclerView adapter that shows games as cards, using a small or a normal layout, and filters
 * and sorts them from the JSON state produced by SolitaireFilterAndSortBox. It keeps a copy of the
 * full list, and each filter run starts again from that copy. A run keeps the games that match the
 * text, card type and game type, reorders them by the chosen sort, and publishResults swaps the
 * shown list. The card buttons forward to SolitaireCardListener, and the favourites button first
 * flips the favourite state through SolitariManager.
 */
package com.lanralia.app.solitari.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SolitaireListAdapter extends RecyclerView.Adapter<SolitaireListAdapter.SolitaireBoxViewHolder> implements Filterable {

    /**
     * Only TYPE_GRID changes the layout; any other value, TYPE_LIST included, gives the normal
     * card.
     */
    public final static int TYPE_LIST = 1;
    public final static int TYPE_GRID = 2;

    // Store a member variable for the solitaires
    private final List<Solitario> originalValues;
    /**
     * Starts as the caller's list itself and is later replaced by each filter result.
     */
    private List<Solitario> values;
    private final int type;
    private final Context context;
    private final SolitaireCardListener solitaireCardListener;
    /**
     * Used only to parse the filter string through fromString.
     */
    private final SolitaireFilterAndSortBox solitaireFilterAndSortBox;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class SolitaireBoxViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private final CardView solitaireCard;
        private final LinearLayout solitaireHeader;
        /**
         * The header icon, how-to-play button, stats button and description can be null in some
         * layouts, which is why binding checks each one before use.
         */
        private final ImageView solitaireHeaderIcon;
        private final TextView solitaireHeaderLabel;
        private final ImageView solitaireIcon;
        private final MaterialButton favoritesButton;
        private final MaterialButton solitaireCTAPlay;
        private final MaterialButton solitaireCTAHowToPlay;
        private final MaterialButton solitaireCTAStats;
        private final TextView solitaireDescription;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        private SolitaireBoxViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            this.solitaireCard = itemView.findViewById(R.id.solitaire_card);
            this.solitaireHeader = itemView.findViewById(R.id.solitaire_header);
            this.solitaireHeaderIcon = itemView.findViewById(R.id.solitaire_header_icon);
            this.solitaireHeaderLabel = itemView.findViewById(R.id.solitaire_header_label);
            this.solitaireIcon = itemView.findViewById(R.id.solitaire_icon_background);
            this.favoritesButton = itemView.findViewById(R.id.solitaire_add_to_favorites);
            this.solitaireCTAPlay = itemView.findViewById(R.id.solitaire_cta_play);
            this.solitaireCTAHowToPlay = itemView.findViewById(R.id.solitaire_cta_how_to_play);
            this.solitaireCTAStats = itemView.findViewById(R.id.solitaire_cta_stats);
            this.solitaireDescription = itemView.findViewById(R.id.solitaire_description);
        }
    }

    // Pass in the solitaire list into the constructor
    public SolitaireListAdapter(Context context, int type, List<Solitario> solitari, SolitaireFilterAndSortBox solitaireFilterAndSortBox, SolitaireCardListener solitaireCardListener) {
        this.context = context;
        this.type = type;
        // The filter always starts from this snapshot, and its order is the base order for the
        // none, latest and popular sorts.
        this.originalValues = new ArrayList<>(solitari);
        this.solitaireFilterAndSortBox = solitaireFilterAndSortBox;
        this.solitaireCardListener = solitaireCardListener;
        this.values = solitari;
        setHasStableIds(false);
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public SolitaireBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        int layout = type == TYPE_GRID ? R.layout.app_home_solitari_card_small : R.layout.app_home_solitari_card_normal;
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);

        // Return a new holder instance
        return new SolitaireBoxViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(SolitaireBoxViewHolder solitaireBoxViewHolder, int position) {
        // Get the data model based on position
        var solitario = values.get(position);

        // Set item views based on your views and data model
        solitaireBoxViewHolder.solitaireHeaderLabel.setText(solitario.getLabel());
        solitaireBoxViewHolder.solitaireIcon.setImageBitmap(SolitariManager.getInstance(context).getIconaSolitario(solitario));
        // When the header icon exists, the header is pulled down by 36sdp and moved in by 5sdp.
        // The cast requires the header's parent to be a RelativeLayout.
        if (solitaireBoxViewHolder.solitaireHeaderIcon != null) {
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) solitaireBoxViewHolder.solitaireHeader.getLayoutParams();
            marginLayoutParams.bottomMargin = -context.getResources().getDimensionPixelSize(R.dimen._36sdp);
            marginLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen._5sdp);
            solitaireBoxViewHolder.solitaireHeaderIcon.setImageBitmap(SolitariManager.getInstance(context).getIconaSolitario(solitario));
        }

        // The icon shows the favourite state at bind time; addToFavorite updates it on each tap.
        if (SolitariManager.getInstance(context).isPreferito(solitario)) {
            solitaireBoxViewHolder.favoritesButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.app_ic_action_remove_favorite));
        } else {
            solitaireBoxViewHolder.favoritesButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.app_ic_action_add_favorite));
        }
        // Listeners are set again on every bind because holders are recycled, so each lambda
        // captures the game currently at this position.
        solitaireBoxViewHolder.favoritesButton.setOnClickListener(view -> {
            addToFavorite(solitario, solitaireBoxViewHolder);
            solitaireCardListener.onCTAFavoritesClicked(solitario);
        });
        solitaireBoxViewHolder.solitaireCTAPlay.setOnClickListener(view -> solitaireCardListener.onCTAPlayClicked(solitario));
        if (solitaireBoxViewHolder.solitaireCTAHowToPlay != null) {
            solitaireBoxViewHolder.solitaireCTAHowToPlay.setOnClickListener(view -> solitaireCardListener.onCTAHowToPlayClicked(solitario));
        }

        if (solitaireBoxViewHolder.solitaireDescription != null) {
            // Any type other than minigame shows the solitaire label, and any card type other than
            // french shows italian. For example, type 23 with card type 21 shows the minigame and
            // french strings joined by " | ".
            var typeStringResource = solitario.getType() == SolitaireFilterAndSortBox.FilterAndSort.FILTER_TYPE_GAME_MINIGAME ? R.string.app_home_solitaire_type_minigame : R.string.app_home_solitaire_type_solitaire;
            var cardsStringResource = solitario.getCardType() == SolitaireFilterAndSortBox.FilterAndSort.FILTER_TYPE_CARD_FRENCH ? R.string.app_home_solitaire_cards_french : R.string.app_home_solitaire_cards_italian;
            var text = context.getString(typeStringResource) + " | " + context.getString(cardsStringResource);
            solitaireBoxViewHolder.solitaireDescription.setText(text);
        }
        if (solitaireBoxViewHolder.solitaireCTAStats != null) {
            solitaireBoxViewHolder.solitaireCTAStats.setOnClickListener(view -> solitaireCardListener.onCTAStatsClicked(solitario));
        }
    }

    /**
     * Reads the current favourite state and flips it, then updates the icon and shows a toast. It
     * runs before the listener callback, so the listener sees the new state.
     */
    private void addToFavorite(Solitario solitario, SolitaireBoxViewHolder solitaireBoxViewHolder) {
        if (!SolitariManager.getInstance(context).isPreferito(solitario)) {
            SolitariManager.getInstance(context).aggiungiSolitarioAiPreferiti(solitario);
            solitaireBoxViewHolder.favoritesButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.app_ic_action_remove_favorite));
            Risorse.getIstanza(context).toast(context, context.getString(R.string.home_aggiunto_ai_preferiti, solitario.getLabel()));
        } else {
            SolitariManager.getInstance(context).rimuoviSolitariDaiPreferiti(solitario);
            solitaireBoxViewHolder.favoritesButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.app_ic_action_add_favorite));
            Risorse.getIstanza(context).toast(context, context.getString(R.string.home_rimosso_dai_preferiti, solitario.getLabel()));
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one.
        return values.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Android runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {

            // Every space-separated word must appear in s, ignoring case. For example, "kl spi"
            // matches "Klondike Spider" because both "KL" and "SPI" appear. Repeated spaces give
            // empty words, which always match.
            private boolean match(String s, String filterText) {
                boolean match = true;
                var filterTextSplitted = filterText.split(" ");
                for (var filterTextSplit : filterTextSplitted) {
                    match &= s.toUpperCase().contains(filterTextSplit.toUpperCase());
                }
                return match;
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                var sort = solitaireFilterAndSortBox.fromString(charSequence.toString());
                FilterResults results = new FilterResults();
                List<Solitario> filteredValues = new ArrayList<>(originalValues);
                // A game is kept only if it passes all three tests, and an empty criterion always
                // passes.
                filteredValues.removeIf(p -> !((Utils.isEmpty(sort.getText()) || match(p.getLabel(), sort.getText())) &&
                        (sort.getFilterByCardType().isEmpty() || sort.getFilterByCardType().contains(p.getCardType())) &&
                        (sort.getFilterByGameType().isEmpty() || sort.getFilterByGameType().contains(p.getType())))
                );
                // Any other sort value, SORT_TYPE_NONE included, keeps the snapshot order.
                if (sort.getSortType() == SolitaireFilterAndSortBox.FilterAndSort.SORT_TYPE_ALPHABETICAL) {
                    filteredValues.sort(Comparator.comparing(Solitario::getLabel));
                } else if (sort.getSortType() == SolitaireFilterAndSortBox.FilterAndSort.SORT_TYPE_LATEST) {
                    // Latest shows the games in the reverse of the snapshot order.
                    Collections.reverse(filteredValues);
                } else if (sort.getSortType() == SolitaireFilterAndSortBox.FilterAndSort.SORT_TYPE_POPULAR) {
                    // A game's rank is its position in the popular list. Games not in that list
                    // come after all popular ones, ranked by snapshot position plus the popular
                    // list size. For example, with 3 popular games, a game not in the list at
                    // snapshot index 5 ranks 8, while the second popular game ranks 1.
                    var mostPopularSolitaries = SolitariManager.getInstance(context).getMostPopularList(context);
                    filteredValues.sort((solitario1, solitario2) -> {
                        var aIndex = mostPopularSolitaries.indexOf(solitario1);
                        if (aIndex == -1) {
                            aIndex = originalValues.indexOf(solitario1) + mostPopularSolitaries.size();
                        }
                        var bIndex = mostPopularSolitaries.indexOf(solitario2);
                        if (bIndex == -1) {
                            bIndex = originalValues.indexOf(solitario2) + mostPopularSolitaries.size();
                        }
                        return Integer.compare(aIndex, bIndex);
                    });
                }
                results.values = filteredValues;
                results.count = filteredValues.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list with the new filtered copy.
                values = (List<Solitario>) filterResults.values;
                // There is no diffing, so every visible card is rebound.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the card button taps; each callback gets the game bound to that card.
     */
    public interface SolitaireCardListener {
        void onCTAPlayClicked(Solitario solitario);

        void onCTAHowToPlayClicked(Solitario solitario);

        void onCTAFavoritesClicked(Solitario solitario);

        void onCTAStatsClicked(Solitario solitario);
    }
}
