/*
 * A sequence base that keeps the base class's acceptance rule but additionally refuses any Denari
 * card.
 */
package com.lanralia.app.solitari.tavolo.presepe;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;

public class PresepeSequenzaView extends SequenzaBaseView {

  public PresepeSequenzaView(final Context context) {
    super(context);
  }

  public PresepeSequenzaView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public PresepeSequenzaView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }


  public boolean puoAggiungere(final Carta carta) {
    // Both tests must pass, so a card the base rule rejects is rejected whatever its suit.
    return super.puoAggiungere(carta) && !carta.getSeme().equals(Seme.DENARI);
  }
}
