/*
 * Drives the home screen's list of games through Robolectric. The tests check the catalogue of 42
 * labels, the search box, the type filter and name sort drop-downs, the favourite toggle and the
 * buttons on each card, and that each started intent names the right screen and game. Phone and
 * tablet qualifiers check list versus grid layout, and that each card's name lies fully inside the
 * card. voci polls the adapter because filtering runs off the main thread. The tablet test clears
 * Risorse's static field before and after, so the device kind is read again for its configuration.
 */
package com.lanralia.app.solitari.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.activities.NavigationActivity;
import com.lanralia.app.solitari.app.howtoplay.HowToPlayActivity;
import com.lanralia.app.solitari.app.stats.AllStatsActivity;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.tavolo.sunset.SunsetActivity;
import com.lanralia.app.solitari.tavolo.test.SolitarioTestActivity;
import com.lanralia.app.solitari.v4.Tavoli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by apri and read by voci, tasto and ogniNomeSulSuoRiquadro, so apri must be called
     * first.
     */
    private HomeActivity home;

    private HomeActivity apri(Intent intent) {
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private HomeActivity apri() {
        return apri(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** The labels the list shows, once the box's filter (run on its own thread) gives them as expected. */
    private List<String> voci(Predicate<List<String>> attese) throws InterruptedException {
        List<String> voci = new ArrayList<>();
        // The first round reads without sleeping or testing the predicate; later rounds wait 20
        // ms, for up to 100 rounds. If the predicate never holds, the last list read is returned,
        // so the assert shows what the list did hold.
        for (int i = 0; i < 100 && (i == 0 || !attese.test(voci)); i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView lista = home.findViewById(R.id.solitaire_list);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter();
            voci.clear();
            for (int p = 0; p < adapter.getItemCount(); p++) {
                // A holder is created and bound for every position, so items that are not laid out
                // on screen are counted too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(p));
                adapter.bindViewHolder(holder, p);
                voci.add(((TextView) holder.itemView.findViewById(R.id.solitaire_header_label)).getText().toString());
            }
        }
        return voci;
    }

    /** Taps the entry of the drop-down list that is open. */
    private void scegli(String voce) {
        // The last window added is taken to be the open drop-down's popup.
        List<View> finestre = WindowManagerGlobal.getInstance().getWindowViews();
        ListView lista = trova(finestre.get(finestre.size() - 1), ListView.class);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (voce.equals(String.valueOf(lista.getAdapter().getItem(i)))) {
                // Subtracting the first visible position turns the adapter index into the
                // ListView's child index.
                lista.performItemClick(lista.getChildAt(i - lista.getFirstVisiblePosition()), i, lista.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(voce + " not in the drop-down");
    }

    private static <T extends View> T trova(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) {
            return tipo.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = trova(((ViewGroup) v).getChildAt(i), tipo);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The card of the game at that place in the list. */
    private View tasto(int posizione, int id) {
        RecyclerView lista = home.findViewById(R.id.solitaire_list);
        // findViewHolderForAdapterPosition gives null for a position with no laid-out card, so
        // only cards on screen can be tapped here.
        return lista.findViewHolderForAdapterPosition(posizione).itemView.findViewById(id);
    }

    /**
     * Labels come in the manager's catalogue order, which is the order the unfiltered list is
     * expected to show.
     */
    private static List<String> etichette(Predicate<Solitario> quali) {
        List<String> l = new ArrayList<>();
        for (Solitario s : SolitariManager.getInstance(RuntimeEnvironment.getApplication()).getSolitari()) {
            if (quali.test(s)) {
                l.add(s.getLabel());
            }
        }
        return l;
    }

    /** Lays out every card at the list's width and checks that each one's name lies inside it, unclipped. */
    private void ogniNomeSulSuoRiquadro() {
        RecyclerView lista = home.findViewById(R.id.solitaire_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter();
        // A grid has three columns, so a 1200 px wide list gives 400 px cards; a plain list gives
        // each card the full width.
        int larghezza = lista.getWidth() / (lista.getLayoutManager() instanceof GridLayoutManager ? 3 : 1);
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            // The width is exact and the height unspecified, so each card takes the height its
            // content needs.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(larghezza, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            TextView nome = holder.itemView.findViewById(R.id.solitaire_header_label);
            assertFalse(nome.getText().toString().isEmpty());
            // Walks from the name up to the card's root and checks each view lies inside its
            // parent's bounds.
            for (View v = nome; v != holder.itemView; v = (View) v.getParent()) {
                View padre = (View) v.getParent();
                assertTrue(nome.getText() + " clipped", v.getLeft() >= 0 && v.getTop() >= 0 && v.getRight() <= padre.getWidth() && v.getBottom() <= padre.getHeight());
            }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void onAPhoneEveryCardShowsItsName() {
        apri();
        assertFalse(((RecyclerView) home.findViewById(R.id.solitaire_list)).getLayoutManager() instanceof GridLayoutManager);
        ogniNomeSulSuoRiquadro();
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port-xhdpi")
    public void onATabletHomeIsAGridWhosePlayOpensTheGame() throws Exception {
        // Risorse reads the device kind once per process: this test is a process of its own.
        Field risorse = Risorse.class.getDeclaredField("risorse");
        risorse.setAccessible(true);
        risorse.set(null, null);
        try {
            apri();
            assertTrue(((RecyclerView) home.findViewById(R.id.solitaire_list)).getLayoutManager() instanceof GridLayoutManager);
            ogniNomeSulSuoRiquadro();
            // Position 1 is tapped and its game's activity class is expected, so the card at
            // position 1 must be laid out on this screen.
            tasto(1, R.id.solitaire_cta_play).performClick();
            Solitario secondo = SolitariManager.getInstance(home).getSolitari().get(1);
            assertEquals(secondo.getActivityClass().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            risorse.set(null, null);
        }
    }

    @Test
    public void howToPlayAndStatsFromACardShowOnlyBarItemsThatAct() throws Exception {
        apri();
        int[] tasti = {R.id.solitaire_cta_how_to_play, R.id.solitaire_cta_stats};
        for (int tasto : tasti) {
            tasto(0, tasto).performClick();
            Intent aperto = shadowOf(home).getNextStartedActivity();
            // asSubclass fails if the started screen is not a NavigationActivity, and each visible
            // bar item must start another activity.
            NavigationActivity schermo = Robolectric.buildActivity(Class.forName(aperto.getComponent().getClassName()).asSubclass(NavigationActivity.class), aperto).setup().get();
            BottomNavigationView barra = schermo.findViewById(R.id.bottom_navigation);
            for (int i = 0; i < barra.getMenu().size(); i++) {
                MenuItem voce = barra.getMenu().getItem(i);
                if (voce.isVisible()) {
                    barra.setSelectedItemId(voce.getItemId());
                    assertNotNull(voce.getTitle() + " does nothing", shadowOf(schermo).getNextStartedActivity());
                }
            }
        }
    }

    @Test
    public void listsTheCatalogueAndSearchFilterAndSortNarrowIt() throws Exception {
        apri();
        List<String> tutti = etichette(s -> true);
        // The catalogue holds 42 games.
        assertEquals(42, tutti.size());
        assertEquals(tutti, voci(v -> true));

        TextView ricerca = home.findViewById(R.id.search_src_text);
        ricerca.setText("klon");
        // The predicate waits until the filter has dropped entries, then exactly Klondike must
        // remain.
        assertEquals(List.of("Klondike"), voci(v -> v.size() < 42));
        ricerca.setText("");
        // After the search is cleared, the loop waits until all 42 entries are back.
        assertEquals(tutti, voci(v -> v.size() == 42));

        home.findViewById(R.id.filters_button).performClick();
        scegli(home.getString(R.string.app_home_solitaire_card_type_french));
        List<String> francesi = etichette(s -> s.getCardType() == SolitaireFilterAndSortBox.FilterAndSort.FILTER_TYPE_CARD_FRENCH);
        assertEquals(francesi, voci(v -> v.size() < 42));

        ViewGroup ordine = home.findViewById(R.id.sortMenu);
        // The sort field's end icon opens its drop-down.
        ordine.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        scegli(home.getString(R.string.app_home_solitaire_sort_name));
        List<String> perNome = new ArrayList<>(francesi);
        // sort(null) uses the labels' natural String order.
        perNome.sort(null);
        // The loop waits until the order differs from the filtered one, then it must equal the
        // French labels sorted by name.
        assertEquals(perNome, voci(v -> !v.equals(francesi)));
    }

    @Test
    public void aFavouriteIsAddedWithItsToastAndStaysWhenHomeIsOpenedAgain() {
        apri();
        Solitario klondike = SolitariManager.getInstance(home).getSolitari().get(0);
        // The first game is Klondike, and it must not be a favourite at the start.
        assertFalse(SolitariManager.getInstance(home).isPreferito(klondike));
        tasto(0, R.id.solitaire_add_to_favorites).performClick();
        assertEquals(home.getString(R.string.home_aggiunto_ai_preferiti, "Klondike"), ShadowToast.getTextOfLatestToast());

        // A new home screen is opened; the tap there removes the favourite, which shows the first
        // add was kept.
        apri();
        tasto(0, R.id.solitaire_add_to_favorites).performClick();
        assertEquals(home.getString(R.string.home_rimosso_dai_preferiti, "Klondike"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardOpensItsGameItsHowToPlayAndItsStats() {
        apri();
        tasto(0, R.id.solitaire_cta_play).performClick();
        assertEquals(KlondikeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] tasti = {R.id.solitaire_cta_how_to_play, R.id.solitaire_cta_stats};
        Class<?>[] schermi = {HowToPlayActivity.class, AllStatsActivity.class};
        for (int i = 0; i < tasti.length; i++) {
            tasto(0, tasti[i]).performClick();
            Intent aperto = shadowOf(home).getNextStartedActivity();
            assertEquals(schermi[i].getName(), aperto.getComponent().getClassName());
            // Each screen receives the game as a Parcelable under EXTRA_DATA_SOLITARIO.
            assertEquals("Klondike", ((Solitario) aperto.getExtras().getParcelable(SFExtraData.EXTRA_DATA_SOLITARIO)).getLabel());
        }
    }

    @Test
    public void theLanciaSolitarioExtraOpensTheGameAtOnce() {
        // The extra carries the activity class, and home starts it while it is being created.
        apri(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(SFExtraData.EXTRA_DATA_LANCIA_SOLITARIO, SunsetActivity.class));
        assertEquals(SunsetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A debug build's setting: the catalogue adds the test table. */
    @Implements(SolitariApplication.class)
    public static class ModoDebug extends ShadowApplication {
        @Implementation
        protected static boolean isInDebugMode() {
            return true;
        }
    }

    @Test
    @Config(shadows = ModoDebug.class)
    public void inDebugModeHomeListsTheTestTableTooAndItDeals() throws Exception {
        apri();
        // In debug mode the list has 43 entries, the 42 games plus the test table.
        assertEquals(43, voci(v -> true).size());
        ((TextView) home.findViewById(R.id.search_src_text)).setText("test");
        assertEquals(List.of("Test Solitaire"), voci(v -> v.size() < 43));
        tasto(0, R.id.solitaire_cta_play).performClick();
        SolitarioTestActivity test = Robolectric.buildActivity(SolitarioTestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Tavoli.disegna(test);
        // After Tavoli.disegna deals the test table, its stock holds 40 cards.
        assertEquals(40, test.getMazzoContainer().getTalloneView().quanteCarte());
    }
}
