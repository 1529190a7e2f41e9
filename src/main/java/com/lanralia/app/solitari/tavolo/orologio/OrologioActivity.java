/*
 * Clock solitaire: one face-up card is dealt to each tableau position and remembered in
 * carteOrologio, then the player turns stock cards onto the waste and clicks a clock card of the
 * same number to cover it. Deals are reshuffled until no number appears four times among the first
 * twelve deck positions. The game is won once every clock card is covered and lost when the stock
 * is empty and the waste top matches no face-up clock card; hints are turned off.
 */
package com.lanralia.app.solitari.tavolo.orologio;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrologioActivity extends SolitarioV4ConMazzoActivity {

    /**
     * Clock cards kept so the state checks can test whether each one is still face up; covering
     * happens in OrologioTableauView's click handler.
     */
    private final ArrayList<Carta> carteOrologio = new ArrayList<>();

    private void initCartaOrologio(TableauBaseView t) {
        final Carta carta = mazzo.prendiCartaInCimaAlMazzo().scopri();
        t.aggiungiCartaInCima(carta);
        carteOrologio.add(carta);
    }

    private boolean verificaPoker(final Mazzo mazzo) {
        final Map<Integer, Integer> pokers = new HashMap<>();

        // Example: if these twelve positions hold all four sevens, the count for 7 reaches 4 and
        // the method returns true; three of a number is not enough.
        for (int i=0 ; i<12 ; i++) {
            final Carta c = mazzo.guardaCartaInPosizione(i);
            Integer n = pokers.get(c.getNumero());
            if (n == null) {
                n = 1;
            } else {
                n++;
            }
            pokers.put(c.getNumero(), n);
        }

        // An AtomicBoolean is used because the lambda below can only capture effectively final
        // locals.
        AtomicBoolean trovatoPoker = new AtomicBoolean(false);

        pokers.forEach((numero,v) -> {
            if (v == 4) {
                trovatoPoker.set(true);
            }
        });

        return trovatoPoker.get();
    }

    @Override
    protected void popolaTableau() {
        // Se nel mazzo troviamo un poker all'inizio ricominciamo
        while (verificaPoker(mazzo)) {
            mazzo.rimescola();
            // The starting-deck snapshot is refreshed after every reshuffle so it matches the deck
            // that is actually dealt.
            mazzoIniziale = mazzo.clona();
        }
        for (TableauBaseView t : tavolo.getTableaus()) {
            initCartaOrologio(t);
        }
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> carteGirate) {
                final List<CartaV4View> views = mazzoContainer.getPozzoView().getCarteViews();
                // The newly turned waste card loses its touch listener so it cannot be dragged;
                // matching is done by clicking a clock card instead.
                final CartaV4View view = views.get(views.size() - 1);
                view.disattivaTouchListener();
            }
        };
    }

    @Override
    public int getStatoSolitario() {
        // Prima inizializzazioni Mazzo Container
        if (this.mazzoContainer == null) {
            // Until the stock container exists the game counts as still open.
            return 0;
        }
        // Scoperte tutte le carte
        if (checkCoperte()) {
            return 1;
        }
        // Mazzo vuoto e in cima al Pozzo una eguale a una aperta
        if (this.mazzoContainer.getTalloneView().isVuota() &&
                checkCarta()) {
            return 0;
        }
        // Mazzo vuoto e in cima al Pozzo una diversa da ogni aperta
        if (this.mazzoContainer.getTalloneView().isVuota() &&
                !checkCarta()) {
            return -1;
        }
        return 0;
    }

    private boolean checkCoperte() {
        // Returns true only when no clock card is face up, which is the winning condition.
        for (Carta c : this.carteOrologio) {
            if (c.isScoperta()) {
                return false;
            }
        }
        return true;
    }

    private boolean checkCarta() {
        final CartaV4View cv = this.mazzoContainer.getPozzoView().getCartaViewInCima();
        // A waste view without a card means there is nothing to match, so the method reports no
        // match.
        if (cv.getCarta() != null) {
            Carta c = cv.getCarta();
            for (Carta cc : this.carteOrologio) {
                if (cc.isScoperta() && (cc.getNumero() == c.getNumero())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mosseSuggeribili() {
        return false;
    }

    @Override
    protected boolean isSpeciale() {
        // Vittoria con ancora carte nel Mazzo
       return isPartitaTerminataConVittoria() && mazzoContainer.getTalloneView().quanteCarte() > 0;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_orologio_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_orologio_activity_sx;
    }
}
