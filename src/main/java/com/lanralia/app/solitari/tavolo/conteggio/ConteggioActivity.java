/*
 * Runs a counting solitaire in which one Counter holds the value, from 1 to 10, that a card must
 * match to go onto the sequence view, and a second Counter shows the sum of the cards already in
 * the sequence. Each time cards on top of the stock are turned, the first counter steps up by one
 * and wraps from 10 to 1. Moving a card onto the sequence refreshes the sum, and once the stock is
 * empty it also steps the counter back by one. Undo reverses these updates.
 */
package com.lanralia.app.solitari.tavolo.conteggio;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.List;

public class ConteggioActivity extends SolitarioV4ConMazzoActivity {

    private ConteggioSequenzaView sequenza;
    private Counter counter;
    private Counter conteggio;

    @Override
    protected void popolaTableau() {
        // These lookups must run before the callbacks below fire, since every callback and
        // ConteggioSequenzaView read these fields.
        sequenza = (ConteggioSequenzaView) findViewById(R.id.sequenza);
        counter = (Counter) findViewById(R.id.counter);
        conteggio = (Counter) findViewById(R.id.conteggio);

        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {
            @Override
            public void callback(final BaseView srcPostSpostamento, final BaseView destPostSpostamento) {
                if (destPostSpostamento instanceof ConteggioSequenzaView) {
                    // The sum is recomputed from the sequence's cards each time rather than
                    // adjusted, so it stays right whichever card moved.
                    conteggio.setCounter(getConteggio());

                    if (mazzoContainer.getTalloneView().quanteCarte() == 0) {
                        // This goes through setCounter, so unlike dec() it does not wrap: a
                        // counter at 1 becomes 0, which draws no number.
                        counter.setCounter(counter.getCounter() - 1);
                    }
                }
            }
        });

        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(final BaseView srcPostUndo, final BaseView destPostUndo) {
                // Every undo refreshes the sum, whatever pile the card came from or went to.
                conteggio.setCounter(getConteggio());

                // A card went back onto the stock, so the last turn is reversed. With an empty
                // waste the counter is cleared to 0, otherwise dec() moves it back, for example
                // from 1 to 10.
                if (srcPostUndo instanceof TalloneBaseView) {
                    if (mazzoContainer.getPozzoView().quanteCarte() == 0) {
                        counter.setCounter(0);
                        counter.invalidate();
                    } else {
                        counter.dec();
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
                // Runs once per turn, whatever number of cards the list holds.
                counter.inc();
            }
        };
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_conteggio_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_conteggio_activity_sx;
    }

    @Override
    protected boolean isSpeciale() {
        // For example, sequence cards 10, 10, 10 and 10 give 40 and count as special, while a sum
        // of 39 does not.
        return getConteggio() >= 40;
    }

    // 0 = game still open, 1 = won, -1 = no moves left
    @Override
    protected int getStatoSolitario() {
        // While the stock still holds cards, another turn is always possible.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }

        // A waste top card equal to the counter can still go onto the sequence, because
        // puoAggiungere accepts exactly that number. For example, a counter of 7 and a waste 7
        // keep the game open.
        if (!mazzoContainer.getPozzoView().isVuota() && mazzoContainer.getPozzoView().getCartaInCima().getNumero() == counter.getCounter()) {
            return 0;
        }

        // With no move left, the sum decides: 24 or more is a win, so 23 is a loss.
        if (getConteggio() >= 24) {
            return 1;
        } else {
            return -1;
        }
    }

    private int getConteggio() {
        return sequenza.getConteggio();
    }

    public Counter getCounter() {
        return counter;
    }

    public Counter getCounterConteggio() {
        return conteggio;
    }

    @Override
    public boolean mosseSuggeribili() {
        // Returning false turns off move hints for this game.
        return false;
    }
}
