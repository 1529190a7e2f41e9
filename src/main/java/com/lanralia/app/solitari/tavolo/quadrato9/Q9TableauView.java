/*
 * A Quadrato 9 pile that accepts only strictly lower cards and counts as complete when it holds a
 * run descending one by one from 10. When five or more cards are stacked, it lays them out with
 * offsets shrunk by a factor of 1.5.
 */
package com.lanralia.app.solitari.tavolo.quadrato9;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class Q9TableauView extends TableauBaseView {

  public Q9TableauView(final Context context) {
    super(context);
  }

  public Q9TableauView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public Q9TableauView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  public boolean puoAggiungere(final Carta c) {
    // An empty pile takes any card. Otherwise the number must be strictly lower, so an 8 on top
    // accepts a 7 or a 2 but rejects another 8 or a 9.
    final CartaV4View cartaViewInCima = getCartaViewInCima();
    if (cartaViewInCima == null) return true;

    final int numero = cartaViewInCima.getCarta().getNumero();
    return numero > c.getNumero();
  }

  @Override
  public boolean isCompleta() {
    // From the bottom, the cards must read 10, 9, 8, and so on; nine cards 10 down to 2 leave chk
    // at 1 and pass. Any card out of step fails at once.
    if (carte.size() < 9) return false;

    int chk = 10;
    for (CartaV4View cartaViewTMP : carte)  {
      if (cartaViewTMP.getCarta().getNumero() != chk)
        return false;
      else
        chk--;
    }

    return chk <= 1;
  }


  /**
   * Each card is moved by undoing the old offset (the stored value times its index) and applying
   * the new one, so the bottom card never moves. Example: offsetY 30 and five cards gives (int)(30
   * / 1.5) = 20, and the card at index 3 shifts by -90 + 60 = -30.
   */
  protected void posizionaCarte() {
    final float currentOffsetXStorato = currentOffsetX;
    final float currentOffsetYStorato = currentOffsetY;

    //Se le carte non entrano nel tableau, riduco l'offset
    if (carte.size() >= 5) {
      currentOffsetX = (int)(offsetX / 1.5);
      currentOffsetY = (int)(offsetY / 1.5);
    }
    else {
      currentOffsetX = offsetX;
      currentOffsetY = offsetY;
    }


    int i = 0;
    for (CartaV4View card : carte) {
      card.setX(card.getX() - (currentOffsetXStorato * i) + (currentOffsetX * i));
      card.setY(card.getY() - (currentOffsetYStorato * i) + (currentOffsetY * i));
      i++;

      // With scoperteTouchable false, every card loses touch. Otherwise face-up cards gain touch
      // and face-down cards are left as they were.
      if (!scoperteTouchable) {
        card.disattivaTouchListener();
        continue;
      }

      if (card.getCarta().isScoperta()) {
        card.attivaTouchListener();
      }
    }
  }

}
