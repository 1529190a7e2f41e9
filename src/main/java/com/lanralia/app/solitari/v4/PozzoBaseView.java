package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;

import java.util.List;

/**
 * Pozzo: riceve scoperte le carte girate dal tallone; di norma il giocatore non vi appoggia carte.
 */
public class PozzoBaseView extends BaseView {

    protected MazzoContainer mazzoContainer;

    public PozzoBaseView(Context context) {
        super(context);
    }

    public PozzoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PozzoBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setMazzoContainer(MazzoContainer mazzoContainer) {
        this.mazzoContainer = mazzoContainer;
    }

    /**
     * Aggiunge in cima, nell'ordine, le carte girate dal tallone
     */
    protected void aggiungiCarteInCima(List<Carta> daAggiungere) {
        for (Carta carta : daAggiungere) {
            aggiungiCartaInCima(carta);
        }
    }

    /**
     * Posizione (x, y) che avrà la prossima carta aggiunta, usata come meta delle animazioni
     */
    public float[] getPosizioneProssimaCarta() {
        int quante = quanteCarte();
        // With offsetX 30 and 2 cards held, the next card goes 30 / 3 * 2 = 20 left of the base.
        return new float[]{getX() - offsetX / (quante + 1) * quante, getY() - offsetY / (quante + 1) * quante};
    }

    /**
     * Distacco orizzontale tra una carta del pozzo e la successiva
     */
    public float getScostamentoCarte() {
        return currentOffsetX;
    }

    public List<CartaV4View> getCarteViews() {
        // The base's own list, not a copy. giraCarte copies the part it keeps.
        return carte;
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        // The player cannot drop cards here.
        return false;
    }
}
