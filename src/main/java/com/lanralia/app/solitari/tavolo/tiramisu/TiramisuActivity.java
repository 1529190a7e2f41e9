/*
 * Tiramisu game with a stock, four tableau slots and four foundation sequences, all looked up from
 * the layout in popolaTableau. After each turn of stock cards, the callback moves the cards just
 * turned from the waste onto the slots, starting from slot 4 and working backward.
 * getStatoSolitario decides the state from the stock count, the sequences, the remaining redeals
 * and whether any slot's top card still fits somewhere. isSpeciale rewards a win made with redeals
 * to spare, or a win where the stock is empty after a single distribution.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class TiramisuActivity extends SolitarioV4ConMazzoActivity {

  /**
   * Left package-visible because TiramisuLayout reads these slots to snapshot and restore them for
   * undo.
   */
  TiramisuTableauView cartaTiramisu1;
  TiramisuTableauView cartaTiramisu2;
  TiramisuTableauView cartaTiramisu3;
  TiramisuTableauView cartaTiramisu4;

  private SequenzaBaseView sequenza1;
  private SequenzaBaseView sequenza2;
  private SequenzaBaseView sequenza3;
  private SequenzaBaseView sequenza4;

  @Override
  protected int getTavoloLayoutPozzoDxID() {
    return R.layout.v4_tiramisu_activity;
  }

  @Override
  protected int getTavoloLayoutPozzoSxID() {
    return R.layout.v4_tiramisu_activity_sx;
  }

  @Override
  protected void popolaTableau() {

    cartaTiramisu1 = (TiramisuTableauView) findViewById(R.id.tiramisu1);
    cartaTiramisu2 = (TiramisuTableauView) findViewById(R.id.tiramisu2);
    cartaTiramisu3 = (TiramisuTableauView) findViewById(R.id.tiramisu3);
    cartaTiramisu4 = (TiramisuTableauView) findViewById(R.id.tiramisu4);

    sequenza1 = (SequenzaBaseView) findViewById(R.id.tiramisu_sequenza1);
    sequenza2 = (SequenzaBaseView) findViewById(R.id.tiramisu_sequenza2);
    sequenza3 = (SequenzaBaseView) findViewById(R.id.tiramisu_sequenza3);
    sequenza4 = (SequenzaBaseView) findViewById(R.id.tiramisu_sequenza4);
  }

  @Override
  protected boolean isSpeciale() {
    if (isPartitaTerminataConVittoria()) {
      // Special if at least one redeal was still available, or if the stock is empty and exactly
      // one distribution was made.
      return (mazzoContainer.getDistribuzioniDisponibili() > 0 || (mazzoContainer.getTalloneView().quanteCarte() == 0 && (mazzoContainer.getDistribuzioniEffettuate() == 1)));
    }
    return false;
  }

  @Override
  protected int getStatoSolitario() {
    //se posso girare non ho perso e neanche vinto
    if (mazzoContainer.getTalloneView().quanteCarte() > 0)
      return 0;

    //se ho completato tutte le sequenze ho vinto
    if (sequenza1.isCompleta() && sequenza2.isCompleta() && sequenza3.isCompleta() && sequenza4.isCompleta()) {
      // Reached only once the stock is empty, since the earlier check returns 0 while any cards
      // remain in it.
      return 1;
    }

    //se mi restano distribuzioni possibili non ho perso
    if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
      return 0;
    }

    // An empty slot contributes null here, and the checks below skip it.
    Carta[] carteIniziali = new Carta[]{
        cartaTiramisu1.getCartaInCima(),
        cartaTiramisu2.getCartaInCima(),
        cartaTiramisu3.getCartaInCima(),
        cartaTiramisu4.getCartaInCima(),
    };

    // Each check returns false as soon as one of these top cards fits a view, meaning a move
    // remains and play goes on. Only when neither the slots nor the sequences accept any of them
    // does the game count as lost.
    if (!controlloIncrociato(new TiramisuTableauView[]{cartaTiramisu1, cartaTiramisu2, cartaTiramisu3, cartaTiramisu4}, carteIniziali)) {
      return 0;
    }

    if (!controlloIncrociato(new SequenzaBaseView[]{sequenza1, sequenza2, sequenza3, sequenza4}, carteIniziali)) {
      return 0;
    }

    return -1;
  }

  /**
   * Returns true only when no non-null card is accepted by any of the views. The two overloads
   * differ only in the type of view they test.
   */
  private boolean controlloIncrociato(TiramisuTableauView[] tiramisuTableauViews, Carta... possibiliCarte) {
    for (TiramisuTableauView tiramisuTableauView : tiramisuTableauViews) {
      for (Carta carta : possibiliCarte) {
        if (carta != null && tiramisuTableauView.isCartaAggiungibile(carta)) {
          return false;
        }
      }
    }
    return true;
  }

  private boolean controlloIncrociato(SequenzaBaseView[] sequenzaBaseViews, Carta... possibiliCarte) {
    for (SequenzaBaseView sequenzaBaseView : sequenzaBaseViews) {
      for (Carta carta : possibiliCarte) {
        if (carta != null && sequenzaBaseView.isCartaAggiungibile(carta)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
    return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
      @Override
      public void callback(List<CartaV4View> carteGirate) {
        // Cards come off the waste top one at a time: with four turned, the top card goes to slot
        // 4, then the next ones to 3, 2 and 1. With fewer cards, only the highest-numbered slots
        // get one each, so two turned cards fill slots 4 and 3. Any other count moves nothing.
        if (carteGirate.size() == 4) {
          cartaTiramisu4.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu3.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu2.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu1.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
        } else if (carteGirate.size() == 3) {
          cartaTiramisu4.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu3.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu2.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
        } else if (carteGirate.size() == 2) {
          cartaTiramisu4.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
          cartaTiramisu3.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
        } else if (carteGirate.size() == 1) {
          cartaTiramisu4.aggiungiCartaInCima(mazzoContainer.getPozzoView().rimuoviCartaInCima());
        }
      }
    };
  }
}
