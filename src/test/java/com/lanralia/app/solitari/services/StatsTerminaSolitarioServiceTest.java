/*
 * Tests what happens when the app is swiped from recents during a game. A Klondike game is opened,
 * and the kill-detection service's onTaskRemoved starts the stats-termination service. That
 * service must go to the foreground, reset the win streak, close the game in progress, queue an
 * abandoned-game stat and stop itself. A new launch through the splash screen must then send the
 * queued stat to the backend and empty the retry list.
 */
package com.lanralia.app.solitari.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanralia.app.solitari.backend.BackendDiProva.attendi;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.NuovoProcesso;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.SplashActivity;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.app.database.RetryStatEntity;
import com.lanralia.app.solitari.backend.BackendDiProva;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTerminaSolitarioServiceTest {

    /**
     * The rule supplies the server whose received stats are checked at the end of the test.
     */
    @Rule
    public final BackendDiProva backend = new BackendDiProva();

    @Test
    public void removingTheAppFromRecentsClosesTheGameInProgressAndTheNextStartSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NuovoProcesso.avvia(app);
        ActivityController<KlondikeActivity> gioco = Robolectric.buildActivity(KlondikeActivity.class).setup();
        Solitario klondike = gioco.get().getSolitario();
        // Polls with attendi until a player UUID is assigned, so the later steps run with a player
        // in place.
        attendi(() -> PlayerService.getNullablePlayerAssignedUUID(app) != null);
        // A streak of 3 gives the later check a non-zero value that the service must reset to 0.
        RecordsAndStatsManager.impostaVittoreConsecutive(app, klondike, 3);
        // Snapshots the retry list so the later size check counts exactly one new entry, whatever
        // was already queued.
        List<RetryStatEntity> daRiprovare = App.getInstance(app).getDatabase().retryStatDao().getAll();

        // getNextStartedService takes started services in order, so the next call returns the
        // service started by the detector.
        Intent rilevatore = shadowOf(app).getNextStartedService();
        assertEquals(AppKilledDetectionService.class.getName(), rilevatore.getComponent().getClassName());
        // onTaskRemoved is the callback the system makes when the task is removed from recents.
        Robolectric.buildService(AppKilledDetectionService.class, rilevatore).create().startCommand(0, 1).get().onTaskRemoved(new Intent());
        Intent termina = shadowOf(app).getNextStartedService();
        assertEquals(StatsTerminaSolitarioService.class.getName(), termina.getComponent().getClassName());
        StatsTerminaSolitarioService servizio = Robolectric.buildService(StatsTerminaSolitarioService.class, termina).create().startCommand(0, 1).get();
        // started with startForegroundService, it must go to the foreground or the system stops the app
        assertNotNull(shadowOf(servizio).getLastForegroundNotification());

        assertEquals(0, RecordsAndStatsManager.getVittorieConsecutive(app, klondike));
        assertNull(SolitariManager.getInstance(app).terminaSolitarioInCorso());
        // The abandoned game's stat waits in the retry list, sent when the app next comes back.
        assertTrue(shadowOf(servizio).isStoppedBySelf());
        List<RetryStatEntity> dopo = App.getInstance(app).getDatabase().retryStatDao().getAll();
        assertEquals(daRiprovare.size() + 1, dopo.size());
        RetryStatEntity stat = dopo.get(dopo.size() - 1);
        // Passing the JSON as the message shows the actual stat if the check fails.
        assertTrue(stat.jsonStat, stat.jsonStat.contains("\"solitaireId\":\"klondike\"") && stat.jsonStat.contains("\"abandoned\":1"));

        // the game's screen is gone with its task; the launcher starts the app again
        gioco.pause().stop().destroy();
        // Runs work posted on the main looper before the relaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // An empty retry list is taken to mean that the stat has been sent.
        attendi(() -> App.getInstance(app).getDatabase().retryStatDao().getAll().isEmpty());
        assertEquals("klondike", backend.server.stats().get(0).solitaireId());
        assertEquals(Integer.valueOf(1), backend.server.stats().get(0).abandoned());
    }
}
