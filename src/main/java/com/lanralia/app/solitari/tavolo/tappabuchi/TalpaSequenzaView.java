/*
 * Foundation sequence for the slot grid. It accepts a card only if the base sequence rule allows
 * it and the card lies face up on a grid slot whose run of slots toward at least one row end is
 * entirely empty.
 */
package com.lanralia.app.solitari.tavolo.tappabuchi;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class TalpaSequenzaView extends SequenzaBaseView {
  public TalpaSequenzaView(Context context) {
    super(context);
  }

  public TalpaSequenzaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TalpaSequenzaView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean puoAggiungere(final Carta nuovaCarta) {
    // Finds the card's view on the table by suit and number. A card lying on any base other than a
    // grid slot is refused.
    CartaV4View sorgente = tavolo.trovaCartaScoperta(nuovaCarta.getSeme(), nuovaCarta.getNumero());
    if (sorgente.getBase() instanceof TalpaTableauView) {
      TalpaTableauView tableau = (TalpaTableauView) sorgente.getBase();
      return super.puoAggiungere(nuovaCarta) && tableau.almenoUnLatoLibero();
    }

    return false;
  }
}
