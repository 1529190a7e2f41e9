/*
 * Builds a thirteen-rank deck of CartaFrancese, or wraps a given card list, covering and shuffling
 * the cards.
 */
package com.lanralia.app.solitari;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MazzoFrancese extends Mazzo {
  MazzoFrancese() {
    NUMERO_CARTE = 52;
    numeroCarteAttuale = NUMERO_CARTE;
    //sovrascrivo la base del mazzo con le carte francesi
    mazzoBase.clear();
    for (int i = 1; i <= 13; i++)
      for (Seme s : Seme.values()) {
        Carta c = new CartaFrancese(s, i);
        mazzoBase.add(c);
      }

    //creo il mazzo
    mazzo = new ArrayList<>(NUMERO_CARTE);
    for (Carta c : mazzoBase) {
      c.copri();
      mazzo.add(c);
    }

    SolitariApplication.isInOnlineMode();
    Collections.shuffle(mazzo);
  }

  /**
   * The caller's list becomes the deck itself; the implicit Mazzo constructor still set the
   * 40-card base and counters, which are left unchanged.
   */
  MazzoFrancese(List<Carta> carte) {
    mazzo = carte;
    for (Carta c : mazzo)
      c.copri();

    Collections.shuffle(mazzo);
  }
}
