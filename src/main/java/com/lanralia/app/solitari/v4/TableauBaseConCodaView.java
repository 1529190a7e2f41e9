package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanralia.app.solitari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tableau whose cards form a fanned pile; a card plus every card above it (its "coda") can be
 * dragged or moved together.
 */
public class TableauBaseConCodaView extends TableauBaseView {

    protected int sogliaCarte;

    public TableauBaseConCodaView(Context context) {
        super(context);
    }

    public TableauBaseConCodaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableauBaseConCodaView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Estrae e imposta gli attributi XML specifici di questa base dalla chiave TableauBaseConCodaView del file attr.xml
     */
    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        super.setChildAttrs(attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TableauBaseConCodaView);

        // With no attribute set the pile is compacted only once it holds more than 5 cards.
        this.sogliaCarte = a.getInt(R.styleable.TableauBaseConCodaView_sogliaCarte, 5);
    }

    /**
     * Posiziona le carte sovrapposte in base al loro indice, riducendo la scopertura quando il loro
     * numero supera la soglia.
     * Questo metodo viene invocato ogni volta che è necessario il riposizionamento delle carte stesse
     */
    @Override
    protected void posizionaCarte() {
        // Posiziono le carte impilate aggiungendo una leggera scopertura a ciascuna (x,y)
        float oldOffsetX = currentOffsetX;
        float oldOffsetY = currentOffsetY;

        // Above the threshold the fan offset shrinks by a factor 1.5, truncated to int: e.g.
        // offsetY 30 becomes 20, offsetY 10 becomes 6.
        if (carte.size() > sogliaCarte) {
            currentOffsetX = (int) (offsetX / 1.5);
            currentOffsetY = (int) (offsetY / 1.5);
        } else {
            currentOffsetX = offsetX;
            currentOffsetY = offsetY;
        }

        int index = 0;
        for (CartaV4View vista : carte) {
            // Each card is shifted by the difference between the old and new offset times its
            // index, so card 0 never moves and card 3 moves by 3*(old-new); repeated calls with an
            // unchanged size leave positions as they are.
            vista.setX(vista.getX() + (oldOffsetX * index) - (currentOffsetX * index));
            vista.setY(vista.getY() + (oldOffsetY * index) - (currentOffsetY * index));
            index++;

            // Covered cards are never re-enabled here, but an already active listener on a covered
            // card is not turned off either.
            if (!scoperteTouchable) {
                vista.disattivaTouchListener();
            } else {
                // Attivo il touch solo sulle carte scoperte
                if (vista.getCarta().isScoperta()) {
                    vista.attivaTouchListener();
                }
            }
        }
    }

    /**
     * Restituisce tutte le CartaV4View potenzialmente della coda della carta richiesta
     *
     * @param carta sorgente per la composizione della coda
     * @return coda calcolata
     */
    public List<CartaV4View> getCodaCarte(CartaV4View carta) {
        // Only cards strictly after the given one are returned; if the card is not in this base,
        // or it is the top card, the list is empty.
        boolean trovata = false;
        List<CartaV4View> result = new ArrayList<>();

        for (CartaV4View vista : carte) {
            if (trovata) {
                result.add(vista);
            }
            // Comparison is by reference, so the exact view instance must be passed, not an
            // equivalent card.
            if (vista == carta) {
                trovata = true;
            }
        }

        return result;
    }

    /**
     * Restituisce tutte le CartaV4View scoperte di questa base
     *
     * @return elenco di carte scoperte calcolato
     */
    public List<CartaV4View> getCarteScoperte() {
        List<CartaV4View> result = new ArrayList<>();

        for (CartaV4View vista : carte) {
            if (vista.isScoperta()) {
                result.add(vista);
            }
        }

        return result;
    }

}
