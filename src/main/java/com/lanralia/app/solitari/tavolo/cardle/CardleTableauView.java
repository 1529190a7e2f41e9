/*
 * Provides one guess slot: a tableau whose active flag, set by CardleActivity, marks the row being
 * played, and whose placed cards reopen the activity's picker when tapped.
 */
package com.lanralia.app.solitari.tavolo.cardle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CardleTableauView extends TableauBaseView {
    /**
     * Inactive slots draw the forbidden sign and are ignored by the activity's slot click handler.
     */
    private boolean active;

    public CardleTableauView(Context context) {
        super(context);
    }

    public CardleTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardleTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Each card added on top gets a click listener that opens the picker for this slot, so
        // tapping a placed card lets the player change it.
        setOnCartaAggiuntaInCima(new BaseView.OnCartaAggiunta() {
            @Override
            public void callback(CartaV4View aggiunta) {
                aggiunta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCardleActivity().showCardPicker(CardleTableauView.this);
                    }
                });
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    private CardleActivity getCardleActivity() {
        return (CardleActivity) getActivity();
    }

    // nessun segno se attivo, altrimenti il segno di divieto
    @Override
    protected String getSignForOnDraw() {
        return this.active ? "" : SIGN_FORBIDDEN;
    }

    /**
     * Returns false for every card; the picker fills the slot with aggiungiCartaInCima instead.
     */
    @Override
    public boolean puoAggiungere(Carta carta) {
        return false;
    }
}
