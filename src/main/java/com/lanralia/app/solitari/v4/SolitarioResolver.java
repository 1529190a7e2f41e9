package com.lanralia.app.solitari.v4;

/**
 * Completamento automatico: sposta una alla volta sulle sequenze le carte che vi possono andare,
 * finché ce ne sono.
 */
public class SolitarioResolver {

    /**
     * @throws InterruptedException dai resolver che attendono le animazioni in un altro thread
     */
    public void completa(final TavoloV4Layout tavolo, final OnSolitarioCompletato onSolitarioCompletato) throws InterruptedException {
        // The table stays disabled for the whole run. Only the final call of prossimaMossa, the
        // one that finds no move, enables it again.
        tavolo.setEnabled(false);
        prossimaMossa(tavolo, onSolitarioCompletato);
    }

    /**
     * Makes one move per call. The next search starts from the animation's end callback, so moves
     * never overlap and the table is scanned again after each move.
     */
    private void prossimaMossa(final TavoloV4Layout tavolo, final OnSolitarioCompletato onSolitarioCompletato) {
        for (final SequenzaBaseView sequenza : tavolo.getSequenze()) {
            for (BaseView base : tavolo.getBasi()) {
                final CartaV4View cima = base.getCartaViewInCima();
                // Cards already on a sequence are never moved to another sequence.
                if (!(base instanceof SequenzaBaseView) && cima != null && sequenza.isCartaAggiungibile(cima.getCarta())) {
                    cima.spostaVersoAltraBaseConAnimazione(sequenza, new CartaV4View.OnAnimationEnd() {
                        @Override
                        public void callback() {
                            tavolo.spostaCartaVersoAltraBasePerCompletamentoAutomatico(cima, sequenza);
                            prossimaMossa(tavolo, onSolitarioCompletato);
                        }
                    });
                    // Stops the scan here, and the chain goes on in the callback.
                    return;
                }
            }
        }
        tavolo.setEnabled(true);
        tavolo.linguettaOnTop();
        // Errore se, finite le mosse, il solitario non risulta vinto
        if (onSolitarioCompletato != null) {
            onSolitarioCompletato.callback(tavolo.getSolitarioActivity().getStatoSolitario() != 1);
        }
    }

    public interface OnSolitarioCompletato {
        void callback(boolean error);
    }
}
