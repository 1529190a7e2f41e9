/*
 * Shows the first-run screen where the user picks a card style for the Italian deck and for the
 * French deck, then moves on to the home screen. onCreate sets full screen and loads shared
 * resources and the Italian card drawings before the layout exists. prepare then binds the two
 * style selectors and the play button. Each selector's callback writes the chosen style to Pref as
 * soon as it is picked, with no confirm step. Pressing play calls checkBooleanProp with the
 * welcome-seen flag, starts HomeActivity and finishes this activity.
 */
package com.lanralia.app.solitari.tavolo._welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.app.welcome.DeckStyleSelector;
import com.lanralia.app.solitari.app.welcome.DeckStyleSelectorAdapter;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class WelcomeActivity extends AppCompatActivity {
    private DeckStyleSelector italianDeckStyleSelector;
    private DeckStyleSelector frenchDeckStyleSelector;
    private MaterialButton    playButton;

    /**
     * Must run after setContentView, because every view here is looked up with findViewById in the
     * inflated layout.
     */
    private void prepare() {
        italianDeckStyleSelector = findViewById(R.id.italian_deck_style_selector);
        // The adapter starts from the style saved in Pref, mapped back from its file-system name.
        // The callback stores the picked style's file-system name, so the pick survives without
        // any further save.
        italianDeckStyleSelector.init(R.string.stile_carte_italiane, new DeckStyleSelectorAdapter(this, DeckStyleManager.DeckType.ITALIAN, DeckStyleManager.fromFsName(Pref.italianDeckStyle()), (i, deckStyle) -> {
            Pref.setItalianDeckStyle(deckStyle.getFsName());
        }));

        frenchDeckStyleSelector = findViewById(R.id.french_deck_style_selector);
        frenchDeckStyleSelector.init(R.string.stile_carte_francesi, new DeckStyleSelectorAdapter(this, DeckStyleManager.DeckType.FRENCH, DeckStyleManager.fromFsName(Pref.frenchDeckStyle()), (i, deckStyle) -> {
            Pref.setFrenchDeckStyle(deckStyle.getFsName());
        }));

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(v -> play());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window setup and resource loading come before super.onCreate and setContentView. Only
        // the saved Italian style's drawings are loaded here, even though a French style can also
        // be chosen.
        DeprecationUtils.setFullScreen(getWindow());
        AllRes.loadAll(this);
        CardDrawingsProvider.load(this, Pref.italianDeckStyle());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_welcome_activity);
        prepare();
        setTitle(R.string.app_welcome_activity_title);
    }

    /**
     * finish() ends this screen after HomeActivity starts, so going back from home does not return
     * here.
     */
    private void play() {
        App.getInstance(this).checkBooleanProp(App.BOOL_PROP_WELCOME_SEEN);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
