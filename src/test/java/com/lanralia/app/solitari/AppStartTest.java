/*
 * Drives the app's start under Robolectric. It builds SplashActivity, waits for the next screen it
 * starts and checks that screen is GoToNewAppActivity, then builds that screen from the same
 * intent. It prints the visible texts of both screens and checks that the button starts a view
 * intent and finishes the screen. The static helpers wait for the started intent and print the
 * view tree.
 */
package com.lanralia.app.solitari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanralia.app.solitari.activities.GoToNewAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: SplashActivity, as the launcher starts it, ends on GoToNewAppActivity. Prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Intent waitForNextActivity(Activity from) throws InterruptedException {
        Intent next = null;
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds in all,
        // before giving up with null. This gives work from other threads time to post its start.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(25);
            }
        }
        return next;
    }

    static void print(String title, View view, StringBuilder out) {
        if (title != null) {
            out.append("== ").append(title).append('\n');
        }
        // Hidden and gone views are skipped with all their children, so only what the user sees is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(null, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void splashEndsOnGoToNewAppAndItsButtonOpensTheStore() throws Exception {
        StringBuilder screen = new StringBuilder();
        NuovoProcesso.avvia(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView versione = splash.findViewById(R.id.versione);
        assertTrue(versione.getText().toString().startsWith("V. "));
        print("SplashActivity", splash.getWindow().getDecorView(), screen);

        Intent next = waitForNextActivity(splash);
        assertNotNull("the splash starts no screen", next);
        assertEquals(GoToNewAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // By the time it moves on, the splash must have loaded the full list of 42 solitaires.
        assertEquals(42, SolitariManager.getInstance(splash).getSolitari().size());

        GoToNewAppActivity newApp = Robolectric.buildActivity(GoToNewAppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("GoToNewAppActivity", newApp.getWindow().getDecorView(), screen);
        System.out.print(screen);
        assertTrue(((TextView) newApp.findViewById(R.id.log)).getText().length() > 0);
        assertNotNull(((android.widget.ImageView) newApp.findViewById(R.id.new_launcher_icon)).getDrawable());

        // The click must start a view action and close the screen in the same step.
        newApp.findViewById(R.id.cta).performClick();
        Intent store = shadowOf(newApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(newApp.isFinishing());
    }
}
