package com.lanralia.app.solitari.v4;

import android.util.Log;

public class CardMover {

    private static final String TAG = CardMover.class.getSimpleName();

    private boolean prossimo = true;
    private int spostate = 0;

    /**
     * Sposta, una alla volta, le carte in cima alla base d'origine verso l'altra base
     *
     * @param _baseFrom     la base di origine
     * @param _baseTo       la base di destinazione
     * @param quante        quante carte
     * @param _afterRunnable esegue il run al termine del processo
     */
    public void trasferisciCarteDaBaseABase(TavoloV4Layout tavolo, BaseView _baseFrom, BaseView _baseTo, int quante, final Runnable _afterRunnable) {
        // The worker thread only sequences the moves; each move runs on the UI thread, and the
        // next one starts only after the previous one's completion callback.
        new Thread(() -> {
            while (spostate < quante) {
                // prossimo is read here outside the lock and set in the callback under it; the
                // loop spins while it is false.
                if (prossimo) {
                    prossimo = false;
                    tavolo.solitarioActivity.runOnUiThread(() -> {
                        _baseFrom.getCartaViewInCima().trasferisciVersoAltraBasePerCompletamentoAutomatico(_baseTo, () -> {
                            synchronized (CardMover.this) {
                                prossimo = true;
                                spostate++;
                                if (spostate == quante && _afterRunnable != null) {
                                    // The final runnable runs on the thread that calls the
                                    // completion callback, before the waiting worker is woken.
                                    _afterRunnable.run();
                                }
                                CardMover.this.notify();
                            }
                        });
                    });
                    try {
                        // Waits under the lock until the callback has set prossimo; if it is
                        // already set, no wait is needed.
                        synchronized (CardMover.this) {
                            while (!prossimo) {
                                CardMover.this.wait();
                            }
                        }
                    } catch (InterruptedException _e) {
                        Log.e(TAG, "errore durante lo spostamento", _e);
                        // After an interrupt the loop continues with prossimo still false, so it
                        // keeps spinning until the pending move's callback sets it again.
                        tavolo.setEnabled(true);
                    }
                }
            }
        }).start();
    }


}
