/*
 * Robolectric test of the how-to-play screen for Klondike, run first in English and then in
 * Italian. `lingua` switches both the resource qualifiers and the default locale, and clears the
 * language cached in Risorse. `apri` then builds a fresh activity that reads the new language. The
 * test checks the title and texts, opens the useful-term dialog from a clickable word, and checks
 * that Play goes through Home. The `@After` method puts English back and restores the saved
 * default locale for later tests.
 */
package com.lanralia.app.solitari.app.howtoplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.v4.risorse.AllRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayActivityTest {

    /** Risorse keeps the language it found first: it is looked up again for each language here. */
    private static void lingua(String lingua) throws Exception {
        // Qualifiers drive which `values-xx` strings `R.string` returns, while `Locale.setDefault`
        // covers code that reads the JVM locale; both must agree before the activity is built.
        RuntimeEnvironment.setQualifiers(lingua);
        Locale.setDefault(new Locale(lingua));
        Field f = Risorse.class.getDeclaredField("currentLang");
        f.setAccessible(true);
        // Setting the static field to null makes the next Risorse lookup detect the language again
        // instead of reusing the one from an earlier test.
        f.set(null, null);
    }

    /**
     * Read when the test instance is created, before any test has called `lingua`, so it holds the
     * locale to put back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void ripristinaLingua() throws Exception {
        lingua("en");
        // Runs after `lingua("en")` on purpose, because `lingua` also sets the default locale to
        // "en"; this line overrides that with the saved one.
        Locale.setDefault(locale);
    }

    private static HowToPlayActivity apri() {
        // Resources are loaded before the activity is built, and the Klondike entry travels as a
        // Parcelable extra under the key "solitario".
        AllRes.loadAll(RuntimeEnvironment.getApplication());
        Solitario klondike = SolitariManager.getInstance(RuntimeEnvironment.getApplication()).getSolitario("klondike");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToPlayActivity.class).putExtra("solitario", (Parcelable) klondike);
        HowToPlayActivity a = Robolectric.buildActivity(HowToPlayActivity.class, intent).setup().get();
        // Drains work posted to the main looper during setup, so the texts and spans are in place
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String testo(HowToPlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGameInstructionsInEnglishAndItalianWithTheirUsefulTerms() throws Exception {
        lingua("en");
        HowToPlayActivity a = apri();
        assertEquals("Klondike", a.getTitle().toString());
        assertEquals("Build the four bases by suit, from Ace to King.", testo(a, R.id.aim_text));
        assertEquals("French, 52 cards.", testo(a, R.id.deck_text));
        // "bases" opens what a foundation is
        TextView scopo = a.findViewById(R.id.aim_text);
        Spanned aim = (Spanned) scopo.getText();
        // The span is looked up over the one-character range at the start of "bases", and the
        // first match is the link for that word.
        ClickableSpan basi = aim.getSpans(aim.toString().indexOf("bases"), aim.toString().indexOf("bases") + 1, ClickableSpan.class)[0];
        basi.onClick(scopo);
        TextView titolo = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(a.getString(R.string.app_howtoplay_usefulterm_base_name), titolo.getText().toString());

        // Play opens the game through Home
        a.findViewById(R.id.menu_item_play).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the game's activity class as a Serializable extra under "lancia_solitario"
        // rather than starting the game itself.
        assertEquals(KlondikeActivity.class, home.getSerializableExtra("lancia_solitario"));

        lingua("it");
        a = apri();
        assertEquals("Completa le quattro basi per seme, dall'Asso al Re.", testo(a, R.id.aim_text));
        // The range 0–100 covers the whole Italian sentence, so exactly one clickable term exists
        // there, the one on "basi".
        assertEquals(1, ((Spanned) ((TextView) a.findViewById(R.id.aim_text)).getText()).getSpans(0, 100, ClickableSpan.class).length);
    }
}
