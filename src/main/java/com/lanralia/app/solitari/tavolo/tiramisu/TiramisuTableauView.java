/*
 * Tiramisu slot that takes any card when empty. Otherwise it takes only a card of the same suit
 * but a different number onto a face-up top card; a face-up 7 of denari, for example, accepts any
 * denari except a 7.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class TiramisuTableauView extends TableauBaseView {
  public TiramisuTableauView(Context context) {
    super(context);
  }

  public TiramisuTableauView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TiramisuTableauView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean puoAggiungere(final Carta carta) {
    CartaV4View c = getCartaViewInCima();

    if (c == null) {
      return true;
    }

    // A top view with no card, or one lying face down, refuses every card.
    return c.getCarta() != null && c.getCarta().isScoperta() && c.getCarta().getSeme().equals(carta.getSeme()) && c.getCarta().getNumero() != carta.getNumero();
  }
}
