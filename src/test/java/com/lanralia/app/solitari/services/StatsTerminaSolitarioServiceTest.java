package com.lanralia.app.solitari.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.lanralia.app.solitari.backend.BackendServer;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.web.WebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatsTerminaSolitarioServiceTest {

    private BackendServer server;

    @Before
    public void avviaServer() throws Exception {
        server = new BackendServer(0);
        System.setProperty("solitari.web.url", server.webUrl());
        System.setProperty("solitari.api.url", server.apiUrl());
        azzeraSingleton();
    }

    @After
    public void fermaServer() {
        server.stop();
        System.clearProperty("solitari.web.url");
        System.clearProperty("solitari.api.url");
        azzeraSingleton();
    }

    /** The web client and the database built on an earlier test's server and files. */
    private static void azzeraSingleton() {
        ReflectionHelpers.setStaticField(WebClient.class, "instance", null);
        ReflectionHelpers.setStaticField(App.class, "instance", null);
    }

    private static void attendi(BooleanSupplier fatto) throws InterruptedException {
        for (int i = 0; i < 400 && !fatto.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", fatto.getAsBoolean());
    }

    @Test
    public void removingTheAppFromRecentsClosesTheGameInProgressAndTheNextStartSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NuovoProcesso.avvia(app);
        ActivityController<KlondikeActivity> gioco = Robolectric.buildActivity(KlondikeActivity.class).setup();
        Solitario klondike = gioco.get().getSolitario();
        attendi(() -> PlayerService.getNullablePlayerAssignedUUID(app) != null);
        RecordsAndStatsManager.impostaVittoreConsecutive(app, klondike, 3);
        List<RetryStatEntity> daRiprovare = App.getInstance(app).getDatabase().retryStatDao().getAll();

        Intent rilevatore = shadowOf(app).getNextStartedService();
        assertEquals(AppKilledDetectionService.class.getName(), rilevatore.getComponent().getClassName());
        Robolectric.buildService(AppKilledDetectionService.class, rilevatore).create().startCommand(0, 1).get().onTaskRemoved(new Intent());
        Intent termina = shadowOf(app).getNextStartedService();
        assertEquals(StatsTerminaSolitarioService.class.getName(), termina.getComponent().getClassName());
        StatsTerminaSolitarioService servizio = Robolectric.buildService(StatsTerminaSolitarioService.class, termina).create().startCommand(0, 1).get();

        assertEquals(0, RecordsAndStatsManager.getVittorieConsecutive(app, klondike));
        assertNull(SolitariManager.getInstance(app).terminaSolitarioInCorso());
        // The abandoned game's stat waits in the retry list, sent when the app next comes back.
        assertTrue(shadowOf(servizio).isStoppedBySelf());
        List<RetryStatEntity> dopo = App.getInstance(app).getDatabase().retryStatDao().getAll();
        assertEquals(daRiprovare.size() + 1, dopo.size());
        RetryStatEntity stat = dopo.get(dopo.size() - 1);
        assertTrue(stat.jsonStat, stat.jsonStat.contains("\"solitaireId\":\"klondike\"") && stat.jsonStat.contains("\"abandoned\":1"));

        // the game's screen is gone with its task; the launcher starts the app again
        gioco.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(SplashActivity.class).setup();
        attendi(() -> App.getInstance(app).getDatabase().retryStatDao().getAll().isEmpty());
        assertEquals("klondike", server.stats().get(0).solitaireId());
        assertEquals(Integer.valueOf(1), server.stats().get(0).abandoned());
    }
}
