/*
 * Connects the stock (tallone) and waste (pozzo) views to the game activity; the constructor
 * registers itself on both views. giraCarte turns the stock's top cards onto the waste, and
 * nuovaDistribuzione refills the stock and counts one more pass. Both record the last move on the
 * table, add a move, fire their optional callback, reset hints and then check for the end of the
 * game. The pass limit is kept as a total and a done count, with 999 meaning unlimited.
 */
package com.lanralia.app.solitari.v4;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestisce tallone e pozzo di un solitario: le girate di carte e le distribuzioni (giri del mazzo).
 */
public class MazzoContainer {

    /**
     * Numero di distribuzioni che vale come illimitato
     */
    static final int DISTRIBUZIONI_ILLIMITATE = 999;

    private final SolitarioV4Activity solitarioActivity;
    private final TalloneBaseView talloneView;
    private final PozzoBaseView pozzoView;
    private final OnCarteInCimaAlTalloneGirateCallback onCarteInCimaAlTalloneGirateCallback;
    private final OnNuovaDistribuzioneCallback onNuovaDistribuzioneCallback;
    /**
     * Starts unlimited until setDistribuzioniTotali or annunciaUltimaDistribuzioneDisponibile sets
     * a limit.
     */
    private int distribuzioniTotali = DISTRIBUZIONI_ILLIMITATE;
    // La prima distribuzione è quella iniziale
    private int distribuzioniEffettuate = 1;
    private int cartePerGirata = 1;

    MazzoContainer(SolitarioV4Activity solitarioActivity, TalloneBaseView talloneView, PozzoBaseView pozzoView,
                   OnCarteInCimaAlTalloneGirateCallback onCarteInCimaAlTalloneGirateCallback,
                   OnNuovaDistribuzioneCallback onNuovaDistribuzioneCallback) {
        this.solitarioActivity = solitarioActivity;
        this.talloneView = talloneView;
        this.pozzoView = pozzoView;
        this.onCarteInCimaAlTalloneGirateCallback = onCarteInCimaAlTalloneGirateCallback;
        this.onNuovaDistribuzioneCallback = onNuovaDistribuzioneCallback;
        // Registering here lets each view reach this container without a separate setup call.
        talloneView.setMazzoContainer(this);
        pozzoView.setMazzoContainer(this);
    }

    public TalloneBaseView getTalloneView() {
        return talloneView;
    }

    public PozzoBaseView getPozzoView() {
        return pozzoView;
    }

    /**
     * Gira sul pozzo le prossime carte del tallone (cartePerGirata), poi avvisa il solitario
     */
    public void giraCarte() {
        List<CartaV4View> daGirare = talloneView.getCarteInCima();
        // An empty stock turns nothing and counts no move.
        if (daGirare.isEmpty()) {
            return;
        }
        // Recorded before any card moves.
        solitarioActivity.getTavolo().impostaUltimaMossa(talloneView, pozzoView);
        List<Carta> carte = new ArrayList<>();
        for (CartaV4View vista : daGirare) {
            // scopri returns the card, so it can be added in a single step; when the stock does
            // not uncover during turns, the cards go over as they are.
            carte.add(talloneView.scopriCarteDuranteGirata ? vista.getCarta().scopri() : vista.getCarta());
        }
        talloneView.rimuoviCarteInCima();
        pozzoView.aggiungiCarteInCima(carte);
        Suoni.suonaFlipCartaMazzo();
        solitarioActivity.incrementaNumeroMosse();
        List<CartaV4View> vistePozzo = pozzoView.getCarteViews();
        // The last carte.size() waste views are the cards just turned: with 5 views and 3 turned,
        // that is indexes 2 to 4. Copying the subList keeps the callback's list from changing when
        // the waste changes later, and Math.max guards against a waste holding fewer views than
        // turned cards.
        List<CartaV4View> girate = new ArrayList<>(vistePozzo.subList(Math.max(0, vistePozzo.size() - carte.size()), vistePozzo.size()));
        if (onCarteInCimaAlTalloneGirateCallback != null) {
            onCarteInCimaAlTalloneGirateCallback.callback(girate);
        }
        solitarioActivity.getTavolo().linguettaOnTop();
        solitarioActivity.resettaSuggerimenti();
        // Checked last, once the move count, callbacks and hints are all settled.
        solitarioActivity.verificaFine();
    }

    /**
     * Riporta le carte nel tallone (dal pozzo, o come dice il tallone del solitario) e conta una distribuzione
     */
    public void nuovaDistribuzione() {
        solitarioActivity.getTavolo().impostaUltimaMossa(talloneView, pozzoView);
        talloneView.rimescolaPozzo(pozzoView);
        // Counted after the cards are back, so the callback already sees the new count.
        distribuzioniEffettuate++;
        Suoni.suonaGiraMazzo();
        solitarioActivity.incrementaNumeroMosse();
        if (onNuovaDistribuzioneCallback != null) {
            onNuovaDistribuzioneCallback.callback();
        }
        talloneView.invalidate();
        solitarioActivity.getTavolo().linguettaOnTop();
        solitarioActivity.resettaSuggerimenti();
        solitarioActivity.verificaFine();
    }

    /**
     * Annulla l'ultima distribuzione (undo di una nuova distribuzione)
     */
    void annullaDistribuzione() {
        // Only the counter goes back; the cards are restored elsewhere.
        distribuzioniEffettuate--;
        talloneView.invalidate();
    }

    /**
     * Da qui in poi resta disponibile una sola distribuzione
     */
    public void annunciaUltimaDistribuzioneDisponibile() {
        // Allows exactly one more pass: after 2 passes the total becomes 3, leaving 1 available.
        distribuzioniTotali = distribuzioniEffettuate + 1;
        talloneView.invalidate();
    }

    public int getDistribuzioniDisponibili() {
        // Unlimited reports 999 directly; otherwise the result never goes below 0, so a total of 3
        // with 4 done gives 0.
        if (distribuzioniTotali == DISTRIBUZIONI_ILLIMITATE) {
            return DISTRIBUZIONI_ILLIMITATE;
        }
        return Math.max(0, distribuzioniTotali - distribuzioniEffettuate);
    }

    public int getDistribuzioniEffettuate() {
        return distribuzioniEffettuate;
    }

    void setDistribuzioniTotali(int distribuzioniTotali) {
        this.distribuzioniTotali = distribuzioniTotali;
    }

    public int getCartePerGirata() {
        return cartePerGirata;
    }

    void setCartePerGirata(int cartePerGirata) {
        this.cartePerGirata = cartePerGirata;
    }

    /**
     * @return le carte ancora tra tallone e pozzo
     */
    public int quanteTotali() {
        // Counts cards in both piles, whatever their face state.
        return talloneView.quanteCarte() + pozzoView.quanteCarte();
    }

    public interface OnCarteInCimaAlTalloneGirateCallback {
        void callback(List<CartaV4View> carteGirate);
    }

    public interface OnNuovaDistribuzioneCallback {
        void callback();
    }
}
