package com.lanralia.app.solitari.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.database.RetryStatEntity;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.v4.Tavoli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTerminaSolitarioServiceTest {

    @Test
    public void removingTheAppFromRecentsClosesTheGameInProgress() {
        Application app = RuntimeEnvironment.getApplication();
        Solitario klondike = Tavoli.avvia(KlondikeActivity.class).getSolitario();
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
    }
}
