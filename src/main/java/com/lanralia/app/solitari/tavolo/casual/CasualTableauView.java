/*
 * Tableau column for Casual. It tightens card spacing once it holds more than five cards. It
 * accepts a card onto an empty column, or onto a face-up top card exactly one higher of a
 * different suit.
 */
package com.lanralia.app.solitari.tavolo.casual;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CasualTableauView extends TableauBaseView {
  public CasualTableauView(Context context) {
    super(context);
  }

  public CasualTableauView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CasualTableauView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void posizionaCarte() {
    // Saves the previous spacing so each card can be moved by the change in spacing. With more
    // than five cards the offsets shrink to two thirds. For example, offsetY 30 becomes
    // (int)(30/1.5) = 20, and the card at index 3 moves up 3*(30-20) = 30 pixels.
    float startingXOffset = currentOffsetX;
    float startingYOffset = currentOffsetY;
    if (carte.size() > 5) {
      currentOffsetX = (int) (offsetX / 1.5);
      currentOffsetY = (int) (offsetY / 1.5);
    } else {
      currentOffsetX = offsetX;
      currentOffsetY = offsetY;
    }

    int i = 0;
    for (CartaV4View cartaViewConLintaRossa : carte) {
      cartaViewConLintaRossa.setX(cartaViewConLintaRossa.getX() + startingXOffset * i - currentOffsetX * i);
      cartaViewConLintaRossa.setY(cartaViewConLintaRossa.getY() + startingYOffset * i - currentOffsetY * i);
      ++i;
      // When face-up cards are not touchable, every card loses its listener. Otherwise only
      // face-up cards get one, and face-down cards keep whatever they had.
      if (!scoperteTouchable) {
        cartaViewConLintaRossa.disattivaTouchListener();
      } else {
        if (cartaViewConLintaRossa.getCarta().isScoperta()) {
          cartaViewConLintaRossa.attivaTouchListener();
        }
      }
    }
  }

  @Override
  public boolean puoAggiungere(Carta c) {
    CartaV4View cartaViewInCima = getCartaViewInCima();
    // An empty column takes any card. For example, a face-up 7 on top takes a 6 of any other suit,
    // but not a 6 of its own suit and not a card the column already contains.
    boolean puo = cartaViewInCima == null || (
        cartaViewInCima.getCarta() != null
            && cartaViewInCima.getCarta().isScoperta()
            && cartaViewInCima.getCarta().getNumero() - c.getNumero() == 1
            && !cartaViewInCima.getCarta().getSeme().equals(c.getSeme())
            && !contiene(c));

    return puo;
  }

}
