/*
 * Presepe tableau rule: an empty pile or a Denari top card takes any other card, and otherwise the
 * incoming card must be of a different suit and exactly one lower.
 */
package com.lanralia.app.solitari.tavolo.presepe;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class PresepeTableauView extends TableauBaseView {

  public PresepeTableauView(final Context context) {
    super(context);
  }

  public PresepeTableauView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public PresepeTableauView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean puoAggiungere(final Carta c) {
    final Carta cartaInCima = getCartaInCima();
    if (cartaInCima == null) return true;
    // A pile never accepts its own top card again, whatever the suit rules say.
    if (cartaInCima.equals(c)) return false;

    if (cartaInCima.getSeme().equals(Seme.DENARI))
      return true;
    else return !(cartaInCima.getSeme().equals(c.getSeme()))
      && cartaInCima.getNumero() == (c.getNumero() + 1);
  }
}
