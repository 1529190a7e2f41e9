package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatsGeneraliActivityTest {

    @Test
    public void withoutTheServerItToastsItsErrorAndGoesHome() throws InterruptedException {
        // As StatsActivity's bottom menu opens it; no server answers the web client.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatsGeneraliActivity.class).putExtra("solitario", "klondike");
        StatsGeneraliActivity generali = Robolectric.buildActivity(StatsGeneraliActivity.class, intent).setup().get();
        String errore = generali.getString(R.string.sc_errore_caricamento);
        for (int i = 0; i < 400 && !ShadowToast.showedToast(errore); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast(errore));
        assertTrue(generali.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(generali).getNextStartedActivity().getComponent().getClassName());
    }
}
