/*
 * Deals a one-card tableau layout and clears face-card triples. It draws eight cards and redeals
 * while they hold four 4s or three face cards of one suit, then gives one face-up card to each
 * tableau. After every move and every tallone turn, it collects the pozzo's top face card plus
 * same-suit face cards on tableau tops. Exactly three such bases start a delayed, animated removal
 * that chains through animation callbacks and rechecks until fewer than three remain, then ends in
 * verificaFine. getStatoSolitario returns 1 when four tableau tops are 4s, 0 while the tallone has
 * cards or the pozzo card still fits, and -1 otherwise.
 */
package com.lanralia.app.solitari.tavolo.somma8;

import android.util.Log;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.FBAnalytics;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class Somma8Activity extends SolitarioV4ConMazzoActivity {

    /**
     * Puts the dealt cards back on top of the mazzo before shuffling, so the redraw comes from the
     * full deck. The clone is taken after the shuffle, so mazzoIniziale matches the deck that is
     * then dealt.
     */
    private void rimescola(final Carta[] carte) {
        for (Carta carta : carte) {
            mazzo.mettiCartaInCimaAlMazzo(carta);
        }
        mazzo.rimescola();
        this.mazzoIniziale = mazzo.clona();
    }

    /**
     * @param carte
     * @return true se carte contiene 4 quattro
     */
    private boolean contieneQuattroQuattro(final Carta[] carte) {
        // Counts by number only, so suits don't matter. The result is true only at exactly four,
        // e.g. four cards numbered 4 among the eight.
        int count4 = 0;
        for (Carta carta : carte) {
            if (carta.getNumero() == 4) count4++;
        }
        return count4 == 4;
    }

    /**
     * @param carte
     * @return true se carte contiene 3 figure dello stesso seme
     */
    private boolean checkFigure(final Carta[] carte) {
        // For each face card, counts itself plus every other same-suit face card among the given
        // cards. For example, a jack, queen and king of one suit give count 3 for any of them, so
        // the method returns true. An empty array returns false.
        for (Carta carta : carte) {
            if (carta.isFigura()) {
                int count = 1;
                for (Carta carta2 : carte) {
                    if (carta == carta2) {
                        // mi salto
                        continue;
                    }
                    if (carta2.isFigura() && carta.getSeme().equals(carta2.getSeme())) {
                        count++;
                    }
                }
                if (count == 3) return true;
            }
        }
        return false;
    }


    /**
     * The pozzo is added first, so whenever the list is not empty, index 0 is the pozzo. Tableaus
     * are added only when their top is a face card of the pozzo card's suit. An empty pozzo or a
     * non-face top leaves the list empty, so tableau cards alone never form a triple.
     */
    private List<BaseView> getFigureStessoSemeNelTableau() {
        List<BaseView> figure = new ArrayList<>();
        Carta cartaInCimaPozzo = mazzoContainer.getPozzoView().getCartaInCima();
        if (cartaInCimaPozzo != null && cartaInCimaPozzo.isFigura()) {
            figure.add(mazzoContainer.getPozzoView());
            List<TableauBaseView> tableaus = tavolo.getTableaus();
            for (TableauBaseView tableau : tableaus) {
                Carta cartaInCima = tableau.getCartaInCima();
                if (cartaInCima != null && cartaInCima.isFigura() && cartaInCima.getSeme().equals(cartaInCimaPozzo.getSeme())) {
                    figure.add(tableau);
                }
            }
        }
        return figure;
    }

    /**
     * Acts only on exactly three bases, the pozzo plus two tableaus; any other size goes straight
     * to verificaFine.
     */
    private void pulisciAndVerifica(final List<BaseView> figure, final Callable callback) {
        if (figure.size() == 3) {
            tavolo.setEnabled(false); // blocco l'interazione
            // The removal starts after 350 ms on a Timer thread and is posted back with
            // runOnUiThread, because Android views may only be changed on the UI thread.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Index 2 moves onto the pozzo at index 0 first, and index 1 moves
                            // only in the end callback of that animation, so the two animations
                            // never overlap.
                            figure.get(2).getCartaViewInCima().spostaVersoAltraBaseConAnimazione(figure.get(0), new CartaV4View.OnAnimationEnd() {

                                @Override
                                public void callback() {
                                    figure.get(2).rimuoviCartaInCima();
                                    // qui la terzo l'ho già tolta
                                    figure.get(1).getCartaViewInCima().spostaVersoAltraBaseConAnimazione(figure.get(0), new CartaV4View.OnAnimationEnd() {

                                        @Override
                                        public void callback() {
                                            figure.get(1).rimuoviCartaInCima();
                                            // Once both tableau cards are gone, a single pop of
                                            // the pozzo clears its face card.
                                            figure.get(0).rimuoviCartaInCima();

                                            // Recomputes from the current table, since removing
                                            // the pozzo top may expose another face card. A fresh
                                            // triple recurses with the same callback; otherwise
                                            // the callback, if any, or verificaFine ends the
                                            // chain.
                                            List<BaseView> figure = getFigureStessoSemeNelTableau();
                                            if (figure.size() == 3) {
                                                pulisciAndVerifica(figure, callback);
                                            } else if (callback != null) {
                                                // Errors from the callback are logged and sent to
                                                // analytics, so they don't escape the animation
                                                // callback.
                                                try {
                                                    callback.call();
                                                } catch (Exception e) {
                                                    Log.w(TAG, "errore durante la callback di rimozione carte", e);
                                                    FBAnalytics.inviaEccezione(getApplicationContext(), "RIMOZIONE_CARTE", e);
                                                }
                                            } else {
                                                verificaFine();
                                            }
                                        }
                                    });
                                }
                            });
                            // Runs right after the first animation is started, before any card has
                            // been removed.
                            tavolo.resettaUltimaMossa();
                        }
                    });
                }
            };
            new Timer().schedule(task, 350L);
        } else {
            verificaFine();
        }
    }

    @Override
    protected void popolaTableau() {

        Carta[] carte = new Carta[8]; // 8 perchè sono le carte in tableau
        for (int i = 0; i < 8; i++) {
            carte[i] = mazzo.prendiCartaInCimaAlMazzo();
        }

        // regola: se nel tableau compaiono 4 quattro o tre figure dello stesso seme
        // le carte devono essere rimescolate
        boolean ripesca = contieneQuattroQuattro(carte) || checkFigure(carte);

        // Each pass returns the eight cards, reshuffles and draws again. The loop ends only on a
        // draw with neither four 4s nor a same-suit face-card triple.
        while (ripesca) {
            this.rimescola(carte);
            for (int i = 0; i < 8; i++) {
                carte[i] = mazzo.prendiCartaInCimaAlMazzo();
            }
            ripesca = contieneQuattroQuattro(carte) || checkFigure(carte);
        }

        List<TableauBaseView> tableaus = tavolo.getTableaus();
        // Cards are assigned by tableau position, with carte[i] going to the i-th tableau, so the
        // tableau list must have at most eight entries.
        int i = 0;
        for (TableauBaseView tableau : tableaus) {
            tableau.aggiungiCartaInCima(carte[i++].scopri());
        }

        // dopo ogni mossa devo verificare se ci sono 3 figure dello stesso seme
        // devo associare una callback ad ogni mossa fatta
        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {

            @Override
            public void callback(BaseView srcPostSpostamento, BaseView destPostSpostamento) {

                // A null callback makes pulisciAndVerifica finish with verificaFine once no triple
                // remains.
                List<BaseView> figure = getFigureStessoSemeNelTableau();
                pulisciAndVerifica(figure, null);
            }
        });
    }

    @Override
    protected int getStatoSolitario() {
        // Four tableau tops showing a 4 return 1 before any other check.
        int count4 = 0;

        List<TableauBaseView> tableaus = tavolo.getTableaus();
        for (TableauBaseView tableau : tableaus) {
            Carta cartaInCima = tableau.getCartaInCima();
            if (cartaInCima != null && cartaInCima.getNumero() == 4) {
                count4++;
            }
        }
        // controllare la presenza di quattro in tableau
        if (count4 == 4) return 1;

        // Any card left in the tallone keeps the result at 0 without looking at the pozzo.
        int countCarteNeiMazzi = mazzoContainer.getTalloneView().quanteCarte();

        if (countCarteNeiMazzi > 0) return 0;

        // c'è ancora qualche possibilitá di movere?
        Carta cartaNelPozzo = mazzoContainer.getPozzoView().getCartaInCima();
        // With the tallone empty, the outcome rests on the pozzo top: if it is empty or some
        // tableau accepts it, the result is 0; otherwise it is -1.
        if (isSommabile(cartaNelPozzo)) return 0;

        return -1;
    }

    /**
     * A null card counts as playable, so an empty pozzo never causes a loss by itself. Otherwise
     * the method returns true as soon as one tableau's isCartaAggiungibile accepts the card.
     */
    private boolean isSommabile(final Carta cartaInCima) {
        if (cartaInCima == null) return true;

        List<TableauBaseView> tableaus = tavolo.getTableaus();
        for (TableauBaseView tableau : tableaus) {
            tableau.getCartaViewInCima();
            if (tableau.isCartaAggiungibile(cartaInCima)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isSpeciale() {
        // A win in 20 moves or fewer qualifies; 21 moves does not.
        return isPartitaTerminataConVittoria() && this.getNumeroMosse() <= 20;
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {

            @Override
            public void callback(List<CartaV4View> cartaViews) {
                // dopo la discesa delle carte del tallone sul pozzo, occorre verificare
                // se ci sono 3 figure dello stesso seme, rimuoverle e contollare lo stato del solitario
                if (mazzoContainer.getPozzoView().getCartaInCima().isFigura()) {
                    List<BaseView> figure = getFigureStessoSemeNelTableau();
                    // This Callable runs when the removal chain finds fewer than three bases. Its
                    // pulisciAndVerifica call sees the same table, so it goes straight to
                    // verificaFine.
                    pulisciAndVerifica(figure, new Callable() {

                        @Override
                        public Object call() throws Exception {
                            pulisciAndVerifica(getFigureStessoSemeNelTableau(), this);
                            return null;
                        }
                    });
                } else {
                    verificaFine();
                }
            }
        };
    }

    /**
     * Layout with the pozzo on the right; the Sx method returns the left-hand layout.
     */
    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_somma8_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_somma8_activity_sx;
    }
}
