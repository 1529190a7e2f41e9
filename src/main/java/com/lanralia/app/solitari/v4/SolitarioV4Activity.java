/*
 * Runs the game screen shared by every solitaire subclass. onCreate finds the registered solitaire
 * whose activity class is this one, loads the card style, takes or builds the deck and inflates
 * the table; the table later calls inizializzaTableau to deal. Subclasses supply the layout, the
 * deal, the game state (0 running, 1 won, -1 stuck) and optional hints and auto-completion. Each
 * move goes through incrementaNumeroMosse, and verificaFine turns the state into victory, defeat
 * or the auto-complete button. The end time and the won and saved flags make stopping the clock
 * and saving statistics happen once per game. New or restarted games relaunch this activity from a
 * copy of its intent.
 */
package com.lanralia.app.solitari.v4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SFExtraData;
import com.lanralia.app.solitari.SfondiManager;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.app.howtoplay.HowToPlayActivity;
import com.lanralia.app.solitari.app.stats.AllStatsActivity;
import com.lanralia.app.solitari.google.GooglePlayServicesApi;
import com.lanralia.app.solitari.iab.SolitariBillingService;
import com.lanralia.app.solitari.stats.RecordsAndStats;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.dialogs.ConfermaDialogDisattivabile;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4SconfittaDialog;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4VittoriaDialog;
import com.lanralia.app.solitari.v4.risorse.AllRes;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;
import com.lanralia.app.solitari.web.dto.UpdateStatRequestDTO;

import java.util.Collections;
import java.util.List;

/**
 * Schermata di gioco: tavolo, mazzo, mosse, suggerimenti, fine partita e statistiche.
 * Ogni solitario dice layout, distribuzione iniziale (popolaTableau) e stato della partita.
 */
public abstract class SolitarioV4Activity extends AppCompatActivity {

    /**
     * Extra con il mazzo iniziale, per ricominciare la stessa partita
     */
    public static final String EXTRA_MAZZO_INIZIALE = "extra_mazzo_iniziale";

    /**
     * The card to move is highlighted with 0 and the destination with this value, so the two
     * highlights get different delays.
     */
    private static final int RITARDO_SUGGERIMENTO_DESTINAZIONE = 500;

    /**
     * Simple name of the concrete subclass, not of this abstract class.
     */
    protected final String TAG = getClass().getSimpleName();

    protected TavoloV4Layout tavolo;
    protected Mazzo mazzo;
    /**
     * Copy taken before dealing, so the cards popolaTableau draws from mazzo leave it whole. A
     * restart passes it on, and the statistics upload encodes it.
     */
    protected Mazzo mazzoIniziale;
    protected boolean appFree;
    /**
     * Stays null when no registered solitaire names this activity class; salvaStatistiche then
     * records nothing.
     */
    Solitario solitario;

