/*
 * Shows a single page of HTML-formatted text from a string resource over the default background
 * pattern, with clickable links, titled from R.string.v4_am_risoluzione_problemi.
 */
package com.lanralia.app.solitari.activities;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SfondiManager;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AllRes;

public class RisoluzioneProblemiActivity extends ParentActivity {

    private TextView contenuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that ParentActivity's action bar setup runs
        // against this layout.
        setContentView(R.layout.v4_risoluzione_problemi_activity);
        SfondiManager.getInstance(this).applyDefaultBackgroundPattern(findViewById(R.id.activity_layout), getColor(R.color.secondary));

        contenuto = findViewById(R.id.text_contenuto);
        contenuto.setText(DeprecationUtils.fromHtml(getString(R.string.v4_risoluzione_problemi_contenuto)));
        // Without LinkMovementMethod, links produced by fromHtml would be drawn but would not
        // respond to taps.
        contenuto.setMovementMethod(LinkMovementMethod.getInstance());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AllRes.loadAll(this);
    }

    @Override
    protected int getTitoloResID() {
        return R.string.v4_am_risoluzione_problemi;
    }
}
