/*
 * Runs the Rewind solitaire, where tableau piles are kept in a row by position and the game's
 * rules compare each pile with its neighbours. popolaTableau numbers the piles and registers two
 * callbacks on the table: one compacts the row after a card move, and one restores saved pile
 * states after an undo. When cards are turned from the stock, the top card of the waste is
 * animated onto the first empty pile after a short delay. Touchability of pile tops is recomputed
 * after every change, and getStatoSolitario reports win, loss or ongoing play.
 */
package com.lanralia.app.solitari.tavolo.rewind;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewindActivity extends SolitarioV4ConMazzoActivity {

    /**
     * Keyed by pile position; LinkedHashMap keeps insertion order, so keySet walks positions 0, 1,
     * 2… and RewindTableauView.getNext looks neighbours up by key.
     */
    private final Map<Integer, RewindTableauView> map = new LinkedHashMap<>();

    /**
     * Looked up by id in popolaTableau and read only by isVittoria.
     */
    private RewindTalloneView tallone;

    public Map<Integer, RewindTableauView> getMap() {
        return map;
    }

    @Override
    protected void popolaTableau() {
        tallone = (RewindTalloneView) findViewById(R.id.tallone);
        int i = 0;
        // Positions follow the order of getTableaus, and every top starts untouchable until
        // checkTouchListener enables it.
        for (TableauBaseView tbv : tavolo.getTableaus()) {
            RewindTableauView tv = (RewindTableauView) tbv;
            tv.setPosizione(i);
            tv.setCimaTouchable(false);
            map.put(i++, tv);
        }
        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {

            @Override
            public void callback(BaseView srcPostSpostamento, BaseView destPostSpostamento) {
                // The moved card is taken off so that riordina can pull the source pile's
                // remaining cards beneath it; it is put back on top afterwards.
                Carta carta = destPostSpostamento.rimuoviCartaInCima();
                // si salvano e si riordinano i tableau dalla posizione destinazione in poi
                RewindTableauView tb = (RewindTableauView) destPostSpostamento;
                // Piles from the destination onward are about to change, so each one's state is
                // saved first for undo; the source and destination piles are skipped here.
                for (int i = tb.getPosizione(); i < map.size(); i++) {
                    RewindTableauView target = map.get(i);
                    if (target != destPostSpostamento && target != srcPostSpostamento) {
                        target.salvaUltimoStato();
                    }
                }
                // Each pile pulls in all of the next pile's cards, which shifts the row left. For
                // example, with a destination at 2 and a source at 3, pile 2 absorbs pile 3, pile
                // 3 absorbs pile 4, and so on, leaving the last pile empty without a border.
                for (int i = tb.getPosizione(); i < map.size(); i++) {
                    RewindTableauView target = map.get(i);
                    target.riordina();
                    target.setHasBordo(!target.isVuota());
                }
                destPostSpostamento.aggiungiCartaInCima(carta);
                // si aggiunge bordo su tableau libero
                TableauBaseView tbv = getProssimoTableauLibero();
                if (tbv != null) {
                    // The first empty pile is bordered only while the stock still has cards to
                    // deal onto it.
                    tbv.setHasBordo(!mazzoContainer.getTalloneView().isVuota());
                }
                // BORDO: su tutti i tableaux si aggiorna la toccabilità della cima
                for (Integer key : map.keySet()) {
                    RewindTableauView curr = map.get(key);
                    curr.checkTouchListener();
                }
            }

        });
        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {

            @Override
            public void callback(BaseView srcPostUndo, BaseView destPostUndo) {
                // se da pozzo (pozzo-> tallone oppure pozzo-> tableau)
                if (srcPostUndo instanceof RewindPozzoView || destPostUndo instanceof RewindPozzoView) {
                    // An undo involving the waste affects the last pile of the leading run of
                    // occupied piles, because dealing always fills the first empty pile.
                    RewindTableauView tb = (RewindTableauView) getUltimoTableauOccupato();
                    if (tb != null) {
                        tb.ripristinaUltimoStato();
                        RewindTableauView next = tb.getNext();
                        if (next != null) {
                            next.setHasBordo(false);
                        }
                    }
                } else if (srcPostUndo instanceof RewindTableauView && destPostUndo instanceof RewindTableauView) {
                    // serve il tableau destinazione post undo per ripristinare a catena SOLO quelli necessari
                    RewindTableauView start = (RewindTableauView) destPostUndo;
                    RewindTableauView target = start;
                    // The whole chain from the destination onward is restored, reversing the left
                    // shift that the move applied to those same piles.
                    while (target != null) {
                        target.ripristinaUltimoStato();
                        target = target.getNext();
                    }
                    target = start;
                    while (target != null) {
                        target.checkTouchListener();
                        target = target.getNext();
                    }
                    // si aggiunge bordo sul tableau libero, solo uno, è stata ripristinata una catena precedente
                    TableauBaseView free = getProssimoTableauLibero();
                    if (free != null) {
                        free.setHasBordo(!mazzoContainer.getTalloneView().isVuota());
                    }
                }
            }

        });
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {

            @Override
            public void callback(final List<CartaV4View> girate) {
                // disabilita input solitario
                tavolo.setEnabled(false);
                // 200 ms di ritardo prima di spostare la carta in cima al pozzo
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        // Timer runs the task on its own background thread, so the view work is
                        // posted back to the UI thread.
                        RewindActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                CartaV4View cvv = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                final TableauBaseView prossimo = getProssimoTableauLibero();
                                if (prossimo != null) {
                                    // The pile is saved before it receives the card, which is the
                                    // state the waste undo branch restores.
                                    prossimo.salvaUltimoStato();
                                    cvv.trasferisciVersoAltraBaseConAnimazione(prossimo, new CartaV4View.OnAnimationEnd() {

                                        @Override
                                        public void callback() {
                                            if (!mazzoContainer.getTalloneView().isVuota()) {
                                                TableauBaseView prossimo = getProssimoTableauLibero();
                                                if (prossimo != null) {
                                                    prossimo.setHasBordo(!mazzoContainer.getTalloneView().isVuota());
                                                }
                                            }
                                            for (Integer key : map.keySet()) {
                                                RewindTableauView cTav = map.get(key);
                                                cTav.checkTouchListener();
                                            }
                                            // controllo stato gioco
                                            verificaFine();
                                            // abilita di nuovo input
                                            tavolo.setEnabled(true);
                                        }

                                    });
                                }
                            }

                        });
                    }

                };
                // A fresh Timer is created for each turn and fires once after 200 ms.
                new Timer().schedule(task, 200L);
            }

        };
    }

    /**
     * Returns the first empty pile in table order, or null when every pile is occupied.
     */
    private TableauBaseView getProssimoTableauLibero() {
        for (TableauBaseView tav : tavolo.getTableaus()) {
            if (tav.isVuota()) {
                return tav;
            }
        }
        return null;
    }

    /**
     * Counts the leading run of occupied piles and stops at the first empty one. For example,
     * [full, full, empty, full] gives i = 1, so pile 1 is returned; if pile 0 is empty, the result
     * is null.
     */
    private TableauBaseView getUltimoTableauOccupato() {
        int i = -1;
        for (TableauBaseView tav : tavolo.getTableaus()) {
            if (!tav.isVuota()) {
                i++;
            } else {
                break;
            }
        }
        return i >= 0 ? tavolo.getTableaus().get(i) : null;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_rewind_activity_dx;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_rewind_activity_sx;
    }

    @Override
    protected boolean isSpeciale() {
        // True when the tops of piles 0 and 1 share a suit.
        Carta a = map.get(0).getCartaInCima();
        Carta b = map.get(1).getCartaInCima();
        return a.getSeme().equals(b.getSeme());
    }

    @Override
    protected int getStatoSolitario() {
        // Returns 1 for a win, 0 while play can continue, and -1 when the stock is empty and no
        // move remains. While the stock has cards, the result is always 0.
        if (mazzoContainer.getTalloneView().isVuota()) {
            if (this.isVittoria()) {
                return 1;
            } else {
                for (int i = 1; i < map.size(); i++) {
                    RewindTableauView curr = map.get(i);
                    RewindTableauView prev = map.get(i - 1);
                    if (almenoUnaMossa()) {
                        return 0;
                    }
                }
                return -1;
            }
        }
        return 0;
    }

    public boolean almenoUnaMossa() {
        // A move exists when some pile's top card can be accepted by the pile just before it,
        // according to RewindTableauView.puoAggiungere.
        for (int i = 1; i < map.size(); i++) {
            RewindTableauView curr = map.get(i);
            RewindTableauView prev = map.get(i - 1);
            if (curr.getCartaInCima() != null) {
                if (prev.puoAggiungere(curr.getCartaInCima())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVittoria() {
        // tallone vuoto
        if (!tallone.isVuota()) {
            return false;
        }
        // dal 7 in poi, tutti i tableau vuoti
        for (int i = 7; i < map.size(); i++) {
            RewindTableauView curr = map.get(i);
            if (!curr.isVuota()) {
                return false;
            }
        }
        return true;
    }
}
