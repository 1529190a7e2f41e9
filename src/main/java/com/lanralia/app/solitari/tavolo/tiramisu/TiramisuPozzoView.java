/*
 * Waste pile whose next-card position steps up and sideways from the current top card. The step is
 * the table offset split across the height of the tallest tableau pile plus one, so deeper
 * tableaus give smaller steps.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.risorse.Pref;

public class TiramisuPozzoView extends PozzoBaseView {
  public TiramisuPozzoView(final Context context) {
    super(context);
  }

  public TiramisuPozzoView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public TiramisuPozzoView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public float[] getPosizioneProssimaCarta() {
    float[] pos = new float[2];

    int h = getLunghezzaMassima();
    // Example: offsetY 40 and a tallest pile of 3 give a step of 40 / 4 = 10. The next card then
    // sits 10 above the current top card.
    float differenzaViewTableauX = offsetX / (h + 1f);
    float differenzaViewTableauY = offsetY / (h + 1f);

    CartaV4View cartaInCima = getCartaViewInCima();
    if (cartaInCima != null) {
      pos[0] = cartaInCima.getX() - differenzaViewTableauX;
      pos[1] = cartaInCima.getY() - differenzaViewTableauY;
    } else {
      // On an empty waste, x shifts by the card spacing times (cartePerGirata - 1) toward the
      // waste's side: added when it is on the right, subtracted when on the left. y rises h steps,
      // which is 30 with the numbers above.
      if (Pref.pozzoAllaDestra()) {
        pos[0] = getX() + getScostamentoCarte() * (mazzoContainer.getCartePerGirata() - 1);
      } else {
        pos[0] = getX() - getScostamentoCarte() * (mazzoContainer.getCartePerGirata() - 1);
      }
      pos[1] = getY() - ((offsetY / (h + 1f)) * h);
    }

    return pos;
  }


  /**
   * Returns the largest tableau card count, but never less than 1, so the divisor h + 1 is at
   * least 2.
   */
  private int getLunghezzaMassima() {
    int h = 1;
    for (TableauBaseView tableauView : tavolo.getTableaus()) {
      if (h < tableauView.quanteCarte()) {
        h = tableauView.quanteCarte();
      }
    }
    return h;
  }

}
