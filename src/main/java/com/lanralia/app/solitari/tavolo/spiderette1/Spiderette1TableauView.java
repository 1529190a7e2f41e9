/*
 * Implements one tableau column for this Spiderette game. It decides which cards may be dropped on
 * it and keeps touch enabled only on the run of descending face-up cards at the top. It also
 * watches every card placed on top. Once setInitFinished(true) has been called, an ace landing on
 * top triggers a check of the top 13 cards. If they form an unbroken descending run, they move to
 * the first free NeutralBaseView, and that base is registered with Spiderette1Tavolo so undo can
 * empty it.
 */
package com.lanralia.app.solitari.tavolo.spiderette1;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CardMover;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class Spiderette1TableauView extends TableauBaseConCodaView implements BaseView.OnCartaAggiunta {

    /**
     * Gate for callback: while false, cards placed on top never trigger the sequence check, so the
     * deal itself cannot start a transfer.
     */
    private boolean initFinished = false;

    public Spiderette1TableauView(Context context) {
        super(context);
    }

    public Spiderette1TableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spiderette1TableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    @Override
    protected void init() {
        super.init();
        // Registers this view as its own listener, so every card added on top reaches callback
        // below.
        setOnCartaAggiuntaInCima(this);
    }

    /**
     * An empty column accepts any card and a face-down top accepts none. Otherwise the new card
     * must be exactly one lower, with suit ignored: a 5 may go on a 6, but not on a 7 or on a
     * face-down 6.
     */
    @Override
    public boolean puoAggiungere(Carta c) {
        CartaV4View cartaV4ViewInCima = getCartaViewInCima();

        if (cartaV4ViewInCima == null) {
            return true;
        }

        Carta carta = cartaV4ViewInCima.getCarta();

        if (!carta.isScoperta()) {
            return false;
        }

        return carta.getNumero() - c.getNumero() == 1;
    }

    /**
     * Walks from the top card down, comparing each card with the one above it. The lower card
     * stays touchable while it is face up and one higher, so a whole run can be picked up from it.
     * The first face-down or out-of-order card is disabled, and so is every card beneath it.
     * Example, bottom to top: 9 face down, 8, 7, 5. Since 7 is not 5+1, the cards 7, 8 and 9 are
     * all disabled. The top card's own listener is not changed here.
     */
    private void aggiustaTouchListener() {
        boolean foundCartaErrata = false;

        for (int i = carte.size() - 1; i >= 0; i--) {
            CartaV4View cartaV4View = carte.get(i);

            if (i > 0) {
                CartaV4View carteV4ViewPrecedente = carte.get(i - 1);

                if (foundCartaErrata) {
                    carteV4ViewPrecedente.disattivaTouchListener();
                    continue;
                }

                if (carteV4ViewPrecedente.isScoperta()) {
                    if             (carteV4ViewPrecedente.getCarta().getNumero() == (cartaV4View.getCarta().getNumero() + 1)) {
                        carteV4ViewPrecedente.attivaTouchListener();
                    } else {
                        carteV4ViewPrecedente.disattivaTouchListener();
                        foundCartaErrata = true;
                    }
                } else {
                    carteV4ViewPrecedente.disattivaTouchListener();
                    foundCartaErrata = true;
                }
            }
        }
    }

    @Override
    public Carta rimuoviCartaInCima() {
        Carta carta = super.rimuoviCartaInCima();

        // Recomputed after each removal, because the card now on top may extend the touchable run
        // further down.
        aggiustaTouchListener();

        return carta;
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        CartaV4View cartaV4View = super.aggiungiCartaInCima(carta);

        cartaV4View.overrideDurataBaseAnimazioneTrasferisci(250);

        // Touch state is refreshed after every addition, so a card that breaks the run locks the
        // cards below it.
        aggiustaTouchListener();

        return cartaV4View;
    }

    @Override
    public void callback(final CartaV4View aggiunta) {
        if (!initFinished) {
            return;
        }

        // an ace closing a full sequence moves the 13 cards to a free sequence base
        if (aggiunta.getCarta().getNumero() == 1) {
            // The table stays disabled while the run is checked and for the whole transfer, so no
            // move can touch these cards meanwhile.
            tavolo.setEnabled(false);

            if (checkSequenza()) {
                // The 200 ms delay starts the transfer on the main thread after the ace has been
                // added.
                postDelayed(() -> {
                        final NeutralBaseView sequenzaLibera = getSequenzaLibera();

                        // The tag marks the base as taken, so getSequenzaLibera skips it while it
                        // is still empty during the transfer. Undo in Spiderette1Tavolo clears the
                        // tag.
                        sequenzaLibera.setTag("OCCUPATA");

                        // After all 13 cards arrive, the base is recorded for undo and the
                        // activity checks whether the game ended. Only then is the table enabled
                        // again.
                        new CardMover().trasferisciCarteDaBaseABase(tavolo, Spiderette1TableauView.this, sequenzaLibera, 13, () -> {
                            ((Spiderette1Tavolo) tavolo).impostaSequenzaForUndo(sequenzaLibera);

                            solitarioV4Activity.verificaFine();

                            tavolo.setEnabled(true);
                        });
                }, 200);
            } else {
                tavolo.setEnabled(true);
            }
        }
    }

    /**
     * Returns the first NeutralBaseView in getBasi order that is untagged and empty, or null when
     * none qualifies.
     */
    private NeutralBaseView getSequenzaLibera() {
        for (BaseView base : tavolo.getBasi()) {
            if (base instanceof NeutralBaseView &&
                base.getTag() == null &&
                base.isVuota()) {
                return (NeutralBaseView) base;
            }
        }
        return null;
    }

    /**
     * Checks that the top 13 cards form a face-up run descending by one, comparing 12 adjacent
     * pairs. With exactly 13 cards, i runs from 12 down to 1 and compares indices 11/12 down to
     * 0/1, so an ace on top means king through ace. Suit is not compared here.
     */
    private boolean checkSequenza() {
        if (carte.size() < 13) {
            return false;
        }

        for (int i = carte.size() - 1; i >= (carte.size() - 12); i--) {
            CartaV4View cartaV4View = carte.get(i);
            CartaV4View carteV4ViewPrecedente = carte.get(i - 1);

            if (carteV4ViewPrecedente.getCarta().isCoperta() ||
                carteV4ViewPrecedente.getCarta().getNumero() != (cartaV4View.getCarta().getNumero() + 1)) {
                return false;
            }
        }
        return true;
    }
}
