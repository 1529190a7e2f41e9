/*
 * Runs the Casual solitaire: finds four tableau columns and four foundation sequences in the
 * layout, then judges the game after moves. getStatoSolitario returns 1 when all four sequences
 * are complete, -1 when stock, redeals and every possible placement are exhausted, and 0
 * otherwise. A win counts as special only within 120 moves. Automatic completion depends on the
 * stock and waste and on every tableau being uncovered and ordered. Two layouts place the waste
 * pile on the right or the left.
 */
package com.lanralia.app.solitari.tavolo.casual;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.ArrayList;
import java.util.List;

public class CasualActivity extends SolitarioV4ConMazzoActivity {

  private SequenzaBaseView sequenza1;
  private SequenzaBaseView sequenza2;
  private SequenzaBaseView sequenza3;
  private SequenzaBaseView sequenza4;

  private CasualTableauView casual1;
  private CasualTableauView casual2;
  private CasualTableauView casual3;
  private CasualTableauView casual4;

  @Override
  protected void popolaTableau() {
    casual1 = (CasualTableauView) findViewById(R.id.casual1);
    casual2 = (CasualTableauView) findViewById(R.id.casual2);
    casual3 = (CasualTableauView) findViewById(R.id.casual3);
    casual4 = (CasualTableauView) findViewById(R.id.casual4);

    sequenza1 = (SequenzaBaseView) findViewById(R.id.casual_sequenza1);
    sequenza2 = (SequenzaBaseView) findViewById(R.id.casual_sequenza2);
    sequenza3 = (SequenzaBaseView) findViewById(R.id.casual_sequenza3);
    sequenza4 = (SequenzaBaseView) findViewById(R.id.casual_sequenza4);
  }

  @Override
  protected boolean isSpeciale() {
    // The limit is inclusive: a win in 120 moves is special, but a win in 121 is not.
    return isPartitaTerminataConVittoria() && getNumeroMosse() <= 120;
  }

  @Override
  protected int getStatoSolitario() {
    // Cards left in the tallone mean play goes on. This is checked before the win test, so a game
    // with stock cards never reports 1.
    if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
      return 0;
    }
    if (sequenza1.isCompleta() &&
        sequenza2.isCompleta() &&
        sequenza3.isCompleta() &&
        sequenza4.isCompleta()) {
      return 1;
    }

    // Redeals still available also keep the game open, whatever the tableau looks like.
    if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
      return 0;
    }

    // An empty pile gives null here. controlloIncrociato skips nulls, so empty piles never count
    // as a playable card.
    Carta cartaCasual1 = casual1.getCartaViewInCima() != null ? casual1.getCartaViewInCima().getCarta() : null;
    Carta cartaCasual2 = casual2.getCartaViewInCima() != null ? casual2.getCartaViewInCima().getCarta() : null;
    Carta cartaCasual3 = casual3.getCartaViewInCima() != null ? casual3.getCartaViewInCima().getCarta() : null;
    Carta cartaCasual4 = casual4.getCartaViewInCima() != null ? casual4.getCartaViewInCima().getCarta() : null;
    Carta cartaSequenza1 = sequenza1.getCartaViewInCima() != null ? sequenza1.getCartaViewInCima().getCarta() : null;
    Carta cartaSequenza2 = sequenza2.getCartaViewInCima() != null ? sequenza2.getCartaViewInCima().getCarta() : null;
    Carta cartaSequenza3 = sequenza3.getCartaViewInCima() != null ? sequenza3.getCartaViewInCima().getCarta() : null;
    Carta cartaSequenza4 = sequenza4.getCartaViewInCima() != null ? sequenza4.getCartaViewInCima().getCarta() : null;

    Carta[] cartasCasualiPrimi = { cartaCasual1, cartaCasual2, cartaCasual3, cartaCasual4 };
    Carta[] cartasSequenze = { cartaSequenza1, cartaSequenza2, cartaSequenza3, cartaSequenza4 };
    SequenzaBaseView[] sequenze = { sequenza1, sequenza2, sequenza3, sequenza4 };
    CasualTableauView[] casuali = { casual1, casual2, casual3, casual4 };

    // carte in cima ai casual, dall'ultimo al primo
    List<CartaV4View> daOrdinare = new ArrayList<>();
    CartaV4View carta4 = casual4.getCartaViewInCima();
    if (carta4 != null) {
      daOrdinare.add(carta4);
    }
    CartaV4View carta3 = casual3.getCartaViewInCima();
    if (carta3 != null) {
      daOrdinare.add(carta3);
    }
    CartaV4View carta2 = casual2.getCartaViewInCima();
    if (carta2 != null) {
      daOrdinare.add(carta2);
    }
    CartaV4View carta1 = casual1.getCartaViewInCima();
    if (carta1 != null) {
      daOrdinare.add(carta1);
    }
    int numCasualiTotali = daOrdinare.size();
    Carta[] cartePresenti = new Carta[numCasualiTotali];
    for (int i = 0; i < numCasualiTotali; i++) {
      cartePresenti[i] = daOrdinare.get(i).getCarta();
    }

    // Each check returns false as soon as one card fits one pile, which means a move exists. The
    // order is casual tops onto casual columns, sequence tops onto casual columns, then casual
    // tops onto sequences.
    if (!controlloIncrociato(casuali, cartePresenti)) {
      return 0;
    }
    if (!controlloIncrociato(casuali, cartasSequenze)) {
      return 0;
    }
    if (!controlloIncrociato(sequenze, cartasCasualiPrimi)) {
      return 0;
    }
    // The count guard keeps getCartaViewInCima from being read on an empty waste. Its top card is
    // then tried on both sequences and columns.
    if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
      Carta cartaPozzo = mazzoContainer.getPozzoView().getCartaViewInCima().getCarta();
      if (!controlloIncrociato(sequenze, cartaPozzo)) {
        return 0;
      }
      if (!controlloIncrociato(casuali, cartaPozzo)) {
        return 0;
      }
    }
    // None of the checks found a legal placement, so the game is stuck.
    return -1;
  }

  /**
   * Returns true only when no non-null card is accepted by any column. An empty or all-null card
   * list therefore gives true.
   */
  private boolean controlloIncrociato(CasualTableauView[] carteV, Carta... carte) {
    for (CasualTableauView casual : carteV) {
      for (Carta carta : carte) {
        if (carta != null && casual.isCartaAggiungibile(carta)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Same scan for foundation sequences. Java picks the overload from the static type of the first
   * array.
   */
  private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta... carte) {
    for (SequenzaBaseView sequenza : carteV) {
      for (Carta carta : carte) {
        if (carta != null && sequenza.isCartaAggiungibile(carta)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected boolean verificaCompletamentoAutomatico() {
    // Both conditions must hold before the game finishes itself.
    return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta() && tuttiTableausScopertiEOrdinati();
  }

  @Override
  protected int getTavoloLayoutPozzoDxID() {
    // Layout used when the waste pile sits on the right; the next method gives the left-side
    // variant.
    return R.layout.v4_casual_activity;
  }

  @Override
  protected int getTavoloLayoutPozzoSxID() {
    return R.layout.v4_casual_activity_sx;
  }
}
