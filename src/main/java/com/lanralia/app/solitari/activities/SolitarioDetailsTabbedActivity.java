/*
 * Abstract tabbed screen about one solitaire. The Solitario is read lazily from the intent's
 * parcelable extra on the first getSolitario call and replaced by the SolitariManager instance
 * with the same name; later calls reuse it.
 */
package com.lanralia.app.solitari.activities;

import android.os.Bundle;

import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public abstract class SolitarioDetailsTabbedActivity extends TabbedActivity {

    public static final String EXTRA_SOLITARIO = "solitario";

    private Solitario solitario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setSolitario() {
        if (solitario == null) {
            solitario = getIntent().getExtras().getParcelable(EXTRA_SOLITARIO);
            solitario = SolitariManager.getInstance(this).getSolitario(solitario.getNome());
        }
    }

    protected Solitario getSolitario() {
        setSolitario();
        return solitario;
    }

    protected final void goToSolitario() {
        Suoni.suonaClick();
        // Reads the field directly, so getSolitario must have been called at least once
        // beforehand; otherwise solitario is still null here.
        super.goToSolitario(solitario.getActivityClass());
    }
}
