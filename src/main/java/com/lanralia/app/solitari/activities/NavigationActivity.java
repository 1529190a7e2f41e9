/*
 * Base class for screens with an optional bottom navigation bar and a titled action bar. onCreate
 * initializes SolitariManager, goes full screen and configures the bottom bar from getBottomMenuID
 * before calling super.onCreate, then sets the title. Subclasses must supply a title through
 * getTitolo or getTitoloResID, or setup throws. The up arrow plays a click and finishes the
 * activity, onResume reloads AllRes, and goToSolitario opens a solitaire by way of HomeActivity.
 */
package com.lanralia.app.solitari.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public abstract class NavigationActivity extends AppActivity implements NavigationBarView.OnItemSelectedListener {

    public static final int NO_TITOLO = -1;
    protected static final int NO_BOTTOM_NAVIGATION = -1;

    protected BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SolitariManager.getInstance(this);

        DeprecationUtils.setFullScreen(getWindow());

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        if (bottomNavigationView != null) {
            // The default NO_BOTTOM_NAVIGATION hides the bar entirely.
            if (getBottomMenuID() == NO_BOTTOM_NAVIGATION) {
                bottomNavigationView.setVisibility(View.GONE);
            } else {
                // The menu is rebuilt with a hidden, disabled Home item first, then the subclass
                // menu is inflated after it.
                bottomNavigationView.getMenu().clear();
                bottomNavigationView.getMenu().add(0,R.id.bottom_navigation_menu_home_item_id,0,"Home").setEnabled(false).setVisible(false);
                bottomNavigationView.inflateMenu(getBottomMenuID());
                bottomNavigationView.setOnItemSelectedListener(this);
            }
        }

        super.onCreate(savedInstanceState);

        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String titoloInternal = getTitoloInternal();
        // The back arrow is left off only when the title equals the app name.
        if (actionBar != null && !titoloInternal.equals(getString(R.string.app_name))) { //Nascondo solo il pulsante indietro nella view della home
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(titoloInternal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            indietro();
        // Returns true for every item, so all option items are consumed here.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false means a tapped item is not shown as selected unless a subclass overrides
        // this.
        return false;
    }

    /**
     * Nome del corrente layout, utilizzato per mostrare il titolo all'utente nella corrente activity
     * @return Nome del corrente layout
     */
    protected String getTitolo(){
        return null;
    }

    /**
     * Nome del corrente layout, utilizzato per mostrare il titolo all'utente nella corrente activity
     * @return Nome del corrente layout
     */
    protected int getTitoloResID() {
        return NO_TITOLO;
    }

    private String getTitoloInternal() {
        // A string title from getTitolo takes priority over the resource id.
        if (getTitolo() == null && getTitoloResID() == NO_TITOLO)
            throw new RuntimeException("L'activity deve avere un titolo");
        if (getTitolo() != null)
            return getTitolo();
        return getString(getTitoloResID());
    }

    protected int getBottomMenuID(){
        return NO_BOTTOM_NAVIGATION;
    }


    private void indietro() {
        Suoni.suonaClick();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AllRes.loadAll(this);
    }

    /**
     * The solitaire is not opened directly: Home is opened with the class as the
     * EXTRA_DATA_LANCIA_SOLITARIO extra.
     */
    protected final void goToSolitario(Class<? extends SolitarioV4Activity> solitarioActivity) {
        goTo(HomeActivity.class, new SFExtraData(SFExtraData.EXTRA_DATA_LANCIA_SOLITARIO, solitarioActivity));
    }
}
