/*
 * Builds the catalogue screen: a SolitaireListAdapter over SolitariManager's games, shown as a
 * list on phones and as a three-column grid otherwise, with SolitaireFilterAndSortBox driving
 * which games appear and in what order. The box gets the adapter back through provideAdapter, so
 * the adapter must exist before the box is initialised. onCreate can also start a Google sign-in
 * or open a game named in the intent. The adapter's card callbacks open the game itself, its
 * how-to-play page or its stats, passing the game as a Parcelable extra.
 */
package com.lanralia.app.solitari.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.activities.NavigationActivity;
import com.lanralia.app.solitari.app.howtoplay.HowToPlayActivity;
import com.lanralia.app.solitari.app.stats.AllStatsActivity;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;

/**
 * The catalogue of games, as a list on phones and as a grid on tablets, under the search, sort
 * and filter box.
 */
public class HomeActivity extends NavigationActivity implements SolitaireListAdapter.SolitaireCardListener, SolitaireFilterAndSortBox.ArrayAdapterProvider {

    private SolitaireListAdapter adapter;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.app_home_activity);
        super.onCreate(savedInstanceState);

        SolitaireFilterAndSortBox box = findViewById(R.id.filter_and_sort_box);
        // One flag picks both the adapter's item type and the matching layout manager, so the two
        // cannot disagree.
        boolean lista = Risorse.getIstanza(this).isPhone();
        adapter = new SolitaireListAdapter(this, lista ? SolitaireListAdapter.TYPE_LIST : SolitaireListAdapter.TYPE_GRID,
                SolitariManager.getInstance(this).getSolitari(), box, this);
        list = findViewById(R.id.solitaire_list);
        // Non-phone screens always get three columns.
        list.setLayoutManager(lista ? new LinearLayoutManager(this) : new GridLayoutManager(this, 3));
        list.setAdapter(adapter);

        // Same order as the box's sort map: none, popular, latest, name.
        ((AutoCompleteTextView) ((TextInputLayout) findViewById(R.id.sortMenu)).getEditText()).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.app_home_solitaire_sort_none), getString(R.string.app_home_solitaire_sort_popular),
                getString(R.string.app_home_solitaire_sort_latest), getString(R.string.app_home_solitaire_sort_name)}));
        // Runs after the adapter field is assigned, because the box is handed this activity as its
        // ArrayAdapterProvider and provideAdapter returns that field.
        box.init(this);
        // Applies the box's filter and sort once, so the list is already filtered when it is first
        // shown.
        box.doFilter();

        // Stats screens send the player here to sign in.
        if ("1".equals(getIntent().getStringExtra("GOOGLE_SIGN_IN"))) {
            // Links the account first, then tries a silent sign-in with no callbacks.
            GooglePlayServicesApi.linkGoogleAccount(this);
            GooglePlayServicesApi.signInSilently(this, null, null);
        }
        // Not again when the screen is recreated.
        Class<?> daLanciare = (Class<?>) getIntent().getSerializableExtra(SFExtraData.EXTRA_DATA_LANCIA_SOLITARIO);
        // savedInstanceState is null only on the first creation, so a rotation does not open the
        // requested game a second time.
        if (daLanciare != null && savedInstanceState == null) {
            startActivity(new Intent(this, daLanciare));
        }
    }

    @Override
    protected int getTitoloResID() {
        return R.string.app_name;
    }

    @Override
    public SolitaireListAdapter provideAdapter() {
        return adapter;
    }

    @Override
    public void onSortChanged(int sortType) {
        // After a re-sort the previous scroll position points at unrelated games, so the list goes
        // back to the first item.
        list.scrollToPosition(0);
    }

    @Override
    public void onCTAPlayClicked(Solitario solitario) {
        startActivity(new Intent(this, solitario.getActivityClass()));
    }

    @Override
    public void onCTAHowToPlayClicked(Solitario solitario) {
        // The cast selects the putExtra(String, Parcelable) overload; a Solitario that is not
        // Parcelable would fail here with ClassCastException.
        startActivity(new Intent(this, HowToPlayActivity.class).putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Parcelable) solitario));
    }

    @Override
    public void onCTAFavoritesClicked(Solitario solitario) {
        // The adapter has already added or removed it and shown the toast.
    }

    @Override
    public void onCTAStatsClicked(Solitario solitario) {
        startActivity(new Intent(this, AllStatsActivity.class).putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Parcelable) solitario));
    }
}
