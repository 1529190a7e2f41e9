/*
 * Extends the drag-and-drop and automatic moves of the table so that a card taken from a
 * TableauBaseConCodaView carries along its tail, the views stacked after it as returned by
 * getCodaCarte. During a drag the tail follows the dragged card; on drop the card and tail are
 * either added to the destination and removed from the source, or put back in their pile.
 * internalAzioneAutomatica moves a card at once when exactly one base can take it, otherwise it
 * highlights every candidate and returns their count, and finalizzaAzioneAutomatica later
 * completes the move to the base the user picked, using candidataSrc. The spostaCoda attribute
 * decides whether a card with a tail may leave its pile at all.
 */
package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.List;

public class TavoloV4LayoutConCode extends TavoloV4Layout {

    /**
     * When false, a card with cards after it in its pile can neither be dropped elsewhere nor
     * moved automatically; read from XML, default true.
     */
    private boolean spostaCoda;

    public TavoloV4LayoutConCode(Context context) {
        super(context);
    }

    public TavoloV4LayoutConCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TavoloV4LayoutConCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Estrae e imposta gli attributi XML specifici di questo tavolo dalla chiave TavoloV4LayoutConCode del file attr.xml
     */
    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TavoloV4LayoutConCode);

        // Default true allows moving sequences.
        this.spostaCoda = a.getBoolean(R.styleable.TavoloV4LayoutConCode_spostaCoda, true);
        // The TypedArray is handed back once spostaCoda has been read.
        a.recycle();
    }

    @Override
    protected void onCartaDrop(View view, DragEvent dragEvent) {
        Log.i(TAG, "DROP");

        CartaV4View vistaManaged = (CartaV4View) dragEvent.getLocalState();
        // A null result leads to the snap-back branches below; a non-null one is the base that
        // receives the cards.
        BaseView valida = getDestinazioneValida(vistaManaged);

        if (vistaManaged == null) {
            return;
        }

        vistaManaged.callDrop();

        if ((vistaManaged).getBase() instanceof TableauBaseConCodaView) {
            // The tail is every view after the dragged one: in a pile A, B, C, D, dragging B gives
            // C and D, while dragging D gives an empty list.
            List<CartaV4View> coda = ((TableauBaseConCodaView) vistaManaged.getBase()).getCodaCarte(vistaManaged);

            // Se la carta ha delle sotto carte e la coda non è spostabile => Boomerang sulla stessa
            // base (e non solo sulla carta in testa alla vista)
            if (coda.size() > 0 && (!spostaCoda || valida instanceof SequenzaBaseView)) {
                // Even with a valid destination, a multi-card move is refused when spostaCoda is
                // off or the target is a sequence; the card snaps back without animation and the
                // tail is restacked on it.
                vistaManaged.tornaAllaBaseSenzaAnimazione();

                int index = 1;
                for (CartaV4View vista : coda) {
                    vista.setX(vistaManaged.getX());
                    // Tail card number index sits index offsets from the dragged card: with Y 400
                    // and currentOffsetY 20, the first goes to 380 and the second to 360.
                    vista.setY(vistaManaged.getY() - ((vistaManaged.getBase()).getCurrentOffsetY() * index));

                    // Riattivo il touch listener che era stato disattivato durante il trascinamento
                    if (vistaManaged.getBase().scoperteTouchable) {
                        vista.attivaTouchListener();
                    }
                    index++;
                }

                // Returning here skips the move below, so nothing is recorded or counted.
                return;
            }
        }

        if (valida != null) {

            // The move is recorded while the card is still on its source, and the source is kept
            // in sorgente for the callback.
            impostaUltimaMossa(vistaManaged.getBase(), valida);

            BaseView sorgente = vistaManaged.getBase();

            // Spostamento da un tableau con coda: insieme alla carta si sposta anche la sua coda
            if (vistaManaged.getBase() instanceof TableauBaseConCodaView) {
                // The tail is taken as its own list before anything moves, so removing views from
                // the source does not disturb the loop; the destination gets the dragged card
                // first and then each tail card in pile order.
                List<CartaV4View> coda = ((TableauBaseConCodaView) vistaManaged.getBase()).getCodaCarte(vistaManaged);
                valida.aggiungiCartaInCima(vistaManaged.getCarta());
                Suoni.suonaDepositaCarta();

                for (CartaV4View vista : coda) {
                    valida.aggiungiCartaInCima(vista.getCarta());
                    // One removal per tail card plus the final one below takes exactly 1 +
                    // coda.size() cards off the source: a tail of 2 means three adds and three
                    // removals.
                    vistaManaged.getBase().rimuoviCartaInCima();
                }
                vistaManaged.getBase().rimuoviCartaInCima();

            } else {
                valida.aggiungiCartaInCima(vistaManaged.getCarta());
                vistaManaged.getBase().rimuoviCartaInCima();
                Suoni.suonaDepositaCarta();
            }
            linguettaOnTop();
            // After the cards land, the move counter grows, the table callback gets the source
            // captured before the move, hints are reset and the end of the game is checked last.
            solitarioActivity.incrementaNumeroMosse();

            // Eventuale callback specifica del tavolo
            if (onCartaSpostataCallback != null) {
                onCartaSpostataCallback.callback(sorgente, valida);
            }

            solitarioActivity.resettaSuggerimenti();
            solitarioActivity.verificaFine();

        } else if (vistaManaged.getBase() instanceof TableauBaseConCodaView) {
            // No base accepts the card: it returns without animation and its tail is laid out
            // again from its restored position.
            vistaManaged.tornaAllaBaseSenzaAnimazione();

            List<CartaV4View> coda = ((TableauBaseConCodaView) vistaManaged.getBase()).getCodaCarte(vistaManaged);
            int index = 1;

            for (CartaV4View vista : coda) {
                vista.setX(vistaManaged.getX());
                vista.setY(vistaManaged.getY() - ((vistaManaged.getBase()).getCurrentOffsetY() * index));

                // Riattivo il touch listener che era stato disattivato durante il trascinamento
                if (vistaManaged.getBase().scoperteTouchable) {
                    vista.attivaTouchListener();
                }
                index++;
            }
        } else {
            // Riporto la carta alla sua base iniziale
            vistaManaged.tornaAllaBaseConAnimazione();
        }
    }

    @Override
    protected void onCartaDragLocation(View view, DragEvent dragEvent) {
        Log.i(TAG, "DRAG LOCATION");
        // Sposto insieme anche la coda di carte
        CartaV4View vistaManaged = (CartaV4View) dragEvent.getLocalState();

        if (vistaManaged != null) {
            if ((vistaManaged).getBase() instanceof TableauBaseConCodaView) {
                // Raising the dragged card, then the menu, keeps the card above the table while
                // the menu stays above it; tail cards are raised after it in the loop.
                vistaManaged.bringToFront();
                apriMenu.bringToFront();
                // Subtracting the grip delta keeps the point where the card was grabbed under the
                // finger, instead of snapping its corner there.
                vistaManaged.setX(dragEvent.getX() - vistaManaged.getDeltaDragX());
                vistaManaged.setY(dragEvent.getY() - vistaManaged.getDeltaDragY());

                List<CartaV4View> coda = ((TableauBaseConCodaView) vistaManaged.getBase()).getCodaCarte(vistaManaged);
                int index = 1;

                for (CartaV4View vista : coda) {
                    // Tail cards stop taking touches while dragged; the drop and exit paths turn
                    // them back on.
                    vista.disattivaTouchListener();
                    vista.bringToFront();
                    vista.setX(dragEvent.getX() - vistaManaged.getDeltaDragX());
                    // Each tail card follows the dragged card's new Y, index offsets away, with
                    // the X of the touch point minus the same grip delta.
                    vista.setY(vistaManaged.getY() - ((vistaManaged.getBase()).getCurrentOffsetY() * index));
                    index++;
                }

            } else {
                // Cards from any other kind of base are dragged alone by the parent's logic.
                super.onCartaDragLocation(view, dragEvent);
            }
        }
    }

    @Override
    protected void onCartaDragExited(View view, DragEvent dragEvent) {
        super.onCartaDragExited(view, dragEvent);

        // Without a reported successful drop, the card goes back to its base with animation and
        // its tail is placed again relative to it, touches re-enabled.
        if (!dragEvent.getResult()) {
            CartaV4View vistaManaged = (CartaV4View) dragEvent.getLocalState();
            // Riporto la carta (e anche tutta la relativa coda) alla sua base iniziale
            vistaManaged.tornaAllaBaseConAnimazione();

            if ((vistaManaged).getBase() instanceof TableauBaseConCodaView) {
                List<CartaV4View> coda = ((TableauBaseConCodaView) vistaManaged.getBase()).getCodaCarte(vistaManaged);
                int index = 1;

                for (CartaV4View vista : coda) {
                    vista.setX(vistaManaged.getX());
                    vista.setY(vistaManaged.getY() - ((vistaManaged.getBase()).getCurrentOffsetY() * index));

                    vista.attivaTouchListener();

                    index++;
                }
            }
        }
    }

    @Override
    protected int internalAzioneAutomatica(final CartaV4View src) {
        BaseView baseSrc, dest;

        if ((src.getBase() instanceof TableauBaseConCodaView)) {
            List<CartaV4View> coda = ((TableauBaseConCodaView) src.getBase()).getCodaCarte(src);

            // Returning 0 with no candidates leaves the card where it is.
            if (coda.size() > 0 && !spostaCoda) {
                return 0;
            }
        }

        // Provo prima con le sequenze
        for (final SequenzaBaseView sequenza : sequenze) {
            // A sequence that takes the card directly wins at once, but only for a card with no
            // tail; the add and removal happen when the animation ends.
            if (sequenza.isCartaAggiungibileDirettamente(src.getCarta())
                    && !hasCoda(src)) {
                src.spostaVersoAltraBaseConAnimazione(sequenza, new CartaV4View.OnAnimationEnd() {
                    @Override
                    public void callback() {
                        Suoni.suonaDepositaCarta();
                        spostaCartaVersoAltraBase(src, sequenza);
                    }
                });
                return 0;

            } else if (sequenza.isCartaAggiungibile(src.getCarta())
                    && !hasCoda(src)) {
                // Sequences that only could take the card become candidates, then the pozzo, then
                // every tableau that accepts it.
                candidate.add(sequenza);
            }
        }

        if (pozzoBaseView != null && pozzoBaseView.isCartaAggiungibile(src.getCarta())) {
            candidate.add(pozzoBaseView);
        }

        for (TableauBaseView base : tableaus) {
            if (base.isCartaAggiungibile(src.getCarta())) {
                candidate.add(base);
            }
        }

        // Se candida solo 1 posto, allora vuol dire che non ho alternative e accetto quello
        if (candidate.size() == 1) {
            dest = candidate.get(0);
            baseSrc = src.getBase();

            // The move is recorded before any card changes base.
            impostaUltimaMossa(src.getBase(), dest);

            if (src.getBase() instanceof TableauBaseConCodaView) {
                Suoni.suonaDepositaCarta();

                List<CartaV4View> coda = ((TableauBaseConCodaView) src.getBase()).getCodaCarte(src);
                // A card with a tail moves together with it instantly, without animation; a lone
                // card is animated and moved in the callback.
                if (hasCoda(src)) {
                    dest.aggiungiCartaInCima(src.getCarta());

                    for (CartaV4View vista : coda) {
                        dest.aggiungiCartaInCima(vista.getCarta());
                        src.getBase().rimuoviCartaInCima();
                    }
                    src.getBase().rimuoviCartaInCima();

                    concludiAzioneAutomatica(baseSrc, dest);
                } else {
                    src.spostaVersoAltraBaseConAnimazione(dest, new CartaV4View.OnAnimationEnd() {
                        @Override
                        public void callback() {
                            dest.aggiungiCartaInCima(src.getCarta());
                            src.getBase().rimuoviCartaInCima();

                            concludiAzioneAutomatica(baseSrc, dest);
                        }
                    });
                }
            } else {
                src.spostaVersoAltraBaseConAnimazione(dest, new CartaV4View.OnAnimationEnd() {
                    @Override
                    public void callback() {
                        Suoni.suonaDepositaCarta();

                        dest.aggiungiCartaInCima(src.getCarta());
                        src.getBase().rimuoviCartaInCima();
                        concludiAzioneAutomatica(baseSrc, dest);
                    }
                });
            }
            // 0 tells the caller the move was made or started, so no choice is pending.
            return 0;
        } else {
            // Candido tutte le basi trovate, la scelta spetta all'utente
            for (BaseView base : candidate) {
                base.candida();
            }
            // Every candidate is highlighted and their count returned: two tableaus accepting the
            // card give 2, and none accepting gives 0 with nothing highlighted.
            return candidate.size();
        }
    }

    /**
     * True only for a card in a TableauBaseConCodaView with at least one card after it.
     */
    private boolean hasCoda(final CartaV4View src) {
        return (src.getBase() instanceof TableauBaseConCodaView
                && ((TableauBaseConCodaView) src.getBase()).getCodaCarte(src).size() > 0);
    }

    /**
     * Shared close of an automatic move, with the same bookkeeping order as a manual drop.
     */
    private void concludiAzioneAutomatica(BaseView sorgente, BaseView dest) {
        linguettaOnTop();
        solitarioActivity.incrementaNumeroMosse();

        // Eventuale callback specifica del tavolo
        if (onCartaSpostataCallback != null) {
            onCartaSpostataCallback.callback(sorgente, dest);
        }

        solitarioActivity.resettaSuggerimenti();
        solitarioActivity.verificaFine();
    }

    @Override
    protected void finalizzaAzioneAutomatica(final BaseView dest) {
        // Highlights are cleared first, so they go away even when no source card is pending.
        annullaCandidature();

        if (candidataSrc == null) {
            return;
        }

        // The source base is saved before the move for the callback of the animated branch.
        final BaseView baseSrc = candidataSrc.getBase();
        Suoni.suonaDepositaCarta();

        impostaUltimaMossa(candidataSrc.getBase(), dest);

        if (candidataSrc.getBase() instanceof TableauBaseConCodaView) {
            List<CartaV4View> coda = ((TableauBaseConCodaView) candidataSrc.getBase()).getCodaCarte(candidataSrc);

            // With a tail the move is done at once and candidataSrc is cleared right away; without
            // one it is cleared only when the animation ends, since the callback still reads it.
            if (hasCoda(candidataSrc)) {
                dest.aggiungiCartaInCima(candidataSrc.getCarta());

                for (CartaV4View vista : coda) {
                    dest.aggiungiCartaInCima(vista.getCarta());
                    candidataSrc.getBase().rimuoviCartaInCima();
                }
                candidataSrc.getBase().rimuoviCartaInCima();
                concludiAzioneAutomatica(candidataSrc.getBase(), dest);
                candidataSrc = null;

            } else {
                candidataSrc.spostaVersoAltraBaseConAnimazione(dest, new CartaV4View.OnAnimationEnd() {
                    @Override
                    public void callback() {
                        dest.aggiungiCartaInCima(candidataSrc.getCarta());
                        candidataSrc.getBase().rimuoviCartaInCima();

                        concludiAzioneAutomatica(baseSrc, dest);
                        candidataSrc = null;
                    }
                });
            }
        } else {
            candidataSrc.spostaVersoAltraBaseConAnimazione(dest, new CartaV4View.OnAnimationEnd() {
                @Override
                public void callback() {
                    dest.aggiungiCartaInCima(candidataSrc.getCarta());
                    candidataSrc.getBase().rimuoviCartaInCima();

                    // Read after the move, the base is still the source: a card view keeps the
                    // base it was made on.
                    concludiAzioneAutomatica(candidataSrc.getBase(), dest);
                    candidataSrc = null;
                }
            });
        }
    }

}
