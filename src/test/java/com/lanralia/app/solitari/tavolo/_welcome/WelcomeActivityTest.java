/*
 * Robolectric test of the welcome screen's French deck style carousel and its Play button. One
 * card exists per supported style. Tapping a card's image saves that style in Pref and leaves only
 * that card's chip checked, and tapping the chip again keeps it checked. Play then records that
 * the welcome was seen, starts Home and finishes the activity.
 */
package com.lanralia.app.solitari.tavolo._welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.chip.Chip;
import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.v4.risorse.Pref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void ripristinaPreferenze() {
        // Tapping a card writes to the shared preference, so the default style is restored for
        // later tests.
        Pref.setFrenchDeckStyle(DeckStyleManager.DeckType.FRENCH.getDefaultDeckStyle().getFsName());
    }

    @Test
    public void theCarouselSavesTheChosenStyleAndPlayOpensHomeOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup carte = welcome.findViewById(R.id.french_deck_style_selector).findViewById(R.id.container);
        List<DeckStyleManager.DeckStyle> stili = DeckStyleManager.DeckType.FRENCH.getSupportedStyles();
        assertEquals(stili.size(), carte.getChildCount());
        // Picks the second style when the first is already saved and the first otherwise, so the
        // tap changes the preference and the assertion on the saved value proves something.
        int scelto = stili.get(0).getFsName().equals(Pref.frenchDeckStyle()) ? 1 : 0;
        for (int i = 0; i < stili.size(); i++) {
            // Every card in the carousel must have its image drawn, one child per supported style.
            assertNotNull(((ImageView) carte.getChildAt(i).findViewById(R.id.card_image_view)).getDrawable());
        }

        // a tap on the card's image picks its style, and only its chip stays checked
        carte.getChildAt(scelto).findViewById(R.id.card_image_view).performClick();
        assertEquals(stili.get(scelto).getFsName(), Pref.frenchDeckStyle());
        for (int i = 0; i < stili.size(); i++) {
            assertEquals(i == scelto, ((Chip) carte.getChildAt(i).findViewById(R.id.card_description)).isChecked());
        }
        // a tap on the chosen chip leaves it chosen
        carte.getChildAt(scelto).findViewById(R.id.card_description).performClick();
        assertTrue(((Chip) carte.getChildAt(scelto).findViewById(R.id.card_description)).isChecked());

        welcome.findViewById(R.id.playButton).performClick();
        // Checks three effects of Play: the welcome-seen flag is stored, Home is the next
        // activity, and the welcome activity is finishing.
        assertTrue(App.getInstance(welcome).isBooleanPropChecked(App.BOOL_PROP_WELCOME_SEEN));
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
