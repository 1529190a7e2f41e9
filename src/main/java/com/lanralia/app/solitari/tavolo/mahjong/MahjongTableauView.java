/*
 * Shows one Mahjong pile and turns clicks on its top card into selections for MahjongActivity.
 * Only the top card has this view as its click listener: adding a card moves the listener from the
 * old top to the new one, and removing a card gives it back to the card beneath. Touch dragging is
 * switched off on these cards. A click on a removable card either selects this pile, deselects it,
 * or completes the pair when another pile is selected and the numbers match.
 */
package com.lanralia.app.solitari.tavolo.mahjong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class MahjongTableauView extends TableauBaseView implements View.OnClickListener {
    /**
     * The inherited activity cast to MahjongActivity; hosting the view in any other activity type
     * throws ClassCastException while it is built.
     */
    final MahjongActivity mahjongActivity;

    public MahjongTableauView(final Context context) {
        super(context);

        mahjongActivity = (MahjongActivity) solitarioV4Activity;
    }

    public MahjongTableauView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        mahjongActivity = (MahjongActivity) solitarioV4Activity;
    }

    public MahjongTableauView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mahjongActivity = (MahjongActivity) solitarioV4Activity;
    }

    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        super.setChildAttrs(attrs);

        offsetX = 0.05f;
        offsetY = 0.05f;
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        // The old top stops listening first, so only one card per pile reacts to clicks.
        CartaV4View cartaViewInCima = getCartaViewInCima();
        if(cartaViewInCima != null) {
            cartaViewInCima.setOnClickListener(null);
        }

        CartaV4View cartaView = super.aggiungiCartaInCima(carta);
        cartaView.disattivaTouchListener();
        cartaView.setOnClickListener(this);
        return cartaView;
    }

    @Override
    public Carta rimuoviCartaInCima() {
        Carta carta = super.rimuoviCartaInCima();

        // The card now on top, if any, becomes clickable but not draggable.
        CartaV4View cartaViewInCima = getCartaViewInCima();
        if(cartaViewInCima != null) {
            cartaViewInCima.disattivaTouchListener();
            cartaViewInCima.setOnClickListener(this);
        }

        return carta;
    }

    @Override
    public void onClick(View v) {
        if(v instanceof CartaV4View) {
            CartaV4View cartaView = (CartaV4View) v;

            // A click on a card that cannot be removed changes nothing, not even the hints.
            if(!mahjongActivity.isCartaRimuovibile(cartaView)){
                return;
            }

            MahjongTableauView source = mahjongActivity.getSource();

            if(source == null) {
                // Non ci sono source e target, allora questa è una source.
                cartaView.candida();
                mahjongActivity.setSource(this);
            } else if(source == this) {
                // Disattivo la candidatura della carta
                cartaView.annullaCandidatura();
                mahjongActivity.setSource(null);
            } else {
                // When the numbers differ nothing happens and the first pile stays selected.
                if(source.getCartaInCima() != null) {
                    if (source.getCartaInCima().getNumero() == cartaView.getCarta().getNumero()) {
                        mahjongActivity.setTarget(this);
                        mahjongActivity.rimuoviSourceAndTarget();
                    }
                }
            }

            // Hints are cleared after every click that passed the removability check, including
            // plain selection and deselection.
            mahjongActivity.resettaSuggerimenti();
        }
    }

    @Override
    protected void posizionaCarte() {
        final float curOffsetX = currentOffsetX;
        final float curOffsetY = currentOffsetY;

        int index = 0;
        for(final CartaV4View cartaView : carte){
            // The offset added and the offset subtracted cancel, so each card keeps its current x
            // and y.
            cartaView.setX(cartaView.getX() + (curOffsetX * index) - (curOffsetX * index));
            cartaView.setY(cartaView.getY() + (curOffsetY * index) - (curOffsetY * index));

            index++;

            // With scoperteTouchable false every card loses touch; otherwise only face-up cards
            // get it back and face-down ones are left as they are.
            if(!scoperteTouchable){
                cartaView.disattivaTouchListener();
                continue;
            }

            if(cartaView.getCarta().isScoperta()){
                cartaView.attivaTouchListener();
            }
        }
    }

    /**
     * Nothing may be dropped onto a Mahjong pile, so piles only shrink after the deal.
     */
    @Override
    public boolean puoAggiungere(Carta carta) {
        return false;
    }
}
