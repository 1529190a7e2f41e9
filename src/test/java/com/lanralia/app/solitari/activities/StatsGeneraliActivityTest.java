/*
 * Opens the general stats screen against the test backend of BackendDiProva. When the server is
 * stopped, the screen toasts the loading error, finishes and starts home. When two won games are
 * sent first, the screen shows the shorter one's duration as minutes and seconds. apri polls until
 * the loading either fills the period spinner or shows the error toast.
 */
package com.lanralia.app.solitari.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.app.stats.AllStatsActivityTest;
import com.lanralia.app.solitari.backend.BackendDiProva;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatsGeneraliActivityTest {

    /**
     * The rule supplies the server the web client talks to; a test can stop it to simulate no
     * answer.
     */
    @Rule
    public final BackendDiProva backend = new BackendDiProva();

    /** As StatsActivity's bottom menu opens it. */
    private static StatsGeneraliActivity apri() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatsGeneraliActivity.class).putExtra("solitario", "klondike");
        StatsGeneraliActivity generali = Robolectric.buildActivity(StatsGeneraliActivity.class, intent).setup().get();
        Spinner periodo = generali.findViewById(R.id.sc_periodo_spinner);
        String errore = generali.getString(R.string.sc_errore_caricamento);
        // At most 400 rounds of 25 ms, about 10 seconds. Each round idles the main looper so
        // results posted from the network thread reach the UI, and the loop stops once the spinner
        // has an adapter or the error toast has shown.
        for (int i = 0; i < 400 && periodo.getAdapter() == null && !ShadowToast.showedToast(errore); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return generali;
    }

    @Test
    public void withoutTheServerItToastsItsErrorAndGoesHome() throws InterruptedException {
        // no server answers the web client
        backend.server.stop();
        StatsGeneraliActivity generali = apri();
        assertTrue(ShadowToast.showedToast(generali.getString(R.string.sc_errore_caricamento)));
        assertTrue(generali.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(generali).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheShortestTimeOfTheWonGamesInMinutesAndSeconds() throws InterruptedException {
        // Two won games of 95 000 and 120 000 ms are sent; the shorter is 95 s, which is 1 min 35
        // s and so "01:35".
        OnlineStatService.getInstance(RuntimeEnvironment.getApplication()).updateStat(RuntimeEnvironment.getApplication(), AllStatsActivityTest.vinta(95_000), AllStatsActivityTest.vinta(120_000));
        // The screen is opened only after the server holds both stats, waiting up to 400 × 25 ms.
        for (int i = 0; i < 400 && backend.server.stats().size() < 2; i++) {
            Thread.sleep(25);
        }
        StatsGeneraliActivity generali = apri();
        ViewGroup righe = generali.findViewById(R.id.sc_stats_layout);
        // giocate, vinte, punteggio massimo, durata minima, ...
        assertEquals(generali.getString(R.string.sc_durata_minima), ((TextView) righe.getChildAt(3).findViewById(R.id.nome_stat_item)).getText().toString());
        // The fourth row (index 3) is the minimum duration, as the comment above lists.
        assertEquals("01:35", ((TextView) righe.getChildAt(3).findViewById(R.id.icon)).getText().toString());
    }
}
