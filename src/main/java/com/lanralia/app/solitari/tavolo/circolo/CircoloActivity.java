/*
 * Sets up the Circolo table and decides when the game is won or blocked. Four tableau piles each
 * get one face-up card from the deck, and one sequence pile starts empty. getStatoSolitario
 * returns 1 once the stock and all four piles are empty. It returns 0 while the stock has cards or
 * while any card can still be placed. It returns -1 when no such card is found. The view fields
 * must be bound by popolaTableau before getStatoSolitario or isSpeciale read them.
 */
package com.lanralia.app.solitari.tavolo.circolo;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

public class CircoloActivity extends SolitarioV4ConMazzoActivity {

    private CircoloTableauView cartaCircolo1;
    private CircoloTableauView cartaCircolo2;
    private CircoloTableauView cartaCircolo3;
    private CircoloTableauView cartaCircolo4;
    private CircoloSequenzaView circolo;

    /**
     * Each pile takes the current top of the deck and turns it face up with scopri(), so four
     * cards leave the deck here. The sequence view is only looked up; no card is added to it.
     */
    @Override
    protected void popolaTableau() {
        cartaCircolo1 = (CircoloTableauView) findViewById(R.id.circolo1);
        cartaCircolo1.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
        cartaCircolo2 = (CircoloTableauView) findViewById(R.id.circolo2);
        cartaCircolo2.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
        cartaCircolo3 = (CircoloTableauView) findViewById(R.id.circolo3);
        cartaCircolo3.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
        cartaCircolo4 = (CircoloTableauView) findViewById(R.id.circolo4);
        cartaCircolo4.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
        circolo = (CircoloSequenzaView) findViewById(R.id.circolo_sequenza);
    }

    /**
     * Always false, so this game offers no move hints.
     */
    @Override
    public boolean mosseSuggeribili() {
        return false;
    }

    @Override
    public int getStatoSolitario() {
        // While the stock still holds cards a move is always possible, so the piles are not
        // examined.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        } else {
            // The win test looks only at the stock and the four tableau piles; the sequence pile's
            // contents are not checked.
            if (mazzoContainer.getTalloneView().quanteCarte() == 0 && cartaCircolo1.isVuota() && cartaCircolo2.isVuota() && cartaCircolo3.isVuota() && cartaCircolo4.isVuota()) {
                return 1;
            } else {
                // An empty pile can yield a null top; controlloIncrociato skips null cards, so
                // empty piles simply take no part in the checks below.
                Carta carta1 = cartaCircolo1.getCartaInCima();
                Carta carta2 = cartaCircolo2.getCartaInCima();
                Carta carta3 = cartaCircolo3.getCartaInCima();
                Carta carta4 = cartaCircolo4.getCartaInCima();


                Carta[] cartas = new Carta[]{carta1, carta2, carta3, carta4};
                CircoloSequenzaView[] sequenze = new CircoloSequenzaView[]{circolo};
                CircoloTableauView[] circoli = new CircoloTableauView[]{cartaCircolo1, cartaCircolo2, cartaCircolo3, cartaCircolo4};

                // Checks whether any pile's top can go onto any of the four piles; a single
                // accepted card means the game can go on.
                boolean cartaDisponibile = controlloIncrociato(circoli, cartas);
                if (!cartaDisponibile) {
                    return 0;
                }

                // Checks whether any pile's top can extend the sequence.
                cartaDisponibile = controlloIncrociato(sequenze, cartas);
                if (!cartaDisponibile) {
                    return 0;
                }

                // The waste (pozzo) top is read only when it holds cards. It is tried on the
                // sequence first, then on the piles.
                if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
                    Carta carta = mazzoContainer.getPozzoView().getCartaViewInCima().getCarta();

                    cartaDisponibile = controlloIncrociato(sequenze, carta);
                    if (!cartaDisponibile) {
                        return 0;
                    }

                    cartaDisponibile = controlloIncrociato(circoli, carta);
                    if (!cartaDisponibile) {
                        return 0;
                    }
                }
            }
        }

        // Reached only when every check above found no legal placement.
        return -1;
    }

    /**
     * Returns true when no view accepts any non-null card, so true means blocked. It stops at the
     * first accepted pair. Example: tops 5 and 7, with the pile holding 7 accepting 6 but not 5,
     * gives true.
     */
    private boolean controlloIncrociato(CircoloTableauView[] carteV, Carta ...carte) {
        for (CircoloTableauView carV : carteV) {
            for (Carta carta : carte) {
                if (carta != null && carV.isCartaAggiungibile(carta)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same scan for sequence views; a separate overload is needed because the two view types are
     * passed as distinct array types.
     */
    private boolean controlloIncrociato(CircoloSequenzaView[] carteV, Carta ...carte) {
        for (CircoloSequenzaView carV : carteV) {
            for (Carta carta : carte) {
                if (carta != null && carV.isCartaAggiungibile(carta)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A win counts as special only if the sequence's bottom card is numbered 1. A null bottom view
     * or card gives false.
     */
    @Override
    protected boolean isSpeciale() {
        if (isPartitaTerminataConVittoria()) {
            CartaV4View cartaInFondo = circolo.getCartaViewInFondo();
            if (cartaInFondo != null) {
                Carta carta = cartaInFondo.getCarta();
                return carta != null && carta.getNumero() == 1;
            }
        }
        return false;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_circolo_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_circolo_activity_sx;
    }

    /**
     * Auto-completion is offered once the stock is empty and the waste is empty or holds a single
     * card. Every tableau must also pass tutteScoperteAndOrdinate.
     */
    @Override
    protected boolean verificaCompletamentoAutomatico() {
        return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta()
                &&
                tuttiTableausScopertiEOrdinati();
    }
}
