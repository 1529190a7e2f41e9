/*
 * Stock for Castello. Redealing gathers every card from the four tableaus back onto the stock face
 * down, rather than taking cards from the waste. A turn is blocked while a tableau shows a face
 * card that some sequence pile would accept.
 */
package com.lanralia.app.solitari.tavolo.castello;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;

import java.util.ArrayList;
import java.util.List;

public class CastelloTalloneView extends TalloneBaseView {


    public CastelloTalloneView(Context context) {
        super(context);
    }

    public CastelloTalloneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastelloTalloneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void rimescolaPozzo(PozzoBaseView pozzValore) {
        // The waste argument is not read. Cards come from pozzo1 through pozzo4, each emptied top
        // first, and are pushed in that order, so the bottom card of pozzo4 ends on top of the
        // stock.
        CastelloActivity activity = (CastelloActivity) solitarioV4Activity;
        List<Carta> tutteNelTableau = new ArrayList<>();
        scaricaTableau(activity.pozzo1, tutteNelTableau);
        scaricaTableau(activity.pozzo2, tutteNelTableau);
        scaricaTableau(activity.pozzo3, tutteNelTableau);
        scaricaTableau(activity.pozzo4, tutteNelTableau);

        for (int i = 0; i < tutteNelTableau.size(); i++) {
            aggiungiCartaInCima(tutteNelTableau.get(i).copri());
        }
    }

    private void scaricaTableau(TableauBaseView pozzo, List<Carta> tutteNelTableau) {
        while (true) {
            // The loop ends when rimuoviCartaInCima returns null, that is, when the tableau is
            // empty.
            Carta carta = pozzo.rimuoviCartaInCima();
            if (carta == null) {
                break;
            }
            tutteNelTableau.add(carta);
        }
    }

    /**
     * The same face-card test as in CastelloTableauView, applied to the stock's cards.
     */
    boolean contieneFigure() {
        for (CartaV4View carta :
                carte) {
            if (carta.getCarta().getNumero() > 10) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean condizioneGiraCarte() {
        List<TableauBaseView> tableaus = tavolo.getTableaus();
        List<SequenzaBaseView> sequenze = tavolo.getSequenze();

        for (TableauBaseView tableau :
                tableaus) {
            Carta top = tableau.getCartaInCima();
            // Only face cards on tableau tops are checked; if any sequence accepts one, turning is
            // refused while that move is open.
            if (top != null && top.getNumero() > 10) {
                for (SequenzaBaseView sequenza :
                        sequenze) {
                    if (sequenza.puoAggiungere(top)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
