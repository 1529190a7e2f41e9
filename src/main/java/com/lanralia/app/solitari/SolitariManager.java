/*
 * Keeps the app-wide catalogue of games and the per-user lists drawn from it. A single instance,
 * built on the first getInstance call, fills the catalogue in a fixed order. It then loads a label
 * table from assets and gives each entry its display name, normalised resource name, label and
 * icon, moving old file-based statistics into RecordsAndStatsManager when a flag is set. Lookups,
 * favourites, custom order and grid rows all key on the normalised resource name or the string
 * resource id. Favourites and custom order live in two private SharedPreferences files, each
 * mapping a resource name to an integer position.
 */
package com.lanralia.app.solitari;

import static com.lanralia.app.solitari.Solitario.CARD_TYPE_FRENCH;
import static com.lanralia.app.solitari.Solitario.CARD_TYPE_ITALIAN;
import static com.lanralia.app.solitari.Solitario.TYPE_MINIGAME;
import static com.lanralia.app.solitari.Solitario.TYPE_SOLITAIRE;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.stats.StatisticheSolitario;
import com.lanralia.app.solitari.tavolo.bidoncino.BidoncinoActivity;
import com.lanralia.app.solitari.tavolo.bidone.BidoneActivity;
import com.lanralia.app.solitari.tavolo.calcolo.CalcoloActivity;
import com.lanralia.app.solitari.tavolo.cardle.CardleActivity;
import com.lanralia.app.solitari.tavolo.castello.CastelloActivity;
import com.lanralia.app.solitari.tavolo.casual.CasualActivity;
import com.lanralia.app.solitari.tavolo.cavadenti.CavadentiActivity;
import com.lanralia.app.solitari.tavolo.cavadentini.CavadentiniActivity;
import com.lanralia.app.solitari.tavolo.circolo.CircoloActivity;
import com.lanralia.app.solitari.tavolo.classico.ClassicoActivity;
import com.lanralia.app.solitari.tavolo.conteggio.ConteggioActivity;
import com.lanralia.app.solitari.tavolo.croce.CroceActivity;
import com.lanralia.app.solitari.tavolo.cruel.CruelActivity;
import com.lanralia.app.solitari.tavolo.dueindue.DueInDueActivity;
import com.lanralia.app.solitari.tavolo.frenkie.FrenkieActivity;
import com.lanralia.app.solitari.tavolo.golf.GolfActivity;
import com.lanralia.app.solitari.tavolo.klondike.KlondikeActivity;
import com.lanralia.app.solitari.tavolo.mahjong.MahjongActivity;
import com.lanralia.app.solitari.tavolo.manuelito.ManuelitoActivity;
import com.lanralia.app.solitari.tavolo.mazzetti.MazzettiActivity;
import com.lanralia.app.solitari.tavolo.micerino.MicerinoActivity;
import com.lanralia.app.solitari.tavolo.minigolf.MiniGolfActivity;
import com.lanralia.app.solitari.tavolo.napoleone.NapoleoneActivity;
import com.lanralia.app.solitari.tavolo.orologio.OrologioActivity;
import com.lanralia.app.solitari.tavolo.piacere.PiacereActivity;
import com.lanralia.app.solitari.tavolo.piramide.PiramideActivity;
import com.lanralia.app.solitari.tavolo.presepe.PresepeActivity;
import com.lanralia.app.solitari.tavolo.quadrato9.Quadrato9Activity;
import com.lanralia.app.solitari.tavolo.reallangolo.ReAllAngoloActivity;
import com.lanralia.app.solitari.tavolo.rewind.RewindActivity;
import com.lanralia.app.solitari.tavolo.scalini.ScaliniActivity;
import com.lanralia.app.solitari.tavolo.schiaccia7.Schiaccia7Activity;
import com.lanralia.app.solitari.tavolo.scorpione.ScorpioneActivity;
import com.lanralia.app.solitari.tavolo.somma8.Somma8Activity;
import com.lanralia.app.solitari.tavolo.spiderette1.Spiderette1Activity;
import com.lanralia.app.solitari.tavolo.spiderette4.Spiderette2Activity;
import com.lanralia.app.solitari.tavolo.sunset.SunsetActivity;
import com.lanralia.app.solitari.tavolo.tappabuchi.TalpaActivity;
import com.lanralia.app.solitari.tavolo.test.SolitarioTestActivity;
import com.lanralia.app.solitari.tavolo.tiramisu.TiramisuActivity;
import com.lanralia.app.solitari.tavolo.treintre.TreInTreActivity;
import com.lanralia.app.solitari.tavolo.trendy.TrendyActivity;
import com.lanralia.app.solitari.tavolo.unoduetre.UnoDueTreActivity;
import com.lanralia.app.solitari.utils.BitmapCache;
import com.lanralia.app.solitari.v4.risorse.AppVersion;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.web.service.StaticJsonResourceServiceFactory;
import com.lanralia.app.solitari.web.vo.StringListVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SolitariManager {
    /**
     * Names of the private SharedPreferences files opened in the constructor: one for favourites,
     * one for the user's custom order.
     */
    public static final String SOLITARI_PREFERITI = "SOLITARI_PREFERITI";
    public static final String SOLITARI_ORDER = "SOLITARI_ORDER";
    /**
     * Key in Pref that fissaOrdineResettato sets to 0.
     */
    public static final String ORDINE_DEFAULT = "ordine_default";
    private static SolitariManager instance;

    private static final String TAG;

    static {
        TAG = "SolitariManager";
    }

    /**
     * Icons keyed by resource name, filled in caricaSolitari from the assets folder.
     */
    private BitmapCache iconeSolitari;
    /**
     * Static map from resource name to label, read from labels.txt; caricaLabelNomi must fill it
     * before caricaSolitari looks labels up, and the Parcel constructor of Solitario reads it too.
     * A repeated key in the file keeps the later line's value.
     */
    private static final Map<String, String> nomiLabel;
    /**
     * Catalogue in insertion order; that index is the fallback slot in getSolitariOrdinati and the
     * order used by getSolitari(int).
     */
    private final List<Solitario> solitari;
    /**
     * Filled from the catalogue through isGiocabile, which returns true for every entry, so it
     * holds the same games as the catalogue.
     */
    private final List<Solitario> solitariGiocabili;
    private SharedPreferences solitariPreferiti;
    private SharedPreferences ordineSolitari;

    /**
     * Pref flag; while enabled, caricaSolitari reads each game's .stats file and hands it to
     * RecordsAndStatsManager.
     */
    private static final String LEGGI_STATISICHE_DA_FILE = "leggi_records_and_stats_da_file";

    private static final String EXT = ".png";

    /**
     * The game whose table was last on screen, until another screen of the app comes up; kept by
     * SolitariActivityLifecycleObserver.
     */
    private static Solitario solitarioInCorso;

    /**
     * Lazily builds the only instance under the class lock; the context is used only on the first
     * call and ignored on later ones.
     */
    public synchronized static
    SolitariManager getInstance(Context context) {
        if (instance == null) {
            instance = new SolitariManager(context);
        }
        return instance;
    }

    static {
        nomiLabel = new HashMap<String, String>();
    }

    /**
     * Fixed list looked up by string id; getSolitarioByResId gives null for an id not in the
     * catalogue, so each slot relies on that game being registered in the constructor.
     */
    public List<Solitario> latestList() {
        List<Solitario> latest = new ArrayList<>();
        latest.add(getSolitarioByResId(R.string.talpa));
        latest.add(getSolitarioByResId(R.string.spiderette2));
        latest.add(getSolitarioByResId(R.string.spiderette1));
        latest.add(getSolitarioByResId(R.string.cardle));
        latest.add(getSolitarioByResId(R.string.cavadentini));
        latest.add(getSolitarioByResId(R.string.cavadenti));
        latest.add(getSolitarioByResId(R.string.cruel));
        latest.add(getSolitarioByResId(R.string.micerino));
        latest.add(getSolitarioByResId(R.string.sunset));
        latest.add(getSolitarioByResId(R.string.rewind));
        latest.add(getSolitarioByResId(R.string.re_all_angolo));
        latest.add(getSolitarioByResId(R.string.calcolo));

        return latest;
    }

    /**
     * Turns the remote list of resource names into catalogue entries, in the remote order. A null
     * or empty answer falls back to the fixed list below. A name with no matching entry adds null
     * to the result, since getSolitarioByNomeRisorsa returns null for it.
     */
    public List<Solitario> getMostPopularList(Context context) {

        List<Solitario> result = new ArrayList<>();
        StringListVO moreplayed = (StringListVO) StaticJsonResourceServiceFactory.getInstance().mostPopular(context).get();
        if (moreplayed == null || moreplayed.isEmpty()) {
            return fallbackMostPopularList();
        }
        for (String s : moreplayed) {
            result.add(getSolitarioByNomeRisorsa(s));
        }
        return result;
    }

    private List<Solitario> fallbackMostPopularList() {
        List<Solitario> popular = new ArrayList<>();

        popular.add(getSolitarioByResId(R.string.bidone));
        popular.add(getSolitarioByResId(R.string.classico));
        popular.add(getSolitarioByResId(R.string.piramide));
        popular.add(getSolitarioByResId(R.string.bidoncino));
        popular.add(getSolitarioByResId(R.string.klondike));
        popular.add(getSolitarioByResId(R.string.napoleone));
        popular.add(getSolitarioByResId(R.string.manuelito));
        popular.add(getSolitarioByResId(R.string.tre_in_tre));
        popular.add(getSolitarioByResId(R.string.scorpione));
        popular.add(getSolitarioByResId(R.string.sunset));
        popular.add(getSolitarioByResId(R.string.somma8));
        popular.add(getSolitarioByResId(R.string.spiderette1));

        return popular;

    }

    /**
     * A favourite is any key present in the favourites file; -1 is the default meaning absent,
     * since stored positions start at 0.
     */
    public boolean isPreferito(Solitario solitario) {
        int i = solitariPreferiti.getInt(solitario.getNomiRisorsa(), -1);
        return i != -1;
    }

    public void aggiungiSolitarioAiPreferiti(Solitario solitario) {
        // The new position is the current number of favourites, so the game goes to the end: with
        // three favourites at 0, 1 and 2, it gets 3. commit writes synchronously.
        solitariPreferiti.edit().putInt(solitario.getNomiRisorsa(), solitariPreferiti.getAll().size()).commit();
    }

    /**
     * Keeps positions dense from 0: every favourite stored above the removed one moves down by
     * one. With a at 0, b at 1 and c at 2, removing b leaves a at 0 and c at 1. The shifts and the
     * removal are applied in a single commit.
     */
    public void rimuoviSolitariDaiPreferiti(Solitario solitario) {
        int posizione = solitariPreferiti.getInt(solitario.getNomiRisorsa(), -1);
        SharedPreferences.Editor editor = solitariPreferiti.edit();
        Set<String> keySet = solitariPreferiti.getAll().keySet();
        for (String nomeSolitario : keySet) {
            int posizioneAttuale = solitariPreferiti.getInt(nomeSolitario, -1);
            if (posizioneAttuale > posizione) {
                posizioneAttuale--;
                editor.putInt(nomeSolitario, posizioneAttuale);
            }
        }
        editor.remove(solitario.getNomiRisorsa()).commit();
    }

    /**
     * Rebuilds the favourites in stored order by placing each game at its position in an array
     * sized to the number of keys. This needs positions to be exactly 0 to n-1, which aggiungi and
     * rimuovi keep; a position at or past n would overflow the array.
     */
    public List<Solitario> getSolitariPreferiti() {
        Map<String, ?> solitari = solitariPreferiti.getAll();
        Solitario[] solitariOrdinati = new Solitario[solitari.size()];
        Set<String> keySet = solitari.keySet();
        for (String codice : keySet) {
            int posizione = solitariPreferiti.getInt(codice, -1);
            if (posizione != -1) {
                solitariOrdinati[posizione] = getSolitarioByNomeRisorsa(codice);
            }
        }
        return new ArrayList<Solitario>(Arrays.asList(solitariOrdinati));
    }

    public void cancellaPreferiti() {
        solitariPreferiti.edit().clear().commit();
    }

    public static void fissaOrdineResettato() {
        Pref.setIntPref(ORDINE_DEFAULT, 0);
    }

    /**
     * Puts each game that has a stored position in that slot and each other game in its catalogue
     * index. Slots are filled in catalogue order, so when two games land on one slot the later one
     * is the one kept.
     */
    public List<Solitario> getSolitariOrdinati() {
        Solitario[] solitariOrdinati = new Solitario[instance.solitari.size()];
        for (int i = 0; i < solitari.size(); i++) {
            Solitario solitario = solitari.get(i);
            int posizione = ordineSolitari.getInt(solitario.getNomiRisorsa(), -1);
            if (posizione != -1) {
                solitariOrdinati[posizione] = solitario;
            } else {
                solitariOrdinati[i] = solitario;
            }
        }
        return new ArrayList<Solitario>(Arrays.asList(solitariOrdinati));
    }

    /**
     * Order matters here: the preference files and the label table must be ready before
     * caricaSolitari, which reads labels and Pref values for every entry.
     */
    private SolitariManager(Context context) {
        solitari = new ArrayList<Solitario>();
        solitariGiocabili = new ArrayList<Solitario>();
        solitari.add(new Solitario(R.string.klondike, KlondikeActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.orologio, OrologioActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.conteggio, ConteggioActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.casual, CasualActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.scalini, ScaliniActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.uno_due_tre, UnoDueTreActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.circolo, CircoloActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.bidone, BidoneActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.classico, ClassicoActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.piramide, PiramideActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.due_in_due, DueInDueActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.tre_in_tre, TreInTreActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.la_croce, CroceActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.tiramisu, TiramisuActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.mazzetti, MazzettiActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.quadrato9, Quadrato9Activity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.manuelito, ManuelitoActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.presepe, PresepeActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.mahjong, MahjongActivity.class, TYPE_MINIGAME, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.trendy, TrendyActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.frenkie, FrenkieActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.somma8, Somma8Activity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.schiaccia7, Schiaccia7Activity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.piacere, PiacereActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.napoleone, NapoleoneActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.castello, CastelloActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.bidoncino, BidoncinoActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.scorpione, ScorpioneActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.golf, GolfActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.minigolf, MiniGolfActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.calcolo, CalcoloActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.re_all_angolo, ReAllAngoloActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.rewind, RewindActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.sunset, SunsetActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.micerino, MicerinoActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.cruel, CruelActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.cavadenti, CavadentiActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.cavadentini, CavadentiniActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.cardle, CardleActivity.class, TYPE_MINIGAME, CARD_TYPE_ITALIAN));
        solitari.add(new Solitario(R.string.spiderette1, Spiderette1Activity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.spiderette2, Spiderette2Activity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));
        solitari.add(new Solitario(R.string.talpa, TalpaActivity.class, TYPE_SOLITAIRE, CARD_TYPE_FRENCH));

        // The test game is appended only in debug builds, after all real games, so it takes the
        // last catalogue index.
        if (SolitariApplication.isInDebugMode()) {
            solitari.add(new Solitario(R.string.solitario_test, SolitarioTestActivity.class, TYPE_SOLITAIRE, CARD_TYPE_ITALIAN));
        }

        for (Solitario s : solitari) {
            if (s.isGiocabile())
                solitariGiocabili.add(s);
        }

        iconeSolitari = new BitmapCache();
        ordineSolitari = context.getSharedPreferences(SOLITARI_ORDER, Context.MODE_PRIVATE);
        solitariPreferiti = context.getSharedPreferences(SOLITARI_PREFERITI, Context.MODE_PRIVATE);
        // Labels first: caricaSolitari calls nomeSolitario2Label, which reads the map filled here.
        caricaLabelNomi(context);
        caricaSolitari(context);
    }

    /**
     * Static, so the value is shared by the whole process whether or not the instance exists yet.
     */
    public static void setSolitarioInCorso(Solitario solitario) {
        solitarioInCorso = solitario;
    }

    /**
     * @return the game in progress, or null; either way no game is in progress afterwards
     */
    public Solitario terminaSolitarioInCorso() {
        Solitario inCorso = solitarioInCorso;
        solitarioInCorso = null;
        return inCorso;
    }

    /**
     * Returns the live list, not a copy; callers that change it change the catalogue.
     */
    public List<Solitario> getSolitari() {
        return solitari;
    }

    public List<Solitario> getSolitariGiocabili() {
        return solitariGiocabili;
    }

    /**
     * Splits the catalogue into rows of quantiPerRiga, padding the last row with nulls: 42 games
     * at 4 per row give 11 rows, the last holding 2 games and 2 nulls. quantiPerRiga must be at
     * least 1, since the outer index advances by it.
     */
    public List<Solitario[]> getSolitari(int quantiPerRiga) {
        List<Solitario[]> gruppiSolitari = new ArrayList<Solitario[]>();
        for (int i = 0; i < solitari.size(); ) {
            Solitario[] gruppoSolitari = new Solitario[quantiPerRiga];
            for (int j = 0; j < quantiPerRiga; j++) {
                int k = i + j;
                if (k < solitari.size()) {
                    gruppoSolitari[j] = solitari.get(k);
                }
            }
            i += quantiPerRiga;
            gruppiSolitari.add(gruppoSolitari);
        }
        return gruppiSolitari;
    }

    /**
     * Same row split as getSolitari(int) but over any given list, and static; a short last row is
     * padded with nulls.
     */
    public static List<Solitario[]> getGrigliaSolitari(int quantiPerRiga, List<Solitario> list) {
        List<Solitario[]> gruppiSolitari = new ArrayList<Solitario[]>();
        for (int i = 0; i < list.size(); ) {
            Solitario[] gruppoSolitari = new Solitario[quantiPerRiga];
            for (int j = 0; j < quantiPerRiga; j++) {
                int k = i + j;
                if (k < list.size()) {
                    gruppoSolitari[j] = list.get(k);
                }
            }
            i += quantiPerRiga;
            gruppiSolitari.add(gruppoSolitari);
        }
        return gruppiSolitari;
    }

    /**
     * Linear scan for the first entry whose resource name equals the argument; null when none
     * does. The names are set in caricaSolitari, so this only finds entries after construction.
     */
    public Solitario getSolitarioByNomeRisorsa(String solitarioNomeRisorsa) {
        Solitario result = null;
        for (Solitario solitario : instance.solitari) {
            if (solitario.getNomiRisorsa().equals(solitarioNomeRisorsa)) {
                result = solitario;
                break;
            }
        }
        return result;
    }

    /**
     * Linear scan by string resource id; null when no entry has it.
     */
    public Solitario getSolitarioByResId(int resId) {
        Solitario result = null;
        for (Solitario solitario : instance.solitari) {
            if (solitario.getResId() == resId) {
                result = solitario;
                break;
            }
        }
        return result;
    }

    /**
     * Both sides go through the same normalisation, so a display name in any case, with or without
     * spaces, apostrophes or underscores, finds its game; nome must not be null, as toLowerCase is
     * called on it.
     */
    public Solitario getSolitario(String nome) {
        for (int i = 0; i < solitari.size(); i++) {
            Solitario solitario = solitari.get(i);
            if (nomeSolitario2NomiRisorsa(solitario.getNome()).equals(nomeSolitario2NomiRisorsa(nome))) {
                return solitario;
            }
        }
        return null;
    }

    public Bitmap getIconaSolitario(Solitario solitario) {
        return iconeSolitari.get(solitario.getNomiRisorsa());
    }

    /**
     * Fills each entry's name, resource name and label, and loads its icon. Every entry needs an
     * asset named icone/solitari/<resource name>.png, as a missing one makes the whole load throw.
     */
    private void caricaSolitari(Context context) {
        for (int i = 0; i < solitari.size(); i++) {
            Solitario solitario = solitari.get(i);
            solitario.setNome(context.getResources().getString(solitario.getResId()));
            solitario.setNomiRisorsa(nomeSolitario2NomiRisorsa(solitario.getNome()));
            solitario.setLabel(nomeSolitario2Label(solitario.getNomiRisorsa()));
            // Old per-game counters of games played and won, 0 when never stored.
            int pg = Pref.getIntPref(solitario.getNomiRisorsa() + "_pg", 0);
            int pv = Pref.getIntPref(solitario.getNomiRisorsa() + "_pv", 0);
            try {
                iconeSolitari.put(solitario.getNomiRisorsa(), BitmapFactory.decodeStream(context.getAssets().open("icone/solitari/" + solitario.getNomiRisorsa() + EXT)));
                if (Pref.isBooleanPrefAbilitata(LEGGI_STATISICHE_DA_FILE)) {
                    BufferedReader reader;
                    try {
                        // Stats file in the app's private storage, named after the resource name.
                        reader = new BufferedReader(new InputStreamReader(context.openFileInput(solitario.getNomiRisorsa() + ".stats")));
                    } catch (Exception e) {
                        // Opening the file for output creates it when missing
                        context.openFileOutput(solitario.getNomiRisorsa() + ".stats", Context.MODE_APPEND);
                        reader = new BufferedReader(new InputStreamReader(context.openFileInput(solitario.getNomiRisorsa() + ".stats")));
                    }

                    StatisticheSolitario statistiche = StatisticheSolitario.creaDaFile(reader);
                    // A counter above 0 overrides the value read from the file and is reset to 0
                    // in Pref, so it is carried over only once.
                    if (pg > 0) {
                        Pref.setIntPref(solitario.getNomiRisorsa() + "_pg", 0);
                        statistiche.setPartiteGiocate(pg);
                    }
                    if (pv > 0) {
                        Pref.setIntPref(solitario.getNomiRisorsa() + "_pv", 0);
                        statistiche.setPartiteVinte(pv);
                    }

                    salvaStatisticheSolitario(context, solitario, statistiche);
                }

            } catch (IOException ex) {
                Log.e(TAG, "Impossibile caricari solitari", ex);
                // Failure here stops construction, so no instance exists with a partly loaded
                // catalogue.
                throw new RuntimeException(ex);
            }
        }
        // From version code 3000 on, the flag is switched off after this pass, so later launches
        // skip reading the stats files.
        if (AppVersion.getInstance(context).getCodiceVersioneCorrente() >= 3000) {
            Pref.disabilitaBooleanPref(LEGGI_STATISICHE_DA_FILE);
        }
    }

    private void salvaStatisticheSolitario(Context context, Solitario solitario, StatisticheSolitario statistiche) {
        RecordsAndStatsManager.getInstance(context).oldStatsToRecordsAndStats(context, solitario.getNomiRisorsa(), statistiche);
    }

    /**
     * Returns null for a resource name missing from labels.txt.
     */
    public static String nomeSolitario2Label(String nome) {
        return nomiLabel.get(nome);
    }

    /**
     * Lowercases and drops underscores, apostrophes and spaces; the patterns are regex, but each
     * of these characters matches itself. For example "Tre In_Tre" becomes "treintre".
     */
    public static String nomeSolitario2NomiRisorsa(String nome) {
        String nomeRisorsa = nome.toLowerCase();
        nomeRisorsa = nomeRisorsa.replaceAll("_", "");
        nomeRisorsa = nomeRisorsa.replaceAll("'", "");
        nomeRisorsa = nomeRisorsa.replaceAll(" ", "");
        return nomeRisorsa;
    }

    /**
     * Reads labels/<language>/labels.txt from assets, with Risorse.getIstanza called before
     * Risorse.getLingua is read. Each line must hold key=value: the text before the first "=" is
     * the key and the text up to the next "=" is the value, and a line without "=" throws on
     * coppia[1].
     */
    private void caricaLabelNomi(Context context) {
        try {
            Risorse.getIstanza(context);
            InputStream isInfo = context.getAssets().open("labels/" + Risorse.getLingua() + "/labels.txt");
            BufferedReader brInfo = new BufferedReader(new InputStreamReader(isInfo));
            String linea = brInfo.readLine();
            while (linea != null) {
                String[] coppia = linea.split("=");
                nomiLabel.put(coppia[0], coppia[1]);
                linea = brInfo.readLine();
            }
            brInfo.close();
            isInfo.close();
        } catch (IOException e) {
            Log.e(TAG, "IstruzioniActivity non disponibili per INFO", e);
            throw new RuntimeException("IstruzioniActivity non disponibili per INFO");
        }
    }

}
