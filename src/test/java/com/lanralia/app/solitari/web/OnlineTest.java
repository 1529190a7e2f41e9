/*
 * Runs the app's network paths against a local BackendServer provided by the BackendDiProva rule,
 * then reads back what the server recorded. The tests cover bug reports typed in two dialogs, a
 * finished game's stat, player registration with a stat queued while offline, and the files the
 * splash downloads or falls back to. Shared static state is reset by reflection: the cached fields
 * of the StaticJsonResourceServiceFactory singleton before and after each test, and WebClient's
 * instance whenever the URL properties change. Waits go either through BackendDiProva.attendi with
 * a condition or through the main looper.
 */
package com.lanralia.app.solitari.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanralia.app.solitari.backend.BackendDiProva.attendi;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanralia.app.solitari.App;
import com.lanralia.app.solitari.NuovoProcesso;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SplashActivity;
import com.lanralia.app.solitari.activities.GoToNewAppActivity;
import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.backend.BackendDiProva;
import com.lanralia.app.solitari.backend.BackendServer;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.v4.ApriMenuButton;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4MenuDialog;
import com.lanralia.app.solitari.v4.dialogs.manager.SegnalaBugDialogManager;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.StringListVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

/** Bug reports, stats, player registration and the splash's downloads against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * Folder, relative to the working directory, that holds the expected contents of the files the
     * splash downloads.
     */
    private static final String STATICI = "stubs/backend/static/";
    /**
     * The tests read what its server recorded through backend.server: bugReports, stats and
     * players.
     */
    @Rule
    public final BackendDiProva backend = new BackendDiProva();

    /** The static files a test's context has loaded, which the next test must not reuse. */
    @Before
    @After
    public void azzeraFileStatici() throws Exception {
        // The names must match fields declared on the factory. Otherwise getDeclaredField throws
        // NoSuchFieldException and every test fails.
        azzera(StaticJsonResourceServiceFactory.class, StaticJsonResourceServiceFactory.getInstance(), "lagModels", "refunded", "mostPopular", "videoUrls");
    }

    @Test
    public void bugReportsFromTheGameMenuAndTheGeneralDialogReachTheServerWithTheTextTyped() throws Exception {
        KlondikeActivity gioco = Tavoli.avvia(KlondikeActivity.class);
        TavoloV4Layout tavolo = gioco.getTavolo();
        // Taps each child that is an ApriMenuButton, using this class's own tocca rather than
        // Tavoli's.
        for (int i = 0; i < tavolo.getChildCount(); i++) {
            if (tavolo.getChildAt(i) instanceof ApriMenuButton) {
                tocca(tavolo.getChildAt(i));
            }
        }
        // The cast fails with a ClassCastException if the latest dialog is not the game menu.
        SolitariV4MenuDialog menu = (SolitariV4MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.azione_segnala_bug).findViewById(R.id.azione_icona).performClick();
        // The sentence is repeated twice and ends in a space, so the checks below compare against
        // its trim().
        String testo = "Moving the king onto the empty column puts it back on the stock. ".repeat(2);
        scriviEInvia(testo, 1);

        // The general report is opened from its manager rather than from a game menu, and its
        // toast is the second of the test.
        new SegnalaBugDialogManager(gioco).buildAndShow();
        scriviEInvia("General report. " + testo, 2);

        BackendServer.BugReport delGioco = backend.server.bugReports().get(0), generale = backend.server.bugReports().get(1);
        assertEquals("klondike", delGioco.idSolitario());
        assertTrue(delGioco.description().contains(testo.trim()));
        assertEquals("player@example.com", delGioco.emailAddress());
        // Sent from outside a game, the general report carries no solitaire id.
        assertNull(generale.idSolitario());
        assertTrue(generale.description().contains("General report. " + testo.trim()));
    }

    @Test
    public void aFinishedGameSendsItsStat() throws Exception {
        KlondikeActivity gioco = Tavoli.avvia(KlondikeActivity.class);
        // Ending the game sends its stat in the background, so the test waits until the server
        // holds one.
        gioco.finishAndNewGame();
        attendi(() -> !backend.server.stats().isEmpty());
        BackendServer.Stat stat = backend.server.stats().get(0);
        assertEquals("klondike", stat.solitaireId());
        assertEquals(Integer.valueOf(0), stat.won());
        assertEquals(Integer.valueOf(0), stat.abandoned());
        assertFalse(stat.grimoire().isEmpty());
    }

    @Test
    public void theStartRegistersOnePlayerAndTheNextForegroundKeepsItAndSendsTheStatQueuedOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NuovoProcesso.avvia(context);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash finishes itself, and the intent it started is then used to build the next
        // screen.
        attendi(splash.get()::isFinishing);
        ActivityController<GoToNewAppActivity> schermata = Robolectric.buildActivity(GoToNewAppActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        attendi(() -> PlayerService.getNullablePlayerAssignedUUID(context) != null);
        String id = PlayerService.getNullablePlayerAssignedUUID(context);
        // Kept so a later check can tell, by reference, whether a second registration replaced
        // this record.
        BackendServer.Player registrato = backend.server.players().get(id);
        assertEquals(Set.of(id), backend.server.players().keySet());

        // With the URLs on a closed port, updateStat cannot reach the server, so the stat waits in
        // the retry table.
        puntaAUnaPortaChiusa();
        UpdateStatRequestDTO dto = new UpdateStatRequestDTO();
        dto.setSolitaireId("piramide");
        OnlineStatService.getInstance(context).updateStat(context, dto);
        attendi(() -> App.getInstance(context).getDatabase().retryStatDao().getAll().size() == 1);

        // the backend is back; the app goes to the background and comes back to the screen
        punta(backend.server);
        // Stopping both activities and restarting the screen brings the app back to the
        // foreground. That registers the player again and sends the queued stat.
        splash.pause().stop();
        schermata.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        schermata.restart().resume();
        // the stand-in answers the second registration with a new record of the same player
        attendi(() -> backend.server.players().get(id) != registrato);
        // The key set still holds only the one id: the player kept its UUID rather than getting a
        // new one.
        assertEquals(Set.of(id), backend.server.players().keySet());
        assertEquals(id, PlayerService.getNullablePlayerAssignedUUID(context));
        // The retry table empties once the queued stat reaches the server, which records it with
        // the player's id.
        attendi(() -> App.getInstance(context).getDatabase().retryStatDao().getAll().isEmpty());
        assertEquals(1, backend.server.stats().size());
        assertEquals("piramide", backend.server.stats().get(0).solitaireId());
        assertEquals(id, backend.server.stats().get(0).playerAssignedUUID());
    }

    @Test
    public void theSplashSavesItsDownloadsWhereTheAppReadsThem() throws Exception {
        SplashActivity splash = avviaSplash();
        // Each download is saved in the files folder under the last part of its path, so
        // solitari/videoUrls.json becomes videoUrls.json.
        for (String f : new String[]{"lagmodels.json", "refunded.json", "solitari/most-popular-yesterday.json", "solitari/videoUrls.json"}) {
            assertEquals(f, Files.readString(Paths.get(STATICI + f)), Files.readString(new File(splash.getFilesDir(), new File(f).getName()).toPath()));
        }
        // Dropping the cached list makes mostPopular load again instead of answering from its
        // cache.
        azzera(StaticJsonResourceServiceFactory.class, StaticJsonResourceServiceFactory.getInstance(), "mostPopular");
        assertEquals(lista(Files.newInputStream(Paths.get(STATICI + "solitari/most-popular-yesterday.json"))),
                StaticJsonResourceServiceFactory.getInstance().mostPopular(splash).get());
    }

    @Test
    public void withNoServerTheSplashGoesOnWithTheBundledFilesAndNoError() throws Exception {
        puntaAUnaPortaChiusa();
        SplashActivity splash = avviaSplash();
        // A failed download shows no toast and no dialog, and saves nothing in the files folder.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(splash.getFilesDir(), "most-popular-yesterday.json").exists());
        // The list then comes from the asset bundled under fallback-resources.
        assertEquals(lista(splash.getAssets().open("fallback-resources/most-popular-yesterday.json")),
                StaticJsonResourceServiceFactory.getInstance().mostPopular(splash).get());
    }

    /**
     * Starts the splash, waits until it finishes itself, and checks that the next activity it
     * started is GoToNewAppActivity.
     */
    private static SplashActivity avviaSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        attendi(splash::isFinishing);
        assertEquals(GoToNewAppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    /** Types the report in the open dialog, sends it and waits for the outcome's toast (the n-th). */
    private static void scriviEInvia(String testo, int n) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.descrizioneBugEditText)).setText(testo);
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText("player@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // n counts toasts over the whole test, so the second report waits for the second toast.
        attendi(() -> ShadowToast.shownToastCount() == n);
        // Both reports must end with the success message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.v4_email_segnala_bug_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike Tavoli.tocca, this uses the current uptime, sends the up event 50 ms after the down
     * at point (1, 1), and then idles the looper for 500 ms.
     */
    private static void tocca(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Tavoli.attendi(500);
    }

    private static StringListVO lista(InputStream in) {
        return new Gson().fromJson(new InputStreamReader(in), StringListVO.class);
    }

    /** Points WebClient at a stopped stand-in: its port is closed. */
    private static void puntaAUnaPortaChiusa() throws Exception {
        BackendServer s = new BackendServer(0);
        punta(s);
        // The server is stopped only after punta has taken its URLs, so those URLs name a port
        // with nothing listening.
        s.stop();
    }

    private static void punta(BackendServer s) throws Exception {
        System.setProperty("solitari.web.url", s.webUrl());
        System.setProperty("solitari.api.url", s.apiUrl());
        // Clearing the static instance field keeps a client made before the new URLs were set from
        // being reused.
        azzera(WebClient.class, null, "instance");
    }

    /**
     * Sets each named field to null on o. The field must be declared on c itself, not inherited,
     * and o is null for static fields.
     */
    private static void azzera(Class<?> c, Object o, String... campi) throws Exception {
        for (String campo : campi) {
            Field f = c.getDeclaredField(campo);
            f.setAccessible(true);
            f.set(o, null);
        }
    }

    /** Idles the main looper until the background work is done. */
}
