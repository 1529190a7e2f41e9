/*
 * A ConstraintLayout that combines a search bar, a sort dropdown and filter chips, and turns their
 * combined state into one JSON string. init must run once, after the child views exist. It builds
 * the three lookup maps, wires the listeners and restores the last saved state from the default
 * shared preferences. After that, every change to the query, the sort label or the checked chips
 * goes through doFilter. doFilter serializes a FilterAndSort with Gson, passes it to the
 * provider's adapter filter and saves it under FILTER_AND_SORT. The adapter parses the same string
 * back through fromString, so both sides depend on the FilterAndSort field layout.
 */
package com.lanralia.app.solitari.app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lanralia.app.solitari.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SolitaireFilterAndSortBox extends ConstraintLayout implements ChipGroup.OnCheckedStateChangeListener {

    /**
     * Preference key under which doFilter stores the latest serialized state and init reads it
     * back.
     */
    private static final String FILTER_AND_SORT = "FILTER_AND_SORT";

    private ChipGroup filterChipGroup;
    private TextInputLayout sortMenu;
    private EditText searchText;
    private SearchView searchView;

    private MaterialButton filtersButton;
    private PopupMenu filterMenu;

    /**
     * Assigned in init, so doFilter and onCheckedChanged work only after init has run.
     */
    private ArrayAdapterProvider arrayAdapterProvider;
    private final Gson gson = new Gson();
    private SharedPreferences preferences;
    /**
     * Insertion order matters here. getSortTypeIndex counts positions in this map, and init uses
     * that position as an index into the sort dropdown's adapter. The keys are the localized
     * labels, so lookups use the text currently shown in the dropdown.
     */
    private final LinkedHashMap<String, Integer> mapSortLabelWithValue = new LinkedHashMap<>();
    /**
     * Reverse lookups scan these entries and call get() on findFirst. Every chip in
     * filterChipGroup therefore needs an entry here, or a NoSuchElementException is thrown.
     */
    private final LinkedHashMap<Integer, Integer> mapFilterMenuItemIdWithFilterChipId = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, Integer> mapFilterChipIdWithValue = new LinkedHashMap<>();

    public SolitaireFilterAndSortBox(Context context) {
        super(context);
    }

    public SolitaireFilterAndSortBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolitaireFilterAndSortBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SolitaireFilterAndSortBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The order of the puts gives positions 0 to 3: none, popular, latest, name.
     */
    private void mapSortLabelWithValue() {
        mapSortLabelWithValue.put(getResources().getString(R.string.app_home_solitaire_sort_none), FilterAndSort.SORT_TYPE_NONE);
        mapSortLabelWithValue.put(getResources().getString(R.string.app_home_solitaire_sort_popular), FilterAndSort.SORT_TYPE_POPULAR);
        mapSortLabelWithValue.put(getResources().getString(R.string.app_home_solitaire_sort_latest), FilterAndSort.SORT_TYPE_LATEST);
        mapSortLabelWithValue.put(getResources().getString(R.string.app_home_solitaire_sort_name), FilterAndSort.SORT_TYPE_ALPHABETICAL);
    }

    /**
     * Each popup menu item toggles exactly one chip, and the chip's id is found through this map.
     */
    private void mapFilterMenuItemIdWithFilterChipId() {
        mapFilterMenuItemIdWithFilterChipId.put(R.id.filter_menu_item_card_type_italian, R.id.filter_chip_card_italian);
        mapFilterMenuItemIdWithFilterChipId.put(R.id.filter_menu_item_card_type_french, R.id.filter_chip_card_french);
        mapFilterMenuItemIdWithFilterChipId.put(R.id.filter_menu_item_game_type_solitaire, R.id.filter_chip_game_solitaire);
        mapFilterMenuItemIdWithFilterChipId.put(R.id.filter_menu_item_game_type_minigame, R.id.filter_chip_game_minigame);
    }

    /**
     * Chip values 20 and 21 are card types and 22 and 23 are game types; buildFilterString uses
     * these ranges to place each value in the right list.
     */
    private void mapFilterChipIdWithValue() {
        mapFilterChipIdWithValue.put(R.id.filter_chip_card_italian, FilterAndSort.FILTER_TYPE_CARD_ITALIAN);
        mapFilterChipIdWithValue.put(R.id.filter_chip_card_french, FilterAndSort.FILTER_TYPE_CARD_FRENCH);
        mapFilterChipIdWithValue.put(R.id.filter_chip_game_solitaire, FilterAndSort.FILTER_TYPE_GAME_SOLITAIRE);
        mapFilterChipIdWithValue.put(R.id.filter_chip_game_minigame, FilterAndSort.FILTER_TYPE_GAME_MINIGAME);
    }

    /**
     * Precondition: the children with the ids used below must already be inflated. The sort text
     * watcher and the chip listener are attached only after the saved state is restored, so the
     * restore itself fires neither.
     */
    public void init(ArrayAdapterProvider arrayAdapterProvider) {
        mapSortLabelWithValue();
        mapFilterMenuItemIdWithFilterChipId();
        mapFilterChipIdWithValue();
        filterChipGroup = findViewById(R.id.filterGroup);
        sortMenu = findViewById(R.id.sortMenu);
        filtersButton = findViewById(R.id.filters_button);
        filterMenu = new PopupMenu(getContext(), filtersButton);
        filterMenu.getMenuInflater().inflate(R.menu.app_home_solitaire_filters, filterMenu.getMenu());
        filterMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unboxing the lookup result means a menu item missing from the map throws a
                // NullPointerException.
                int chipId = mapFilterMenuItemIdWithFilterChipId.get(item.getItemId());
                Chip chip = filterChipGroup.findViewById(chipId);
                // The check state of the menu item is flipped here by hand and then read back.
                // Checking or unchecking the chip then fires onCheckedChanged, which re-runs the
                // filter.
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    chip.setVisibility(VISIBLE);
                    chip.setChecked(true);
                } else {
                    chip.setVisibility(GONE);
                    chip.setChecked(false);
                }
                return true;
            }
        });
        filtersButton.setOnClickListener(v -> filterMenu.show());

        setArrayAdapterProvider(arrayAdapterProvider);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Null means no state has been saved yet, so the views keep their layout defaults.
        var buildFilterString = preferences.getString(FILTER_AND_SORT, null);
        if (buildFilterString != null) {
            // The sort value is mapped to a position and then to that position's adapter item
            // text. For example, a saved 12 gives position 2, the "latest" label. Passing false to
            // setText stops the dropdown from filtering its own list.
            var filterAndSort = fromString(buildFilterString);
            ((AutoCompleteTextView) sortMenu.getEditText()).setText(((AutoCompleteTextView) sortMenu.getEditText()).getAdapter().getItem(getSortTypeIndex(filterAndSort.getSortType())).toString(), false);
            for (int i = 0; i < filterChipGroup.getChildCount(); i++) {
                var chip = (Chip) filterChipGroup.getChildAt(i);
                // Reverse lookup from chip id to menu item id, so the popup menu shows the same
                // checks as the restored chips.
                var filterMenuItemId = mapFilterMenuItemIdWithFilterChipId.entrySet().stream().filter(entry -> entry.getValue().equals(chip.getId())).map(Map.Entry::getKey).findFirst().get();
                var filterChipValue = mapFilterChipIdWithValue.get(chip.getId());
                // Checking both lists is enough because card and game values never overlap.
                if (filterAndSort.getFilterByCardType().contains(filterChipValue) || filterAndSort.getFilterByGameType().contains(filterChipValue)) {
                    chip.setChecked(true);
                    chip.setVisibility(VISIBLE);
                    filterMenu.getMenu().findItem(filterMenuItemId).setChecked(true);
                }
            }
        }
        filterChipGroup.setOnCheckedStateChangeListener(this);
        searchView = findViewById(R.id.searchBar);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // SearchView hides the close button when the query is empty; this keeps it shown.
                if (newText.equals("")) {
                    searchView.findViewById(R.id.search_close_btn).setVisibility(VISIBLE);
                }
                // Every keystroke re-runs the filter and saves the state again.
                doFilter();
                return true;
            }
        });

        ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // When the query has text, the first tap clears it, which also re-runs the filter through
        // onQueryTextChange. A tap on an empty query removes focus instead.
        closeIcon.setOnClickListener(view -> {
            if (searchView.getQuery().toString().equals("")) {
                searchView.clearFocus();
            } else {
                searchView.setQuery("", true);
            }
        });
        // Runs on every layout pass and shows the close icon again whenever the search field has
        // focus, even while the query is empty.
        closeIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (searchView.hasFocus()) {
                            if (closeIcon.getVisibility() == GONE) closeIcon.setVisibility(VISIBLE);
                        }
                    }
                }
        );

        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.alpha_white));
        // setTextCursorDrawable exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchText.setTextCursorDrawable(null);
        }
        searchText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        searchText.setLongClickable(false);

        // Passes every chip id as checked, so this first pass hides no chip and only sets each
        // close icon to match its chip's check state.
        fixChipsCloseButton(filterChipGroup, new ArrayList<>(mapFilterMenuItemIdWithFilterChipId.values()));

        sortMenu.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new dropdown selection changes this text, so the saved state and the list
                // follow the sort choice.
                doFilter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empties the query and drops focus, for example when the screen is left.
     */
    public void clearSearchView() {
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    private void setArrayAdapterProvider(ArrayAdapterProvider arrayAdapterProvider) {
        this.arrayAdapterProvider = arrayAdapterProvider;
    }

    /**
     * Resolves the sort type from the label on screen. An empty or unknown label gives
     * SORT_TYPE_NONE (10).
     */
    private int getCurrentSortType() {
        var sortType = mapSortLabelWithValue.get(sortMenu.getEditText().getText().toString());
        return sortType != null ? sortType : FilterAndSort.SORT_TYPE_NONE;
    }

    /**
     * Returns the position of the first matching value; for example, 13 gives 3. A value not in
     * the map returns the map size, 4.
     */
    private int getSortTypeIndex(int sortType) {
        int counter = 0;
        for (var value: mapSortLabelWithValue.values()) {
            if(value.equals(sortType)) {
                break;
            }
            counter++;
        }
        return counter;
    }

    /**
     * Example: sort label "name", the italian and solitaire chips checked and the query "kl" give
     * {"text":"kl","sortType":13,"filterByCardType":[20],"filterByGameType":[22]}. Gson leaves
     * static fields out, so the constants are never written.
     */
    private String buildFilterString() {
        var filterAndSort = new FilterAndSort();
        filterAndSort.sortType = getCurrentSortType();
        filterChipGroup.getCheckedChipIds().forEach(chipId -> {
            // Every checked chip id must be in the map, because calling equals on a null value
            // throws.
            var filterValue = mapFilterChipIdWithValue.get(chipId);
            if (filterValue.equals(FilterAndSort.FILTER_TYPE_CARD_ITALIAN) || filterValue.equals(FilterAndSort.FILTER_TYPE_CARD_FRENCH)) {
                filterAndSort.getFilterByCardType().add(filterValue);
            }
            if (filterValue.equals(FilterAndSort.FILTER_TYPE_GAME_SOLITAIRE) || filterValue.equals(FilterAndSort.FILTER_TYPE_GAME_MINIGAME)) {
                filterAndSort.getFilterByGameType().add(filterValue);
            }
        });
        filterAndSort.text = searchText.getText().toString();
        return gson.toJson(filterAndSort);
    }

    /**
     * Public so the adapter can parse the string in its filter. FilterAndSort has a no-arg
     * constructor, so Gson runs the field initializers and any list missing from the JSON stays
     * empty.
     */
    public final FilterAndSort fromString(String buildFilterString) {
        return gson.fromJson(buildFilterString, FilterAndSort.class);
    }

    /**
     * Order: first hide unchecked chips and uncheck their menu items, then report the sort, then
     * filter.
     */
    @Override
    public void onCheckedChanged(@NonNull ChipGroup group, @NonNull List<Integer> checkedIds) {
        fixChipsCloseButton(group, checkedIds);
        arrayAdapterProvider.onSortChanged(getCurrentSortType());
        doFilter();
   }

    /**
     * Close icons are shown only on checked chips. Any chip not in checkedIds is hidden and its
     * menu item unchecked, which keeps the menu and the chips in sync.
     */
    private void fixChipsCloseButton(ChipGroup group, List<Integer> checkedIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                chip.setCloseIconVisible(chip.isChecked());

                if (!checkedIds.contains(child.getId())) {
                    chip.setVisibility(GONE);
                    var filterMenuItemId = mapFilterMenuItemIdWithFilterChipId.entrySet().stream().filter(entry -> entry.getValue().equals(chip.getId())).map(Map.Entry::getKey).findFirst().get();
                    filterMenu.getMenu().findItem(filterMenuItemId).setChecked(false);
                }
            }
        }
    }

    /**
     * If the adapter does not exist yet, the state is only saved. Filtering runs asynchronously
     * through Android's Filter, and apply writes the preference asynchronously.
     */
    public final void doFilter() {
        var buildFilterString = buildFilterString();
        if (arrayAdapterProvider.provideAdapter() != null) {
            arrayAdapterProvider.provideAdapter().getFilter().filter(buildFilterString);
        }
        preferences.edit().putString(FILTER_AND_SORT, buildFilterString).apply();
    }

    /**
     * Implemented by the owner of the list, which supplies the adapter and reacts to sort changes.
     */
    public interface ArrayAdapterProvider {
        SolitaireListAdapter provideAdapter();
        void onSortChanged(int sortType);
    }

    /**
     * Wire format shared with SolitaireListAdapter. The sort values 10 to 13 and filter values 20
     * to 23 are distinct, and the adapter compares each game's type and card type against the
     * filter values.
     */
    public final static class FilterAndSort {
        public static final int SORT_TYPE_NONE = 10;
        public static final int SORT_TYPE_POPULAR = 11;
        public static final int SORT_TYPE_LATEST = 12;
        public static final int SORT_TYPE_ALPHABETICAL = 13;
        public static final int FILTER_TYPE_CARD_ITALIAN = 20;
        public static final int FILTER_TYPE_CARD_FRENCH = 21;
        public static final int FILTER_TYPE_GAME_SOLITAIRE = 22;
        public static final int FILTER_TYPE_GAME_MINIGAME = 23;

        /**
         * The search query; null or empty means no text filter in the adapter.
         */
        private String text;
        private int sortType;
        /**
         * An empty list means no restriction on card type, and the same rule holds for the game
         * type list.
         */
        private List<Integer> filterByCardType = new ArrayList<>();
        private List<Integer> filterByGameType = new ArrayList<>();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        public List<Integer> getFilterByCardType() {
            return filterByCardType;
        }

        public void setFilterByCardType(List<Integer> filterByCardType) {
            this.filterByCardType = filterByCardType;
        }

        public List<Integer> getFilterByGameType() {
            return filterByGameType;
        }

        public void setFilterByGameType(List<Integer> filterByGameType) {
            this.filterByGameType = filterByGameType;
        }
    }
}
