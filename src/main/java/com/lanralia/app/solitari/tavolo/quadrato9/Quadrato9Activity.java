/*
 * Deals a Quadrato 9 game from the Denari cards. The deck's unordered Denari sequence, without its
 * card numbered 1, is split three cards at a time over three piles. A win is any pile completing
 * its descending run, no losing state is reported and move hints are turned off. A win in at most
 * 30 moves counts as special.
 */
package com.lanralia.app.solitari.tavolo.quadrato9;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;

import java.util.ArrayList;
import java.util.List;

public class Quadrato9Activity extends SolitarioV4Activity {

  private Q9TableauView t1;
  private Q9TableauView t2;
  private Q9TableauView t3;

  private ArrayList<Carta> sequenza;


  /**
   * Returns the first card with the given number, or null when there is none.
   */
  private Carta getCarta(final int numero, final List<Carta> sequenza) {
    for (Carta carta : sequenza) {
      if (carta.getNumero() == numero)
        return carta;
    }

    return null;
  }

  /**
   * Fixed debug deal: pile one gets 10, 9, 8, pile two 5, 6, 7 and pile three 2, 3, 4. Any number
   * not found puts a null in the list.
   */
  private ArrayList<Carta> getSequenzaTest(final List<Carta> sequenza) {
    ArrayList<Carta> l = new ArrayList<>(9);
    l.add(getCarta(10, sequenza));
    l.add(getCarta(9, sequenza));
    l.add(getCarta(8, sequenza));

    l.add(getCarta(5, sequenza));
    l.add(getCarta(6, sequenza));
    l.add(getCarta(7, sequenza));

    l.add(getCarta(2, sequenza));
    l.add(getCarta(3, sequenza));
    l.add(getCarta(4, sequenza));

    return l;
  }

  @Override
  protected void popolaTableau() {
    // The loop leaves i at the index of the card numbered 1. If no such card were present, i would
    // end at the last index and that card would be removed instead.
    int i = -1;
    sequenza = mazzo.prendiSequenzaNonOrdinataDalMazzo(Seme.DENARI);
    for (Carta carta : sequenza) {
      i++;
      if (carta.getNumero() == 1)
        break;
    }

    sequenza.remove(i);

    if (SolitariApplication.isInDebugMode()) {
      sequenza = getSequenzaTest(sequenza);
    }


    // Cards 0–2, 3–5 and 6–8 go to the three piles face up, so at least nine cards must remain
    // after the removal.
    t1 = (Q9TableauView) findViewById(R.id.q9_sequenza1);
    t1.aggiungiCartaInCima(sequenza.get(0).scopri());
    t1.aggiungiCartaInCima(sequenza.get(1).scopri());
    t1.aggiungiCartaInCima(sequenza.get(2).scopri());

    t2 = (Q9TableauView) findViewById(R.id.q9_sequenza2);
    t2.aggiungiCartaInCima(sequenza.get(3).scopri());
    t2.aggiungiCartaInCima(sequenza.get(4).scopri());
    t2.aggiungiCartaInCima(sequenza.get(5).scopri());

    t3 = (Q9TableauView) findViewById(R.id.q9_sequenza3);
    t3.aggiungiCartaInCima(sequenza.get(6).scopri());
    t3.aggiungiCartaInCima(sequenza.get(7).scopri());
    t3.aggiungiCartaInCima(sequenza.get(8).scopri());
  }

  @Override
  public int getStatoSolitario() {
    // A single complete pile is enough to win, and the state is never -1.
    if (t1.isCompleta() || t2.isCompleta() || t3.isCompleta())
      return 1;

    return 0;
  }

  @Override
  protected boolean isSpeciale() {
    return isPartitaTerminataConVittoria() && getNumeroMosse() <=30;
  }

  @Override
  protected int getTavoloLayoutID() {
    return R.layout.v4_quadrato9_activity;
  }

  @Override
  public boolean mosseSuggeribili() {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

}
