/*
 * Finishes a game automatically on a background thread. For each unfinished column it asks which
 * card comes next, finds that card face up on top of a base, and animates it there on the UI
 * thread. The worker then waits on the resolver's monitor until the animation callback sets
 * prossimo and notifies, so moves run one at a time. It reports an exception and throws when a
 * column can take no card or a full pass moves nothing. It calls onComplete with false once every
 * column is complete.
 */
package com.lanralia.app.solitari.tavolo.scorpione;

import android.util.Log;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.FBAnalytics;
import com.lanralia.app.solitari.v4.SolitarioResolver;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.List;

public class ScorpioneResolver extends SolitarioResolver {
    private static final String TAG = ScorpioneResolver.class.getName();
    /**
     * Flag shared by the worker thread and the animation callback; true means the last move has
     * finished and the next one may start.
     */
    private Boolean prossimo = true;

    /**
     * Returns true for an empty list as well.
     */
    private static boolean tableausComplete(List<TableauBaseView> tableaus) {
        for(TableauBaseView t: tableaus)
            if(!t.isCompleta())
                return false;

        return true;
    }

    /**
     * Looks only at the top card of each base, which must be face up; numero 0 or a null suit act
     * as wildcards. The first match in base order is returned.
     */
    private static CartaV4View trovaCartaNelTavolo(TavoloV4Layout tavolo, int numero, Seme seme) {
        for(BaseView base: tavolo.getBasi()) {
            CartaV4View v = base.getCartaViewInCima();
            if(v != null && v.getCarta().isScoperta()) {
                if(numero == 0 || v.getCarta().getNumero() == numero) {
                    if(seme == null || v.getCarta().getSeme().equals(seme))
                        return v;
                }
            }
        }

        return null;
    }

    @Override
    public void completa(final TavoloV4Layout tavolo, final OnSolitarioCompletato onComplete) throws InterruptedException {
        // Input is off before the worker starts, so the player cannot move cards during automatic
        // play.
        tavolo.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TableauBaseView> tableaus = tavolo.getTableaus();

                while(!tableausComplete(tableaus)){
                    // Each outer iteration runs one full pass over the columns; prossimo is true
                    // again when a pass ends, either from the last callback or from the reset
                    // before the throw below.
                    if(prossimo) {
                        prossimo = false;
                        boolean mosso = false;
                        for (final TableauBaseView t: tableaus) {
                            if (!t.isCompleta()) {
                                // For an empty column this is a king with no suit, so the lookup
                                // below accepts a king of any suit.
                                Carta c = t.prossimaCartaAggiungibile();
                                if (c == null) {
                                    RuntimeException e = new RuntimeException("Non è possibile aggiungere carte alla sequenza");
                                    FBAnalytics.inviaEccezione(tavolo.getContext(), "Completa solitario", e);
                                    throw e;
                                }
                                final CartaV4View v = trovaCartaNelTavolo(tavolo, c.getNumero(), c.getSeme());
                                // If the needed card is not face up on top of a base, this column
                                // is skipped on this pass and the outer loop tries again if another
                                // column received a card.
                                if(v != null) {
                                    mosso = true;
                                    prossimo = false;
                                    // The card view is touched only on the UI thread; the worker
                                    // blocks below until the animation ends.
                                    tavolo.getSolitarioActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.scopriCartaSenzaAnimazione(false);
                                            Utils.bringToFront(v);
                                            v.trasferisciVersoAltraBasePerCompletamentoAutomatico(t, new CartaV4View.OnAnimationEnd() {
                                                @Override
                                                public void callback() {
                                                    // Sets the flag and notifies under the same monitor
                                                    // the worker waits on, so the wake-up cannot slip in
                                                    // between the worker's check and its wait.
                                                    synchronized (ScorpioneResolver.this) {
                                                        prossimo = true;
                                                        tavolo.getSolitarioActivity().incrementaNumeroMosse();
                                                        ScorpioneResolver.this.notify();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    try {
                                        // The loop re-checks the flag after each wake-up; on
                                        // interrupt the error is logged and reported, and the pass
                                        // goes on.
                                        synchronized (ScorpioneResolver.this) {while (!prossimo) ScorpioneResolver.this.wait();}
                                    } catch (InterruptedException e) {
                                        Log.e(TAG, "err", e);
                                        FBAnalytics.inviaEccezione(tavolo.getContext(), "Completa solitario", e);
                                    }
                                }
                            }
                        }
                        // A pass with no move would repeat forever, so it ends here with an
                        // exception after resetting prossimo.
                        if (!mosso) {
                            prossimo = true;
                            RuntimeException e = new RuntimeException("Nessuna carta disponibile per la sequenza");
                            FBAnalytics.inviaEccezione(tavolo.getContext(), "Completa solitario", e);
                            throw e;
                        }
                    }
                }

                // Runs on the worker thread, not the UI thread.
                if(onComplete != null) onComplete.callback(false);
            }
        }).start();
    }
}