    private int numeroMosse;
    // Tempo giocato alla fine della partita, -1 mentre la partita è in corso
    private long tempoFinePartita = -1;
    /**
     * Which of the current hint moves is shown next; every move sets it back to 0.
     */
    private int indiceSuggerimento;
    /**
     * Set once by vittoria and never cleared. It stops verificaFine and keeps a later move from
     * restarting the clock.
     */
    private boolean partitaVinta;
    /**
     * Ensures a game is recorded at most once, whichever end action comes first.
     */
    private boolean statisticheSalvate;
    /**
     * Set by subclasses so the defeat dialog turns its undo action off each time it opens.
     */
    private boolean provaUndoDisabilitato;
    private PartitaListener partitaListener;
    /**
     * Built lazily and then reused, so the isShowing check in sconfitta sees the dialog already on
     * screen.
     */
    private SolitariV4SconfittaDialog dialogSconfitta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AllRes.loadAll(this);
        DeprecationUtils.setFullScreen(getWindow());
        // Read only here, so this screen keeps the value it had at creation.
        appFree = SolitariBillingService.getInstance(getApplicationContext()).isAppFree();
        // Scans every solitaire; with several matches the last one wins, and with none solitario
        // stays null.
        for (Solitario s : SolitariManager.getInstance(this).getSolitari()) {
            if (s.getActivityClass() == getClass()) {
                solitario = s;
            }
        }
        // Le carte vanno caricate prima del layout: le basi ne leggono i bordi
        CardDrawingsProvider.load(this, getTipoSolitario() == 2 ? Pref.frenchDeckStyle() : Pref.italianDeckStyle());
        // A deck passed by ricominciaPartita replays the same deal; otherwise a new deck is made,
        // French for type 2 and Italian for any other type.
        mazzo = getIntent().getParcelableExtra(EXTRA_MAZZO_INIZIALE);
        if (mazzo == null) {
            mazzo = getTipoSolitario() == 2 ? Risorse.getIstanza(this).nuovoMazzoFrancese() : Risorse.getIstanza(this).nuovoMazzo();
        }
        mazzoIniziale = mazzo.clona();
        setContentView(getTavoloLayoutID());
        // Takes the first table found in a depth-first search of the inflated content, so the
        // layout can nest it at any depth.
        tavolo = trovaTavolo(findViewById(android.R.id.content));
        tavolo.setResizePerc(getPercentualeResizeCarte());
        SfondiManager.getInstance(this).setSfondoV5(tavolo);
    }

    /**
     * Depth-first search in child order that returns the first table found, or null when the
     * subtree holds none.
     */
    private static TavoloV4Layout trovaTavolo(View view) {
        if (view instanceof TavoloV4Layout) {
            return (TavoloV4Layout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TavoloV4Layout trovato = trovaTavolo(((ViewGroup) view).getChildAt(i));
                if (trovato != null) {
                    return trovato;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only while the game runs: once finePartita has stored the end time, the clock stays
        // stopped through pause and resume.
        if (tempoFinePartita < 0) {
            tavolo.getDialogMenuAzioni().pausaCronometro();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tempoFinePartita < 0) {
            tavolo.getDialogMenuAzioni().resumeCronometro();
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming goes through breakAndQuitGame, which records an abandoned loss only if a move
        // was made, then closes the screen.
        new ConfermaDialogDisattivabile(this, Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_TORNA_IN_HOME_PAGE, R.string.v4_menu_abbandona_partita, R.string.v4_conferma_abbandona_partita_messaggio, new ConfermaDialogDisattivabile.OnYesPressed() {
            @Override
            public void callback() {
                breakAndQuitGame();
            }
        }).askIfNeeded();
    }

    // ----------------------------------------------------------------- ciò che dice ogni solitario

    protected abstract int getTavoloLayoutID();

    /**
     * Distribuisce le carte iniziali prendendole da mazzo
     */
    protected abstract void popolaTableau();

    /**
     * @return 0 la partita continua, 1 vittoria, -1 nessuna mossa possibile
     */
    protected abstract int getStatoSolitario();

    /**
     * @return vero se la partita vale il record speciale del solitario
     */
    protected abstract boolean isSpeciale();

    /**
     * @return 1 carte italiane, 2 carte francesi
     */
    protected int getTipoSolitario() {
        // Returning 2 switches both the card style loaded in onCreate and the new deck to French.
        return 1;
    }

    protected SuggeritoreMosse getSuggeritore() {
        // A new suggester on each call; it takes the table from this activity when built.
        return new SuggeritoreMosseDefault(this);
    }

    /**
     * @return vero se ora si può completare il solitario in automatico
     */
    protected boolean verificaCompletamentoAutomatico() {
        return false;
    }

    /**
     * @return frazione dell'altezza disponibile usata per dimensionare le carte
     */
    protected float getPercentualeResizeCarte() {
        return 1f;
    }

    // ----------------------------------------------------------------- tavolo

    void evaluateAdSize(OnAdSizeEvaluated onAdSizeEvaluated) {
        // Nessun banner occupa lo schermo del tavolo
        onAdSizeEvaluated.onDone(0, 0);
    }

    /**
     * Chiamato dal tavolo al primo disegno, quando le basi hanno le loro dimensioni
     */
    void inizializzaTableau() {
        // Le basi prendono ora la misura data da resize: le carte si posano secondo la loro altezza
        tavolo.forceLayout();
        tavolo.measure(View.MeasureSpec.makeMeasureSpec(tavolo.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(tavolo.getHeight(), View.MeasureSpec.EXACTLY));
        tavolo.layout(tavolo.getLeft(), tavolo.getTop(), tavolo.getRight(), tavolo.getBottom());
        // The deal comes first, then preparaTavolo. In the deck-based screens, preparaTavolo moves
        // what popolaTableau left in mazzo to the stock, so swapping the two would leave nothing
        // to deal.
        popolaTableau();
        preparaTavolo();
        tavolo.linguettaOnTop();
    }

    /**
     * Hook run right after the deal; it does nothing here.
     */
    void preparaTavolo() {
    }

    public TavoloV4Layout getTavolo() {
        return tavolo;
    }

    public Solitario getSolitario() {
        return solitario;
    }

    public boolean isAppFree() {
        return appFree;
    }

    protected void setPartitaListener(PartitaListener partitaListener) {
        this.partitaListener = partitaListener;
    }

    public int getNumeroMosse() {
        return numeroMosse;
    }

    public void incrementaNumeroMosse() {
        numeroMosse++;
        // A move changes the table, so the hint cycle starts again from the first move.
        indiceSuggerimento = 0;
        // Una mossa dopo la sconfitta (l'undo dal suo dialog) riprende la partita
        if (!partitaVinta) {
            tempoFinePartita = -1;
        }
    }

    /**
     * True only when every tableau reports all its cards face up and in order; with no tableaus it
     * returns true.
     */
    protected boolean tuttiTableausScopertiEOrdinati() {
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            if (!tableau.tutteScoperteAndOrdinate()) {
                return false;
            }
        }
        return true;
    }

    // ----------------------------------------------------------------- suggerimenti

    public boolean mosseSuggeribili() {
        // Rescans the whole table on each call.
        return !getSuggeritore().getMosse().isEmpty();
    }

    /**
     * Evidenzia una mossa possibile; a ogni richiesta senza mosse fatte passa alla successiva
     */
    public void suggerisciMosse() {
        // Clears every base's highlight before showing the next one.
        resettaSuggerimenti();
        List<SuggeritoreMosse.Mossa> mosse = getSuggeritore().getMosse();
        if (!mosse.isEmpty()) {
            // Cycles through the moves. With three moves and the index at 4, 4 % 3 picks the
            // second move and the index becomes 5, so repeated taps go round the list.
            SuggeritoreMosse.Mossa mossa = mosse.get(indiceSuggerimento++ % mosse.size());
            // A null card marks a tap on the destination itself, such as turning the stock, so
            // only the destination is highlighted.
            if (mossa.carta != null) {
                mossa.carta.suggerisci(0);
            }
            mossa.destinazione.suggerisci(RITARDO_SUGGERIMENTO_DESTINAZIONE);
        }
    }

    public void resettaSuggerimenti() {
        for (BaseView base : tavolo.getBasi()) {
            base.resettaSuggerimento();
        }
    }

    // ----------------------------------------------------------------- fine partita

    /**
     * Controlla lo stato del solitario: vittoria, sconfitta o completamento automatico possibile
     */
    public void verificaFine() {
        // Once the game is won, later checks return at once, so the victory runs only once.
        if (partitaVinta) {
            return;
        }
        int stato = getStatoSolitario();
        if (stato == 1) {
            vittoria();
        } else if (stato == -1) {
            sconfitta();
        } else if (verificaCompletamentoAutomatico() && Pref.isBooleanPrefAbilitata(Pref.BooleanPrefs.PK_MOSTRA_COMPLETAMENTO_AUTOMATICO)) {
            tavolo.mostraCompletaSolitario();
        } else {
            tavolo.nascondiCompletaSolitario();
        }
    }

    protected boolean isPartitaTerminataConVittoria() {
        return partitaVinta;
    }

    protected void vittoria() {
        // Keeps a second call from repeating the sound, the statistics and the dialog.
        if (partitaVinta) {
            return;
        }
        partitaVinta = true;
        // Stops the clock and stores the time before salvaStatistiche reads it.
        finePartita();
        tavolo.nascondiCompletaSolitario();
        Suoni.suonaVittoria();
        salvaStatistiche(true, false);
        if (!isFinishing()) {
            new SolitariV4VittoriaDialog(this, this).prepare().show();
        }
    }

    protected void sconfitta() {
        finePartita();
        tavolo.nascondiCompletaSolitario();
        SolitariV4SconfittaDialog dialog = getDialogSconfitta();
        // Repeated checks while the defeat dialog is open neither replay the sound nor show it
        // again. Defeat saves no statistics here; the finishAnd actions save a loss that does not
        // count as abandoned.
        if (dialog.isShowing() || isFinishing()) {
            return;
        }
        Suoni.suonaSconfitta();
        dialog.show();
        if (provaUndoDisabilitato) {
            // Dopo il listener di apertura del dialog, che abilita l'undo se c'è una mossa da annullare
            tavolo.post(new Runnable() {
                @Override
                public void run() {
                    dialog.disabilitaAzioneUndo();
                }
            });
        }
    }

    /**
     * Ferma il cronometro e ne registra il tempo, una volta per partita finita
     */
    private void finePartita() {
        // A second end keeps the first time. After a defeat, incrementaNumeroMosse puts -1 back,
        // so the game can end again.
        if (tempoFinePartita < 0) {
            tavolo.getDialogMenuAzioni().pausaCronometro();
            tempoFinePartita = tavolo.getTempoGiocatoInMillis();
        }
    }

    private SolitariV4SconfittaDialog getDialogSconfitta() {
        if (dialogSconfitta == null) {
            dialogSconfitta = new SolitariV4SconfittaDialog(this, this);
            dialogSconfitta.prepare();
        }
        return dialogSconfitta;
    }

    protected void disabilitaAzioneRicominciaPartitaDaMenuSconfitta() {
        getDialogSconfitta().disabilitaAzioneRicominciaPartita();
    }

    protected void disabilitaAzioneProvaUndoDaMenuSconfitta() {
        // Only records the choice; sconfitta applies it each time the dialog opens.
        provaUndoDisabilitato = true;
    }

    /**
     * Salva record e statistiche della partita, una sola volta: in locale, su Google Play Games se
     * collegato e sul server
     */
    private void salvaStatistiche(boolean vinta, boolean abbandonata) {
        // Once saved, later end actions skip saving, and without a matching solitaire nothing is
        // recorded.
        if (statisticheSalvate || solitario == null) {
            return;
        }
        statisticheSalvate = true;
        SolitariManager.setSolitarioInCorso(null);
        // Ensures the time is set even when an abandoned game never reached vittoria or sconfitta.
        finePartita();
        long tempo = tempoFinePartita;
        // A win adds one to the stored streak, so 3 becomes 4; any loss or abandonment sets it to
        // 0.
        int vittorieConsecutive = vinta ? RecordsAndStatsManager.getVittorieConsecutive(this, solitario) + 1 : 0;
        RecordsAndStatsManager.impostaVittoreConsecutive(this, solitario, vittorieConsecutive);

        RecordsAndStatsManager manager = RecordsAndStatsManager.getInstance(this);
        RecordsAndStats recordsAndStats = manager.getAllRecordsAndStatsFromLocal(this).get(solitario.getNomiRisorsa());
        // An abandoned game never counts toward the special record, whatever isSpeciale returns.
        RecordsAndStatsManager.mergeRecordsAndStats(this, recordsAndStats, solitario, vinta, numeroMosse, tempo, vittorieConsecutive, !abbandonata && isSpeciale());
        manager.saveAllRecordsAndStatsLocal(this, Collections.singletonMap(solitario.getNomiRisorsa(), recordsAndStats));
        if (GooglePlayServicesApi.isClientConnected(this)) {
            manager.submitScore(this, GooglePlayServicesApi.getGoogleAccount(this), solitario.getNomiRisorsa(), recordsAndStats);
            manager.submitObiettivo(this, GooglePlayServicesApi.getGoogleAccount(this), solitario.getNomiRisorsa(), recordsAndStats);
        }

        UpdateStatRequestDTO dto = new UpdateStatRequestDTO();
        dto.setSolitaireId(solitario.getNomiRisorsa());
        // Sends the deck as it was before dealing, the one the game started from.
        dto.setGrimoire(Utils.mazzoToGrimoireString(mazzoIniziale));
        dto.setAbandoned(abbandonata ? 1 : 0);
        dto.setWon(vinta ? 1 : 0);
        dto.setDuration(tempo);
        dto.setMoves(numeroMosse);
        dto.setPoints((int) RecordsAndStatsManager.calcolaPunteggioPartitaSingola(vinta, tempo, numeroMosse));
        dto.setPlayerAssignedUUID(PlayerService.getNullablePlayerAssignedUUID(this));
        OnlineStatService.getInstance(this).updateStat(this, dto);
    }

    /**
     * Una partita lasciata a metà conta come persa e abbandonata, se vi si è fatta almeno una mossa
     */
    private void abbandona() {
        // A game left without moves records nothing: opening a deal and leaving it counts neither
        // as played nor as lost.
        if (numeroMosse > 0) {
            salvaStatistiche(false, true);
        }
    }

    // ----------------------------------------------------------------- azioni dei menu

    public void breakAndNewGame() {
        // Abandon first, so the statistics are saved before this instance is finished and
        // replaced.
        abbandona();
        nuovaPartita();
    }

    public void breakAndRestartGame() {
        abbandona();
        ricominciaPartita();
    }

    public void breakAndQuitGame() {
        abbandona();
        finish();
    }

    /**
     * After a victory the statistics are already saved, so this save does nothing and the game
     * stays recorded as won.
     */
    public void finishAndNewGame() {
        salvaStatistiche(false, false);
        nuovaPartita();
    }

    public void finishAndRestartGame() {
        salvaStatistiche(false, false);
        ricominciaPartita();
    }

    public void finishAndQuitGame() {
        salvaStatistiche(false, false);
        finish();
    }

    private void nuovaPartita() {
        if (partitaListener != null) {
            partitaListener.onNuovaPartita();
        }
        // Drops the deck extra, so the new instance builds a fresh deck in onCreate.
        Intent intent = new Intent(getIntent());
        intent.removeExtra(EXTRA_MAZZO_INIZIALE);
        finish();
        startActivity(intent);
    }

    private void ricominciaPartita() {
        if (partitaListener != null) {
            partitaListener.onRicomiciaPartita();
        }
        Intent intent = new Intent(getIntent());
        // Passes the copy taken before dealing, so the restarted screen replays the same deal.
        intent.putExtra(EXTRA_MAZZO_INIZIALE, (Parcelable) mazzoIniziale);
        finish();
        startActivity(intent);
    }

    public void goToIstruzioni() {
        startActivity(new Intent(this, HowToPlayActivity.class).putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Parcelable) solitario));
    }

    public void goToStatistiche() {
        startActivity(new Intent(this, AllStatsActivity.class).putExtra(SFExtraData.EXTRA_DATA_SOLITARIO, (Parcelable) solitario));
    }

    /**
     * Notified before the screen relaunches for a new or restarted game.
     */
    public interface PartitaListener {
        void onNuovaPartita();

        void onRicomiciaPartita();
    }

    public interface OnAdSizeEvaluated {
        void onDone(int adWidth, int adHeight);
    }
}
