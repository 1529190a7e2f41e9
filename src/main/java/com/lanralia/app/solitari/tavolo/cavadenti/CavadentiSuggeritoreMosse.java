/*
 * Extends the default hints with the shuffle. After the standard moves are found, the shuffler is
 * offered as a move, with no source card, whenever a shuffle remains.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;

public class CavadentiSuggeritoreMosse extends SuggeritoreMosseDefault {

  protected CavadentiSuggeritoreMosse(SolitarioV4Activity solitarioActivity) {
    super(solitarioActivity);
  }

  @Override
  protected void trovaMosse() {
    super.trovaMosse();
    CavadentiShufflerView shuffler = ((CavadentiLayout) tavolo).getShufflerView();
    if (shuffler.getDistribuzioniRimaste() > 0)
      aggiungiMossa(null, shuffler);
  }

}
