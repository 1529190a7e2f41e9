/*
 * Shows one solitaire's statistics in tabs: the player's own stats, aggregate stats for everyone
 * by period, personal records with sharing, and the public top-25 leaderboard, which is left out
 * on Huawei devices without Google services. onFirstPageLayout loads the player's records and
 * stats, either locally or from Google when an account is linked, and stores them in fields that
 * the records page reads later. onPageSelected builds the other pages when their tab is picked,
 * telling them apart by title resource so the shorter page list works too. The period spinner and
 * the per-solitaire list are created on first visit and reused. The leaderboard is fetched at most
 * once after each load of the first page.
 */
package com.lanralia.app.solitari.app.stats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.material.tabs.TabLayout;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.activities.ShareRecordActivity;
import com.lanralia.app.solitari.activities.SolitarioDetailsTabbedActivity;
import com.lanralia.app.solitari.app.home.HomeActivity;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;
import com.lanralia.app.solitari.stats.Record;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.web.service.StatsComplessiveService;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO;
import com.lanralia.app.solitari.web.vo.StatsComplessiveVO.StatComplessivaVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllStatsActivity extends SolitarioDetailsTabbedActivity {

    private static final String TAG = "AllStatsActivity";
    /**
     * Records and stats for all solitaires, keyed by resource name; set by onFirstPageLayout.
     */
    private Map<String, RecordsAndStats> allRecordsAndStats;

    /**
     * The entry for the current solitaire; may be null, in which case the records page is not
     * filled.
     */
    private RecordsAndStats solitarioRecordsAndStats;

    /**
     * Set once the leaderboard list is filled, so later visits to that tab do not fetch it again;
     * onFirstPageLayout clears it.
     */
    private boolean top25PublicLoaded = false;

    /*
     * GESTIONE CONDIVISIONE RECORD
     */

    private ActivityResultLauncher<Intent> recordResultLauncher;

    private Spinner periodoSpinner;
    private RecyclerView perSolitaireRecyclerView;

    private Bitmap[] profilePicBitmaps = new Bitmap[25];

    /**
     * Opens the share screen with the current solitaire and the chosen record; the launcher
     * ignores the result.
     */
    private void shareRecord(Record record) {
        Suoni.suonaClick();
        Intent shareRecordIntent = new Intent(AllStatsActivity.this, ShareRecordActivity.class);
        shareRecordIntent.putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Serializable) getSolitario());
        shareRecordIntent.putExtra("record", record);
        recordResultLauncher.launch(shareRecordIntent);
    }

    @Override
    protected Page[] definePages() {
        // The leaderboard page needs Google Play Games, so it is left out here; onPageSelected
        // matches pages by title, not position, because of this difference.
        if (Utils.isHuaweiWithoutGoogleService(getBaseContext())) {
            return new Page[]{
                    Page.getBuilder().titleResID(R.string.statistiche_label).layoutResID(R.layout.statistiche_fragment).build(),
                    Page.getBuilder().titleResID(R.string.app_stats_stat_per_solitaire_page_title).layoutResID(R.layout.app_stats_stat_per_solitaire_page).build(),
                    Page.getBuilder().titleResID(R.string.record_label).layoutResID(R.layout.statistiche_fragment).build(),
            };
        } else {
            return new Page[]{
                    Page.getBuilder().titleResID(R.string.statistiche_label).layoutResID(R.layout.statistiche_fragment).build(),
                    Page.getBuilder().titleResID(R.string.app_stats_stat_per_solitaire_page_title).layoutResID(R.layout.app_stats_stat_per_solitaire_page).build(),
                    Page.getBuilder().titleResID(R.string.record_label).layoutResID(R.layout.statistiche_fragment).build(),
                    Page.getBuilder().titleResID(R.string.top25_label_public).layoutResID(R.layout.top25_fragment).build()
            };
        }
    }

    /**
     * The wait dialog stays up until one of the three account callbacks dismisses it.
     */
    @Override
    protected void onFirstPageLayout(final Tab tab) {

        showWaitDialog();
        top25PublicLoaded = false;

        GooglePlayServicesApi.doByAccountState(this, new GooglePlayServicesApi.DoIfCallback() {
            @Override
            public void doIfUnlinked() {
                allRecordsAndStats = RecordsAndStatsManager.getInstance(AllStatsActivity.this).getAllRecordsAndStatsFromLocal(AllStatsActivity.this);
                // With no linked account, only local data is used; the entry is null if this
                // solitaire has none locally.
                solitarioRecordsAndStats = allRecordsAndStats.get(getSolitario().getNomiRisorsa());
                fragmentStatistiche(tab.getPageView());
                dismissWaitDialog();
            }

            @Override
            public void doIfLinked(GoogleSignInAccount googleSignInAccount) {

                final RecordsAndStatsManager recordsAndStatsManager = RecordsAndStatsManager.getInstance(AllStatsActivity.this);
                recordsAndStatsManager.getAllRecordsAndStatsFromGoogle(AllStatsActivity.this, googleSignInAccount, new RecordsAndStatsManager.RecordsAndStatsCallback() {
                    @Override
                    public void onSuccess(Map<String, RecordsAndStats> allRAS) {
                        allRecordsAndStats = allRAS;
                        solitarioRecordsAndStats = allRecordsAndStats.get(getSolitario().getNomiRisorsa());
                        // When Google returns no entry for this solitaire, the local entry is used
                        // instead; fixScore is called only for Google data that does contain it.
                        if (solitarioRecordsAndStats == null) {
                            solitarioRecordsAndStats = recordsAndStatsManager.getAllRecordsAndStatsFromLocal(AllStatsActivity.this).get(getSolitario().getNomiRisorsa());
                        }
                        else {
                            recordsAndStatsManager.fixScore(AllStatsActivity.this, googleSignInAccount, getSolitario(), solitarioRecordsAndStats);
                        }

                        fragmentStatistiche(tab.getPageView());
                        dismissWaitDialog();
                    }

                    @Override
                    public void onError() {

                        dismissWaitDialog();
                        // On failure the fields keep their previous values and the first page is
                        // not filled.
                        Risorse.getIstanza(AllStatsActivity.this).toast(AllStatsActivity.this, R.string.impossibile_caricare_statistiche);
                    }
                });
            }

            @Override
            public void doIfSignInError(Exception e) {
                dismissWaitDialog();
                Risorse.getIstanza(AllStatsActivity.this).toast(AllStatsActivity.this, R.string.silent_signin_failure);
            }
        });
    }

    @Override
    protected void onPageCreated(int position, Tab tab) {
    }

    @Override
    protected int getBottomMenuID() {
        return R.menu.stats_activity_bottom_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AllRes.loadAll(this);
        // Volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // tabLayout is used only after super.onCreate has run.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Must be registered in onCreate, before the activity starts; the result callback does
        // nothing.
        recordResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {});
    }

    @Override
    public void onPageSelected(int position, final Tab tab) {

        int titleResID = getPage(position).getTitleResID();

        // Pages are matched by title resource ID, so the same code works whether or not the
        // leaderboard page exists.
        if (titleResID == R.string.top25_label_public) {

            showWaitDialog();

            GooglePlayServicesApi.doByAccountState(this, new GooglePlayServicesApi.DoIfCallback() {
                @Override
                public void doIfUnlinked() {
                    SignInButton signInButton = (SignInButton) tab.getPageView().findViewById(R.id.sign_in_button);
                    // Sign-in is started from HomeActivity, which gets the "GOOGLE_SIGN_IN" extra
                    // set to "1"; this activity stays in the back stack.
                    signInButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainIntent = new Intent(AllStatsActivity.this, HomeActivity.class);
                            mainIntent.putExtra("GOOGLE_SIGN_IN", "1");
                            AllStatsActivity.this.startActivity(mainIntent);
                        }
                    });
                    dismissWaitDialog();
                }

                @Override
                public void doIfLinked(GoogleSignInAccount googleSignInAccount) {

                    // The sign-in prompt is hidden once an account is linked.
                    tab.getPageView().findViewById(R.id.accedi_con_google_container).setVisibility(View.GONE);

                    // If the list was already filled, only the wait dialog needs closing.
                    if (!top25PublicLoaded) {
                        RecordsAndStatsManager instance = RecordsAndStatsManager.getInstance(AllStatsActivity.this);
                        instance.loadPublicLeaderboard(AllStatsActivity.this, googleSignInAccount, getSolitario(), new RecordsAndStatsManager.LeaderboardCallback() {

                            @Override
                            public void onSuccess(LeaderboardScoreBuffer scores) {
                                RecyclerView listview = (RecyclerView) tab.getPageView().findViewById(R.id.listview);
                                fillGenericTop25(listview, scores);
                                // The flag is set only on success, so after an error the next
                                // visit to the tab tries again.
                                top25PublicLoaded = true;
                                dismissWaitDialog();
                            }

                            @Override
                            public void onError() {
                                dismissWaitDialog();
                                Risorse.getIstanza(AllStatsActivity.this).toast(AllStatsActivity.this, R.string.impossibile_caricare_classifica);
                            }
                        });
                    } else {
                        dismissWaitDialog();
                    }
                }

                @Override
                public void doIfSignInError(Exception e) {
                    dismissWaitDialog();
                    Risorse.getIstanza(AllStatsActivity.this).toast(AllStatsActivity.this, R.string.silent_signin_failure);
                }
            });
        } else if (titleResID == R.string.app_stats_stat_per_solitaire_page_title) {
            buildStatPerSolitairePage(tab.getPageView());
        } else if (titleResID == R.string.record_label) {
            fragmentRecord(tab.getPageView());
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        AllRes.loadAll(this);
        super.onResume();
    }

    private void tornaIndietro() {
        Suoni.suonaClick();
        this.finish();
    }

    @Override
    protected OnBackPressedCallback getOnBackPressedCallback() {
        return new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                tornaIndietro();
            }
        };
    }

    /**
     * Builds the leaderboard rows from the score buffer and puts them in a vertical list.
     */
    private void fillGenericTop25(RecyclerView listview, LeaderboardScoreBuffer scores) {

        List<Top25> top25List = new ArrayList<>();
        int rank = 0;
        int rowCounter = 0;

        // Holders whose display name is in GP_CHEATERS are skipped and use none of the 25 slots.
        // Of the others, only the first 25 are looked at, and only those with a raw score above
        // zero become rows with the next rank. Example: [listed name, 120, 0, 80] gives rank 1 for
        // 120 and rank 2 for 80, and uses three of the 25 slots, so fewer than 25 rows can appear.
        for (int i = 0; i < scores.getCount(); i++) {
            LeaderboardScore score = scores.get(i);
            if (!Utils.arrayContains(score.getScoreHolder().getDisplayName(), RecordsAndStatsManager.GP_CHEATERS)) {
                if (rowCounter >= 25) continue;
                rowCounter++;
                if (score.getRawScore() > 0) {
                    rank++;
                    // The last argument marks the row of the current Play Games player, by
                    // comparing player IDs.
                    top25List.add(new Top25(rank, score.getScoreHolder().getDisplayName(), score.getScoreHolderIconImageUri(), score.getDisplayScore(), score.getScoreHolder().getPlayerId().equals(GooglePlayServicesApi.getGoogleGamesPlayerID(this))));
                }
            }
        }

        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Top25Adapter top25Adapter = new Top25Adapter(this, top25List);
        listview.setAdapter(top25Adapter);
    }

    @Override
    protected String getTitolo() {
        return getSolitario().getLabel();
    }

    /**
     * Fills the first page from solitarioRecordsAndStats, in a two-column staggered grid.
     */
    private void fragmentStatistiche(View statisticheLayout) {

        List<SingleStat> statList = SingleStat.fromRecordAndStats(solitarioRecordsAndStats);
        StatListAdapter statListAdapter = new StatListAdapter(statList);
        RecyclerView listview = (RecyclerView) statisticheLayout.findViewById(R.id.listview);
        listview.setLayoutManager(provideLayoutManager());
        listview.setAdapter(statListAdapter);
    }

    /**
     * Leaves the records page empty when no stats entry was found for this solitaire; each
     * record's share action calls shareRecord.
     */
    private void fragmentRecord(View recordLayout) {
        if (solitarioRecordsAndStats == null)
            return;

        List<SingleRecord> recordList = SingleRecord.fromRecord(solitarioRecordsAndStats, this, getSolitario());
        RecordListAdapter recordAdapter = new RecordListAdapter(recordList, new RecordListAdapter.RecordListener() {
            @Override
            public void onShareClicked(Record record) {
                shareRecord(record);
            }
        });
        RecyclerView listview = (RecyclerView) recordLayout.findViewById(R.id.listview);
        listview.setLayoutManager(provideLayoutManager());
        listview.setAdapter(recordAdapter);
    }

    /**
     * Vertical staggered grid with the given number of columns; the no-argument form uses two.
     */
    private RecyclerView.LayoutManager provideLayoutManager(int columns) {
        return new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
    }

    private RecyclerView.LayoutManager provideLayoutManager() {
        return provideLayoutManager(2);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Only the play item is handled; false is returned for every item.
        if (item.getItemId() == R.id.menu_item_play) {
            goToSolitario();
        }
        return false;
    }

    /**
     * On the first visit, the view lookups, layout manager and spinner setup happen once, keyed on
     * periodoSpinner being null; later visits only rebuild the list.
     */
    private void buildStatPerSolitairePage(View statPerSolitaire) {

        if (null == periodoSpinner) {
            periodoSpinner = (Spinner) statPerSolitaire.findViewById(R.id.sc_periodo_spinner);
            perSolitaireRecyclerView = (RecyclerView) statPerSolitaire.findViewById(R.id.listview);
            perSolitaireRecyclerView.setLayoutManager(provideLayoutManager());
            buildPeriodoSpinner();
        }

        Solitario solitario = getSolitario();
        // On the first visit the spinner has no adapter yet, so this is null and the fallback is
        // shown until the spinner's listener replaces it after a selection.
        StatsComplessiveVO selectedStatsComplessive = (StatsComplessiveVO) periodoSpinner.getSelectedItem();

        StatComplessivaVO statComplessivaVO;

        // The fallback is used when there is no selected period, the period has no stats map, or
        // the map has no entry for this solitaire.
        if (selectedStatsComplessive == null || selectedStatsComplessive.getStats() == null || selectedStatsComplessive.getStats().get(solitario.getNomiRisorsa()) == null) {
            statComplessivaVO = fallbackStatComplessivaVO(solitario.getNomiRisorsa());
        } else {
            statComplessivaVO = selectedStatsComplessive.getStats().get(solitario.getNomiRisorsa());
        }

        StatListAdapter statListAdapter = new StatListAdapter(SingleStat.fromStatsPerSolitaire(statComplessivaVO, getString(R.string.sc_nd)));
        perSolitaireRecyclerView.setAdapter(statListAdapter);
    }


    /**
     * All three period extras must be present to skip the network load; if any is missing,
     * everything is loaded from the service.
     */
    private boolean isValidExtra() {
        return getIntent().getExtras() != null
                &&
                getIntent().getExtras().getSerializable("sc_ieri") != null
                &&
                getIntent().getExtras().getSerializable("sc_settimana") != null
                &&
                getIntent().getExtras().getSerializable("sc_mese") != null
                ;
    }

    /**
     * Placeholder for a solitaire with no aggregate data: its ID is set, and every numeric field
     * is -1.
     */
    private StatComplessivaVO fallbackStatComplessivaVO(String nomeRisorsa) {
        StatComplessivaVO fallback = new StatComplessivaVO();
        fallback.setIdSolitario(nomeRisorsa);
        fallback.setDurataMinima(-1);
        fallback.setMaxVittorie(-1);
        fallback.setMosseMinime(-1);
        fallback.setNumeroGiocate(-1);
        fallback.setNumeroVittorie(-1);
        fallback.setPunteggioMassimo(-1);
        return fallback;
    }

    private void buildPeriodoSpinner() {

        // The listener is attached before any adapter, so the spinner's first selection, which
        // Android sends once an adapter is set and laid out, already rebuilds the list.
        periodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (periodoSpinner.getSelectedItem() != null) {
                    Solitario solitario = getSolitario();

                    StatsComplessiveVO selectedStatsComplessive = (StatsComplessiveVO) periodoSpinner.getSelectedItem();
                    // A missing stats map or a missing entry for this solitaire both lead to the
                    // fallback below.
                    StatComplessivaVO statSolitarioSelezionato = selectedStatsComplessive.getStats() == null ? null : selectedStatsComplessive.getStats().get(solitario.getNomiRisorsa());
                    if (statSolitarioSelezionato == null) {
                        statSolitarioSelezionato = fallbackStatComplessivaVO(solitario.getNomiRisorsa());
                    }
                    perSolitaireRecyclerView.setAdapter(new StatListAdapter(SingleStat.fromStatsPerSolitaire(statSolitarioSelezionato, getString(R.string.sc_nd))));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (isValidExtra()) {
            // LinkedHashMap keeps the order in which periods are inserted: yesterday, week, month.
            Map<String, StatsComplessiveVO> periodoMap = new LinkedHashMap<>();
            periodoMap.put("IERI", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_ieri"));
            periodoMap.put("SETTIMANA", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_settimana"));
            periodoMap.put("MESE", (StatsComplessiveVO) getIntent().getExtras().getSerializable("sc_mese"));

            StatPerSolitairePeriodSpinnerAdapter statPerSolitairePeriodSpinnerAdapter = new StatPerSolitairePeriodSpinnerAdapter(this, periodoMap);
            periodoSpinner.setAdapter(statPerSolitairePeriodSpinnerAdapter);
        } else {
            showWaitDialog();
            StatsComplessiveService.getInstance(this).loadAll(this, new StatsComplessiveService.LoadCallback() {

                @Override
                public void onSuccess(Map<String, StatsComplessiveVO> allStatsMap) {
                    Map<String, StatsComplessiveVO> periodoMap = new LinkedHashMap<>();
                    // A period the service did not return is stored as null; if it is selected,
                    // the spinner returns no item and the listener does nothing.
                    periodoMap.put("IERI", allStatsMap.get(StatsComplessiveService.FN_IERI));
                    periodoMap.put("SETTIMANA", allStatsMap.get(StatsComplessiveService.FN_SETTIMANA));
                    periodoMap.put("MESE", allStatsMap.get(StatsComplessiveService.FN_MESE));

                    StatPerSolitairePeriodSpinnerAdapter statPerSolitairePeriodSpinnerAdapter = new StatPerSolitairePeriodSpinnerAdapter(AllStatsActivity.this, periodoMap);
                    periodoSpinner.setAdapter(statPerSolitairePeriodSpinnerAdapter);
                    dismissWaitDialog();
                }

                @Override
                public void onFail() {
                    // On failure the spinner has no adapter, so the page keeps showing the
                    // fallback values.
                    dismissWaitDialog();
                    Risorse.getIstanza(AllStatsActivity.this).toast(AllStatsActivity.this, R.string.sc_errore_caricamento);
                }
            });

        }
    }
}
