/*
 * Implements a Piramide pile where cards are removed in pairs that add up to 10, and a lone 10 is
 * removed by tapping it. puoAggiungere decides whether a card may land on the current top.
 * aggiungiCartaInCima then either clears the completed pair at once or arms a tap callback on a
 * single 10. That callback reports back to the hosting PiramideActivity so it can uncover cards,
 * count the move and check for the end.
 */
package com.lanralia.app.solitari.tavolo.piramide;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class PiramideTableauView extends TableauBaseView {

  public PiramideTableauView(Context context) {
    super(context);
  }

  public PiramideTableauView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public PiramideTableauView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * An empty pile accepts nothing. Otherwise a card is accepted when it and the face-up top card
   * sum to 10, for example a 3 on top with an incoming 7. The check uses reference inequality (!=)
   * to rule out pairing a card with itself.
   */
  @Override
  public boolean puoAggiungere(final Carta c) {
    final CartaV4View cartaViewInCima = getCartaViewInCima();

    // A 10 is accepted when the top card equals it, which lets a 10 settle on its own pile without
    // a partner.
    if (cartaViewInCima != null && c.getNumero() == 10 && cartaViewInCima.getCarta().equals(c))
      return true;

    if (cartaViewInCima != null && cartaViewInCima.isScoperta() && cartaViewInCima.getCarta() != c) {

      final int sommaDellaCarteDeiDueCarteInCima = c.getNumero() + cartaViewInCima.getCarta().getNumero();
      if (sommaDellaCarteDeiDueCarteInCima == 10)
        return true;
    }

    return false;
  }


  @Override
  public CartaV4View aggiungiCartaInCima(final Carta carta) {
    final CartaV4View cartaV4View = super.aggiungiCartaInCima(carta);

    // Two cards here means a pair summing to 10 has just been placed, so both are removed and null
    // is returned. Callers must cope with the null view.
    if (carte.size() == 2) {
      rimuoviCartaInCima();
      rimuoviCartaInCima();

      Suoni.suonaRimuoviCarta();
      return null;
    }
    else if (carte.size() == 1 && cartaV4View.getCarta().getNumero() == 10) {
      // A single 10 stays on the pile until tapped. The tap removes it and then does the move
      // bookkeeping, and the cast assumes the hosting activity is a PiramideActivity.
      cartaV4View.setOnDownCallback(new CartaV4View.OnDownCallback() {
        @Override
        public void onDown(final CartaV4View cartaV4View) {
          Suoni.suonaRimuoviCarta();
          tavolo.resettaUltimaMossa();
          rimuoviCartaInCima();

          ((PiramideActivity)solitarioV4Activity).scopriCarte();
          solitarioV4Activity.incrementaNumeroMosse();
          solitarioV4Activity.verificaFine();
        }
      });
    }


    return cartaV4View;
  }

}
