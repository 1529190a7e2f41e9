package com.lanralia.app.solitari.v4;

/**
 * Suggerimenti comuni: verso le sequenze, verso i tableau, verso il pozzo e infine il tallone.
 */
public class SuggeritoreMosseDefault extends SuggeritoreMosse {

    protected SuggeritoreMosseDefault(SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
    }

    @Override
    protected void trovaMosse() {
        // This order sets the suggestion priority, with sequences first and the tallone last.
        versoSequenze();
        versoTableau();
        versoPozzo();
        versoTallone();
    }

    /**
     * La carta in cima di ogni base che una sequenza accetta
     */
    protected void versoSequenze() {
        for (BaseView base : tavolo.getBasi()) {
            CartaV4View cima = base.getCartaViewInCima();
            for (SequenzaBaseView sequenza : tavolo.getSequenze()) {
                // Cards already on a sequence are never proposed. A card without an active touch
                // listener cannot be moved now.
                if (!(base instanceof SequenzaBaseView) && cima != null && cima.isTouchListenerAttivo() && sequenza.isCartaAggiungibile(cima.getCarta())) {
                    // Basta una sequenza per carta
                    aggiungiMossa(cima, sequenza);
                    break;
                }
            }
        }
    }

    /**
     * Ogni carta toccabile fuori dalle sequenze che un altro tableau accetta; non propone di spostare
     * un'intera pila su un tableau vuoto, se pilaSuTableauVuoto non lo chiede
     */
    protected void versoTableau() {
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            for (BaseView base : tavolo.getBasi()) {
                // Skips the target tableau itself and every sequence.
                if (base == tableau || base instanceof SequenzaBaseView) {
                    continue;
                }
                // Tries every card of the base, not only the top one.
                for (int i = 0; i < base.quanteCarte(); i++) {
                    CartaV4View carta = base.getCartaV4ViewAtIndex(i);
                    if (carta.isTouchListenerAttivo() && tableau.isCartaAggiungibile(carta.getCarta())
                            && (pilaSuTableauVuoto() || !(i == 0 && tableau.isVuota() && base instanceof TableauBaseView))) {
                        aggiungiMossa(carta, tableau);
                    }
                }
            }
        }
    }

    /**
     * @return vero se si propone anche di spostare un'intera pila su un tableau vuoto
     */
    protected boolean pilaSuTableauVuoto() {
        return false;
    }

    /**
     * La carta in cima di ogni base che il pozzo accetta
     */
    protected void versoPozzo() {
        PozzoBaseView pozzo = tavolo.pozzoBaseView;
        // Tables without a pozzo get no moves toward it.
        if (pozzo == null) {
            return;
        }
        for (BaseView base : tavolo.getBasi()) {
            CartaV4View cima = base.getCartaViewInCima();
            // The pozzo's own top card is excluded.
            if (base != pozzo && cima != null && cima.isTouchListenerAttivo() && pozzo.isCartaAggiungibile(cima.getCarta())) {
                aggiungiMossa(cima, pozzo);
            }
        }
    }

    /**
     * Girare il tallone, o una nuova distribuzione se il tallone è vuoto e ne restano
     */
    protected void versoTallone() {
        if (!(solitarioActivity instanceof SolitarioV4ConMazzoActivity)) {
            return;
        }
        MazzoContainer mazzoContainer = ((SolitarioV4ConMazzoActivity) solitarioActivity).getMazzoContainer();
        TalloneBaseView tallone = mazzoContainer.getTalloneView();
        // Proposed if the tallone has cards, or if it is empty while distributions remain and the
        // pozzo has cards. With an empty tallone the card is null, so the move is a tap.
        if (!tallone.isVuota() || (mazzoContainer.getDistribuzioniDisponibili() > 0 && !mazzoContainer.getPozzoView().isVuota())) {
            aggiungiMossa(tallone.getCartaViewInCima(), tallone);
        }
    }
}
