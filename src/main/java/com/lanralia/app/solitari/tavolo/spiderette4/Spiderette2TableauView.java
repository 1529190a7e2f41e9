/*
 * Implements one tableau column for the two-suit Spiderette game. Any card one lower than a
 * face-up top card may be dropped here regardless of suit. A run can be picked up, and counts as
 * complete, only while its cards also share one suit. Each card added on top reaches callback.
 * After setInitFinished(true), an ace that finishes 13 same-suit cards descending from king hands
 * those cards to the first free NeutralBaseView, which is then recorded in Spiderette2Tavolo for
 * undo.
 */
package com.lanralia.app.solitari.tavolo.spiderette4;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CardMover;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

public class Spiderette2TableauView extends TableauBaseConCodaView implements BaseView.OnCartaAggiunta {

    /**
     * False during the deal, so cards added then skip the ace check in callback.
     */
    private boolean initFinished = false;

    public Spiderette2TableauView(Context context) {
        super(context);
    }

    public Spiderette2TableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spiderette2TableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    @Override
    protected void init() {
        super.init();
        // This view listens to its own top additions, which is what drives callback.
        setOnCartaAggiuntaInCima(this);
    }

    /**
     * An empty column takes any card and a face-down top takes none. Otherwise the new card must
     * be one lower, in any suit: a 6 of denari fits on a 7 of spade.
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
     * Scanning down from the top, each lower card stays touchable only while it is face up, one
     * higher and of the same suit as the card above. The first card failing any of these, and
     * every card beneath it, lose touch. For example, an 8 of spade under a 7 of denari breaks the
     * run, so the 8 and everything under it are disabled.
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
                    if             (carteV4ViewPrecedente.getCarta().getNumero() == (cartaV4View.getCarta().getNumero() + 1) &&
                                    carteV4ViewPrecedente.getCarta().getSeme()   ==  cartaV4View.getCarta().getSeme()) {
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

        // Removing the top card can expose a longer same-suit run, so touch state is rebuilt.
        aggiustaTouchListener();

        return carta;
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        CartaV4View cartaV4View = super.aggiungiCartaInCima(carta);

        cartaV4View.overrideDurataBaseAnimazioneTrasferisci(250);

        // Adding a card of another suit makes the scan lock every card below the new top.
        aggiustaTouchListener();

        return cartaV4View;
    }

    @Override
    public void callback(final CartaV4View aggiunta) {
        if (!initFinished) {
            return;
        }

        // an ace closing a full same-suit sequence moves the 13 cards to a free sequence base
        if (aggiunta.getCarta().getNumero() == 1) {
            // The table stays disabled until the run is either moved or found incomplete.
            tavolo.setEnabled(false);

            if (checkSequenza()) {
                // The move starts 200 ms later through the view's message queue, once the ace has
                // been added.
                postDelayed(() -> {
                        final NeutralBaseView sequenzaLibera = getSequenzaLibera();

                        // The tag reserves the base so getSequenzaLibera will not hand it out
                        // again while it is empty. Undo clears the tag.
                        sequenzaLibera.setTag("OCCUPATA");

                        // The base is registered for undo, and the end check runs, only once all
                        // 13 cards have arrived.
                        new CardMover().trasferisciCarteDaBaseABase(tavolo, Spiderette2TableauView.this, sequenzaLibera, 13, () -> {
                            ((Spiderette2Tavolo) tavolo).impostaSequenzaForUndo(sequenzaLibera);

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
     * First untagged, empty NeutralBaseView in getBasi order, or null if none qualifies.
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
     * Compares the 12 adjacent pairs among the top 13 cards: each lower card must be face up, one
     * higher and of the same suit. With 14 cards, i runs from 13 down to 2, so the card at index 0
     * is never examined.
     */
    private boolean checkSequenza() {
        if (carte.size() < 13) {
            return false;
        }

        for (int i = carte.size() - 1; i >= (carte.size() - 12); i--) {
            CartaV4View cartaV4View = carte.get(i);
            CartaV4View carteV4ViewPrecedente = carte.get(i - 1);

            if (carteV4ViewPrecedente.getCarta().isCoperta() ||
                carteV4ViewPrecedente.getCarta().getNumero() != (cartaV4View.getCarta().getNumero() + 1) ||
                carteV4ViewPrecedente.getCarta().getSeme()   !=  cartaV4View.getCarta().getSeme()) {
                return false;
            }
        }
        return true;
    }

}
