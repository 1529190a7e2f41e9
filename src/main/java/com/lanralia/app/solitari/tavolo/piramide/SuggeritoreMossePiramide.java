/*
 * Extends the default move hints with one more kind of move: every base whose top card is a
 * face-up 10 is offered as a move of that top card onto the same base.
 */
package com.lanralia.app.solitari.tavolo.piramide;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;

public class SuggeritoreMossePiramide extends SuggeritoreMosseDefault {

  protected SuggeritoreMossePiramide(final SolitarioV4Activity solitarioActivity) {
    super(solitarioActivity);
  }

  @Override
  protected void trovaMosse() {
    super.trovaMosse();

    for (BaseView base : tavolo.getBasi()) {
      final CartaV4View cartaViewInCima = base.getCartaViewInCima();
      final Carta cartaInCima = base.getCartaInCima();
      // The face-up test reads the Carta's own flag, not the view's. A null top card means an
      // empty base, which is skipped.
      if (cartaInCima != null
          && cartaInCima.isScoperta()
          && cartaInCima.getNumero() == 10) {

        aggiungiMossa(cartaViewInCima, base);
      }
    }
  }
}
