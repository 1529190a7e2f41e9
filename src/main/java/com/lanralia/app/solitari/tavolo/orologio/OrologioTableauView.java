/*
 * Clock position holding a single dealt card, rotated like the view, that takes no drops. The
 * player covers its card by clicking it when the waste's top card has the same number; the view
 * then clears the last recorded move and asks the activity to recheck the game state.
 */
package com.lanralia.app.solitari.tavolo.orologio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class OrologioTableauView extends TableauBaseView {

    private final OrologioActivity orologioActivity;

    public OrologioTableauView(Context context) {
        super(context);
        // solitarioV4Activity comes from the superclass constructor; the cast requires this view
        // to be placed inside an OrologioActivity.
        this.orologioActivity = (OrologioActivity) solitarioV4Activity;
    }

    public OrologioTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.orologioActivity = (OrologioActivity) solitarioV4Activity;
    }

    public OrologioTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.orologioActivity = (OrologioActivity) solitarioV4Activity;
    }

    @Override
    public CartaV4View aggiungiCartaInCima(final Carta carta) {
        final CartaV4View cv = super.aggiungiCartaInCima(carta);
        cv.setRotation(getRotation());
        // Dragging is turned off and click sounds silenced, so the click listener below is the
        // only way to act on the card.
        cv.disattivaTouchListener();
        cv.setSoundEffectsEnabled(false);
        final CartaV4View inCima = cv;
        cv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Carta cartaUltimaMossa = orologioActivity.getMazzoContainer().getPozzoView().getCartaInCima();
                if (cartaUltimaMossa == null) {
                    return;
                }
                // Example: a clock card numbered 5 is covered only while the waste shows a 5; any
                // other number leaves it face up.
                if (inCima.getCarta().getNumero() != cartaUltimaMossa.getNumero()) {
                    return;
                }

                // Togliamo la carta
                inCima.copriCartaConAnimazione(false, null);
                // Resettiamo l'ultima mossa
                solitarioV4Activity.getTavolo().resettaUltimaMossa();
                // Verifica stato del gioco
                solitarioV4Activity.verificaFine();
            }
        });
        return cv;
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        // Nessuna carta può essere aggiunta alle posizioni dell'orologio
        return false;
    }
}
