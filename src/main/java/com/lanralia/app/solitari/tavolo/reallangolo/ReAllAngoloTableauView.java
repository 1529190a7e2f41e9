/*
 * Tableau pile with two modes selected by cimaTouchable. With the flag false, the pile takes a
 * non-face card only when empty, and a J, Q or K only when empty and its anchor equals the card's
 * letter. With the flag true, it takes a card whose value plus its top equals 10, and
 * aggiungiCartaInCima then clears both cards. A lone 10 instead gets a touch callback that removes
 * it. match tells the activity whether an anchored pile shows its face card.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class ReAllAngoloTableauView extends TableauBaseView {

    /**
     * Letters compared with the pile's anchor and drawn as the pile's sign.
     */
    final private static String Q = "Q";
    final private static String K = "K";
    final private static String J = "J";

    /**
     * Stays empty until the layout listener copies the view tag; an empty anchor takes no face
     * card and always matches.
     */
    private String anchor = "";


    public ReAllAngoloTableauView(Context context) {
        super(context);
    }

    public ReAllAngoloTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReAllAngoloTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Piles start in placement mode. Horizontal shifts are cut to 40% and the vertical offset
        // is raised by half.
        cimaTouchable = false;
        shiftRight *= 0.4F;
        shiftLeft *= 0.4F;
        offsetY *= 1.5F;

        // The tag is read once, after the first layout; the listener then removes itself, and
        // invalidate redraws the pile so getSignForOnDraw shows the letter.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getTag() != null) {
                    anchor = getTag().toString();
                    invalidate();
                }
                DeprecationUtils.removeOnGlobalLayout(ReAllAngoloTableauView.this, this);

            }
        });
    }

    String getAnchor() {
        return anchor;
    }

    boolean isFigura(Carta carta) {
        // Numbers 11, 12 and 13 are the face cards J, Q and K.
        return carta.getNumero() == 13 || carta.getNumero() == 12 || carta.getNumero() == 11;
    }

    // Ancora corrispondente alla figura, stringa vuota per le altre carte
    String getAnchor(Carta carta) {
        switch (carta.getNumero()) {
            case 11: return J;
            case 12: return Q;
            case 13: return K;
            default: return "";
        }
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        if (!cimaTouchable) {
            if (!isFigura(carta)) {
                return carte.isEmpty();
            } else {
                if (carte.isEmpty() && getAnchor().equals(getAnchor(carta))) {
                    return true;
                } else {
                    for (TableauBaseView tableauView : tavolo.getTableaus()) {
                        if (tableauView != this) {
                            ReAllAngoloTableauView reAllAngoloTableauView = (ReAllAngoloTableauView) tableauView;
                            if (reAllAngoloTableauView.isVuota() && reAllAngoloTableauView.getAnchor().equals(getAnchor(carta))) {
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        } else {
            // Removal mode: carta != top stops a top from pairing with itself. For example, a top
            // of 3 accepts a 7, and a top of 5 accepts another pile's 5.
            return (getCartaInCima() != null && carta != getCartaInCima() && getCartaInCima().getNumero() + carta.getNumero() == 10);
        }
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta cartaDaAggiungere) {
        final CartaV4View cartaV4View = super.aggiungiCartaInCima(cartaDaAggiungere);
        CartaV4View cartaViewAggiunta = cartaV4View;

        // Due carte con somma 10 sulla stessa pila: vengono rimosse entrambe
        if (carte.size() == 2) {
            rimuoviCartaInCima();
            rimuoviCartaInCima();
            Suoni.suonaRimuoviCarta();
            cartaViewAggiunta = null;
        }  else {
            // Un 10 da solo si rimuove toccandolo
            if (carte.size() == 1 && cartaV4View.getCarta().getNumero() == 10) {
                // Tapping the 10 removes it and fires the moved callback with this pile as both
                // source and destination, so the activity's tableau branch decides the phase. A
                // move is then counted and the end is checked.
                cartaV4View.setOnDownCallback(new CartaV4View.OnDownCallback() {
                    @Override
                    public void onDown(CartaV4View cartaV4View) {
                        Suoni.suonaRimuoviCarta();

                        tavolo.resettaUltimaMossa();
                        rimuoviCartaInCima();
                        tavolo.callOnCartaSpostataCallback(ReAllAngoloTableauView.this, ReAllAngoloTableauView.this);
                        solitarioV4Activity.incrementaNumeroMosse();
                        solitarioV4Activity.verificaFine();
                    }
                });
            }
        }

        return cartaViewAggiunta;
    }

    // Utilizzato anche da ReAllAngoloActivity per capire se la partita è finita
    public boolean match() {
        // Unanchored piles always match. An empty anchored pile fails, and otherwise the top's
        // letter must equal the anchor; for example, anchor K with a Q on top gives false.
        if (anchor.equals("")) {
            return true;
        } else {
            Carta carta = getCartaInCima();
            if (carta == null) {
                return false;

            } else {
                return getAnchor().equals(getAnchor(carta));
            }
        }
    }

    @Override
    protected String getSignForOnDraw() {
        return anchor;
    }

}
