/*
 * Column rules and checks for Scorpione. A king opens an empty column, and any other card goes on
 * the card one higher in its suit, unless the column already holds it. A column is complete when
 * it holds exactly thirteen cards running from king down to ace in one suit. Helpers find cards by
 * number, suit and face state, name the next card wanted, and test whether each suit's cards are
 * face up and in falling order.
 */
package com.lanralia.app.solitari.tavolo.scorpione;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScorpioneTableauView extends TableauBaseConCodaView {

    public ScorpioneTableauView(Context context) {
        super(context);
    }

    public ScorpioneTableauView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScorpioneTableauView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        // Refuses a card that is already in this column.
        if(contiene(carta))
            return false;

        Carta c = getCartaInCima();

        if(c == null && carta.getNumero() == 13)
            return true;

        // Example: with the 9 of coins on top, only the 8 of coins is accepted; a king never goes
        // onto a card.
        return c != null && carta.getNumero() != 13 && c.getNumero() == carta.getNumero() + 1 && c.getSeme().equals(carta.getSeme());
    }

    @Override
    public boolean isCompleta() {
        // Needs exactly 13 cards, read from the bottom as 13, 12, ... 1, all in the suit of the
        // bottom card.
        if(quanteCarte() != 13)
            return false;

        int controlloNumero = 13;
        Seme seme = null;
        for(int i = 0; i < 13; i++) {
            Carta c = carte.get(i).getCarta();
            if(i == 0)
                seme = c.getSeme();
            if(c.getNumero() != controlloNumero || !c.getSeme().equals(seme))
                return false;
            controlloNumero--;
        }

        return true;
    }

    /**
     * Works like the waste view's search: the last match wins, and a null suit is a wildcard.
     */
    public int isCartaPresente(int numero, Seme seme, boolean scoperta) {
        boolean trovata = false;
        int index = -1;
        int indice = -1;

        for(CartaV4View v: carte) {
            indice++;
            if(seme == null && v.getCarta().getNumero() == numero && v.getCarta().isScoperta() == scoperta) {
                index = indice;
                trovata = true;
            }

            if(seme != null && v.getCarta().getNumero() == numero && v.getCarta().getSeme().equals(seme) && v.getCarta().isScoperta() == scoperta) {
                index = indice;
                trovata = true;
            }
        }

        if(!trovata)
            return -1;
        else
            return index;
    }

    @Override
    public Carta prossimaCartaAggiungibile() {
        // An empty column asks for a king with no suit, and an ace on top means nothing can
        // follow, giving null. Example: the 5 of cups on top asks for the 4 of cups.
        Carta c = getCartaInCima();

        if(c == null)
            return new Carta(null, 13);

        if(c.getNumero() == 1)
            return null;
        else
            return new Carta(c.getSeme(), c.getNumero() - 1);
    }

    @Override
    protected String getSignForOnDraw() {
        return "K";
    }

    @Override
    public boolean tutteScoperteAndOrdinate() {
        // An empty column counts as sorted.
        if(getCartaViewInFondo() == null)
            return true;

        // Groups cards by suit, keeping column order. Each group must be all face up and
        // non-increasing from bottom to top, so 9, 6, 2 of spades passes while 6 then 9 fails.
        Map<Seme, List<Carta>> places = new HashMap<Seme, List<Carta>>();
        places.put(Seme.DENARI, new ArrayList<Carta>());
        places.put(Seme.COPPE, new ArrayList<Carta>());
        places.put(Seme.BASTONI, new ArrayList<Carta>());
        places.put(Seme.SPADE, new ArrayList<Carta>());

        for(int i = 0; i < quanteCarte(); i++) {
            Carta c = carte.get(i).getCarta();
            places.get(c.getSeme()).add(c);
        }

        for(Seme s: places.keySet()) {
            List<Carta> temp = places.get(s);
            for(int i = 0; i < temp.size(); i++) {
                Carta c = temp.get(i);
                if(c.isCoperta())
                    return false;
                if(i <= temp.size() - 2) {
                    Carta successiva = temp.get(i + 1);
                    if(c.getNumero() < successiva.getNumero())
                        return false;
                }
            }
        }

        return true;
    }

    @Override
    public void debug() {
        // Logs every card of the column at error level under the tag DEBUG.
        Log.e("DEBUG", "SCORPIO");
        for(CartaV4View v: carte)
            Log.e("DEBUG", "" + v.getCarta());
        Log.e("DEBUG", "#################");
    }
}
