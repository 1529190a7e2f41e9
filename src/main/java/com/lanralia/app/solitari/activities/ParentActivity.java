/*
 * Base activity for titled screens. onCreate makes the window full screen before the superclass
 * call, then sets the action bar title from whichever of getTitolo or getTitoloResID a subclass
 * overrides. Pressing the home/up item plays a click sound and finishes the activity. Every
 * onResume reloads shared resources through AllRes.loadAll, and goTo starts another activity with
 * an explicit intent carrying optional extras.
 */
package com.lanralia.app.solitari.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public abstract class ParentActivity extends AppCompatActivity {

    public static final int NO_TITOLO = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DeprecationUtils.setFullScreen(getWindow());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; subclasses such as RisoluzioneProblemiActivity call
        // setContentView before super.onCreate, so their layout already exists when the action bar
        // is read here.
        setupActionBar();
    }

    private void setupActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        String titolo = getTitoloInternal();

        if (mActionBar != null) {
            // The up arrow is enabled for every title except one equal to app_name, which leaves
            // it at the action bar's default.
            if (!titolo.equals(getString(R.string.app_name))) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        setTitle(titolo);
    }

    /**
     * A null varargs array means no extras; otherwise each SFExtraData is put under its own key,
     * and a later duplicate key overwrites an earlier one.
     */
    protected final void goTo(@NonNull Class<? extends Activity> activityClass, @Nullable SFExtraData... extras) {
        Intent intent = new Intent(this, activityClass);

        if (extras != null) {
            for (SFExtraData extraData : extras) {
                intent.putExtra(extraData.key, extraData.data);
            }
        }

        startActivity(intent);
    }

    private String getTitoloInternal() {
        // A subclass must override at least one of the two title hooks or creation fails. When
        // both are overridden, the non-null string from getTitolo wins over the resource ID.
        if (getTitolo() == null && getTitoloResID() == NO_TITOLO) {
            throw new RuntimeException("L'activity deve avere un titolo");
        }

        if (getTitolo() != null) {
            return getTitolo();
        } else {
            return getString(getTitoloResID());
        }
    }

    protected String getTitolo() {
        return null;
    }

    protected int getTitoloResID() {
        return NO_TITOLO;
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

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home item is handled, yet true is returned for every item, so no menu selection
        // reaches further handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                indietro();
                break;
        }

        return true;
    }
}
