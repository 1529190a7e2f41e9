/*
 * Starts the instructions screen with the Klondike game in its intent and checks that page 0
 * begins with the game's aim and that page 2 contains the text for the tableau term.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SolitariManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IstruzioniActivityTest {

    @Test
    public void showsTheInstructionsOfTheGameItIsStartedWithAndTheUsefulTerms() {
        // The cast picks the Parcelable overload of putExtra for the game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IstruzioniActivity.class).putExtra(SolitarioDetailsTabbedActivity.EXTRA_SOLITARIO,
                (Parcelable) SolitariManager.getInstance(RuntimeEnvironment.getApplication()).getSolitario("Klondike"));
        IstruzioniActivity istruzioni = Robolectric.buildActivity(IstruzioniActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(testo(istruzioni, 0).startsWith("AIM=Build the four bases by suit, from Ace to King."));
        assertTrue(testo(istruzioni, 2).contains(istruzioni.getString(R.string.app_howtoplay_usefulterm_tableau_description)));
    }

    private static String testo(IstruzioniActivity istruzioni, int pagina) {
        // Every page keeps its text in a view with the id text_content.
        return ((TextView) istruzioni.getPageUI(pagina).getPageView().findViewById(R.id.text_content)).getText().toString();
    }
}
