/*
 * Checks that the troubleshooting screen shows its title and advice text, and that the home (up)
 * menu item finishes it.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lanralia.app.solitari.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RisoluzioneProblemiActivityTest {

    @Test
    public void showsTheAdviceAndTheUpArrowCloses() {
        RisoluzioneProblemiActivity a = Robolectric.buildActivity(RisoluzioneProblemiActivity.class).setup().get();
        assertEquals(a.getString(R.string.v4_am_risoluzione_problemi), a.getTitle().toString());
        assertEquals(a.getString(R.string.v4_risoluzione_problemi_contenuto), ((TextView) a.findViewById(R.id.text_contenuto)).getText().toString());
        // clickMenuItem sends android.R.id.home as the action bar's up arrow would.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
