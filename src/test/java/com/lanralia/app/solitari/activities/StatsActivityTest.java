/*
 * Plays one Klondike game to a loss, then opens the stats screen for that game. It checks one
 * played and zero won on page 0 and the 100-games record on page 1.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.v4.Tavoli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Test
    public void showsTheStatsAndRecordsOfAGameAfterAPlayedGame() {
        // Tavoli.avvia gives a started Klondike table, so there is a game to quit.
        KlondikeActivity klondike = Tavoli.avvia(KlondikeActivity.class);
        // The defeat dialog's quit: the game ends lost and its stats are saved.
        klondike.finishAndQuitGame();

        Intent intent = new Intent(klondike, StatsActivity.class).putExtra("solitario", (Serializable) klondike.getSolitario());
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", valore(stats, 0, R.id.stat_partite_giocate));
        assertEquals("0", valore(stats, 0, R.id.stat_partite_vinte));
        // The records page is selected and the looper is idled so that page is built before it is
        // read.
        stats.viewPager2.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the single lost game, the record_100_giocate row reads 1/100.
        assertEquals("1/100", valore(stats, 1, R.id.record_100_giocate));
    }

    private static String valore(StatsActivity stats, int pagina, int riga) {
        // Each stat row keeps its value in its R.id.icon TextView.
        return ((TextView) stats.getPageUI(pagina).getPageView().findViewById(riga).findViewById(R.id.icon)).getText().toString();
    }
}
