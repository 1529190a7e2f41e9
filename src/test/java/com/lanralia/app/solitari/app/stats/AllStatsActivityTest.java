/*
 * Plays a Klondike game lost on quit and sends two won games through OnlineStatService, then
 * checks each tab of AllStatsActivity against what the BackendDiProva rule's server recorded.
 * AllStatsActivity is built from the intent Klondike starts, so it gets that game's extras. The
 * helpers chain together: pagina selects a tab and returns its bound page, scheda finds a card on
 * that page by its label text, and valore reads that card's value. The second test sets
 * GooglePlayServicesApi's static instance to null before and after it runs, so its linked-account
 * state does not carry over into other tests.
 */
package com.lanralia.app.solitari.app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lanralia.app.solitari.backend.BackendDiProva.attendi;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;
import com.lanralia.app.solitari.backend.BackendDiProva;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.v4.Tavoli;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/** Stats after a game played against the stand-in backend, which answers the global stats from the stats it is sent. */
@RunWith(RobolectricTestRunner.class)
public class AllStatsActivityTest {

    /**
     * A fresh server for each test, with WebClient pointed at it; the tests read server.stats() to
     * know what reached it.
     */
    @Rule
    public final BackendDiProva backend = new BackendDiProva();

    /** Taps the tab and gives back its page. */
    private static View pagina(AllStatsActivity a, int indice) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(indice).select();
        // Idling lets the tab selection and the ViewPager2 page change run before the page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's first child is its internal RecyclerView, and the view holder for the index
        // is only found once the idle above has bound that page.
        RecyclerView pagine = (RecyclerView) ((ViewPager2) a.findViewById(R.id.container)).getChildAt(0);
        return pagine.findViewHolderForAdapterPosition(indice).itemView;
    }

    /** The card of the list with that label. */
    private static View scheda(View pagina, int etichetta) {
        // Only the list's direct children are searched, and the first one whose label matches
        // wins.
        ViewGroup lista = pagina.findViewById(R.id.listview);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView t = lista.getChildAt(i).findViewById(R.id.stat_label);
            // The resource is resolved in the page's own context, so the match follows whatever
            // text the current locale gives that label.
            if (t.getText().toString().equals(pagina.getContext().getString(etichetta))) {
                return lista.getChildAt(i);
            }
        }
        // A missing card fails the test with the label text as its message.
        throw new AssertionError(pagina.getContext().getString(etichetta));
    }

    private static String valore(View pagina, int etichetta) {
        return ((TextView) scheda(pagina, etichetta).findViewById(R.id.stat_value)).getText().toString();
    }

    /** A won game of Klondike, as the game sends it: its time in milliseconds. */
    public static UpdateStatRequestDTO vinta(long tempo) {
        // Only the solitaire id, the won flag and the duration are set; the other fields stay as
        // the DTO is built.
        UpdateStatRequestDTO dto = new UpdateStatRequestDTO();
        dto.setSolitaireId("klondike");
        dto.setWon(1);
        // Milliseconds: the 95_000 passed below comes back as "01:35" on the global page.
        dto.setDuration(tempo);
        return dto;
    }

    @Test
    public void showsThePersonalStatsRecordsGlobalStatsByPeriodAndTheTop25SignIn() throws Exception {
        KlondikeActivity klondike = Tavoli.avvia(KlondikeActivity.class);
        // the defeat dialog's quit: the game ends lost, its stats are saved and sent
        klondike.finishAndQuitGame();
        // The quit sends its stat asynchronously, so wait until the server holds it before adding
        // the two wins.
        attendi(() -> backend.server.stats().size() == 1);
        OnlineStatService.getInstance(klondike).updateStat(klondike, vinta(95_000), vinta(120_000));
        // Total of 3: the lost game plus the two wins.
        attendi(() -> backend.server.stats().size() == 3);
        klondike.goToStatistiche();
        // goToStatistiche starts the stats screen; the intent it started is taken from Klondike's
        // shadow and used to build the activity.
        AllStatsActivity a = Robolectric.buildActivity(AllStatsActivity.class, shadowOf(klondike).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(klondike.getSolitario().getLabel(), a.getTitle().toString());

        View statistiche = pagina(a, 0);
        // The personal page counts only the game played here: 1 played, 0 won, because the two
        // wins were sent only to the server.
        assertEquals("1", valore(statistiche, R.string.giocate));
        assertEquals("0", valore(statistiche, R.string.vinte));

        // the global stats of each period, from the backend
        View globali = pagina(a, 1);
        Spinner periodo = globali.findViewById(R.id.sc_periodo_spinner);
        // The spinner gets its adapter only once the global stats have arrived, so poll until it
        // does.
        attendi(() -> periodo.getAdapter() != null);
        assertEquals(3, periodo.getCount());
        // The server answers from the three stats it was sent, so 3 games.
        assertEquals("3", valore(globali, R.string.sc_giocate));
        // The shortest win is 95_000 ms = 95 s = 1 min 35 s, shown as "01:35"; the 120_000 win
        // would show as "02:00".
        assertEquals("01:35", valore(globali, R.string.sc_durata_minima));
        // Index 2 is the month, whose label starts with the sc_mese text followed by " (".
        periodo.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) periodo.getSelectedView().findViewById(R.id.periodo_label)).getText().toString().startsWith(a.getString(R.string.sc_mese) + " ("));
        assertEquals("3", valore(globali, R.string.sc_giocate));

        // records: 1 of 100 games played, nothing to share yet
        View record = pagina(a, 2);
        // Progress toward 100 games is counted from local play: 1 of 100.
        assertEquals("1/100", valore(record, R.string.giocate_100));
        // Sharing stays disabled until the record is reached.
        assertFalse(scheda(record, R.string.giocate_100).findViewById(R.id.share).isEnabled());

        // top 25: not signed in to Play Games, so the sign-in button, which hands over to Home
        View top25 = pagina(a, 3);
        ((ViewGroup) top25.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The button's first child does the click; it hands off to HomeActivity with
        // GOOGLE_SIGN_IN set to "1".
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("GOOGLE_SIGN_IN"));
    }

    @Test
    public void whenTheLinkedAccountFailsToSignInTheRecordsPageStaysEmptyInsteadOfCrashing() {
        // Clearing the singleton makes the Google API be rebuilt, so it reads the linked flag set
        // on the next line.
        ReflectionHelpers.setStaticField(GooglePlayServicesApi.class, "instance", null);
        // commit() writes synchronously, so the flag is stored before Klondike starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("google_account_linked", true).commit();
        KlondikeActivity klondike = Tavoli.avvia(KlondikeActivity.class);
        klondike.goToStatistiche();
        AllStatsActivity a = Robolectric.buildActivity(AllStatsActivity.class, shadowOf(klondike).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed sign-in leaves the records list with no cards.
        assertEquals(0, ((ViewGroup) pagina(a, 2).findViewById(R.id.listview)).getChildCount());
        ReflectionHelpers.setStaticField(GooglePlayServicesApi.class, "instance", null);
    }
}
