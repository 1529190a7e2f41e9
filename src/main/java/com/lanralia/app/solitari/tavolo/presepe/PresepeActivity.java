/*
 * Deals and scores a Presepe table of eight tableau piles, three sequence bases and three hut
 * piles. The tableau piles get five face-up cards each from the deck, and the views are looked up
 * in popolaTableau, so the fields stay null until it has run. getStatoSolitario reports a win once
 * all six target piles are complete. Otherwise it searches for any legal move, first between
 * tableau tops and then from tableau tops onto the sequences.
 */
package com.lanralia.app.solitari.tavolo.presepe;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;

public class PresepeActivity extends SolitarioV4Activity {

  private PresepeTableauView cartaPresepe1;
  private PresepeTableauView cartaPresepe2;
  private PresepeTableauView cartaPresepe3;
  private PresepeTableauView cartaPresepe4;
  private PresepeTableauView cartaPresepe5;
  private PresepeTableauView cartaPresepe6;
  private PresepeTableauView cartaPresepe7;
  private PresepeTableauView cartaPresepe8;

  private PresepeCapannaView asso;
  private PresepeCapannaView fante;
  private PresepeCapannaView cavallo;

  private SequenzaBaseView s1;
  private SequenzaBaseView s2;
  private SequenzaBaseView s3;


  /**
   * Deals numCarte cards from the top of the deck, turning each face up before adding it, so the
   * deck must still hold that many cards.
   */
  private void initCartaPresepe(final PresepeTableauView cartaPresepe, final int numCarte) {
    for (int i = 0; i < numCarte; i++) {
      final Carta cartaDalMazzo = mazzo.prendiCartaInCimaAlMazzo();
      cartaPresepe.aggiungiCartaInCima(cartaDalMazzo.scopri());
    }
  }

  @Override
  protected void popolaTableau() {
    cartaPresepe1 = (PresepeTableauView) findViewById(R.id.presepe1);
    initCartaPresepe(cartaPresepe1, 5);

    cartaPresepe2 = (PresepeTableauView) findViewById(R.id.presepe2);
    initCartaPresepe(cartaPresepe2, 5);

    cartaPresepe3 = (PresepeTableauView) findViewById(R.id.presepe3);
    initCartaPresepe(cartaPresepe3, 5);

    cartaPresepe4 = (PresepeTableauView) findViewById(R.id.presepe4);
    initCartaPresepe(cartaPresepe4, 5);

    cartaPresepe5 = (PresepeTableauView) findViewById(R.id.presepe5);
    initCartaPresepe(cartaPresepe5, 5);

    cartaPresepe6 = (PresepeTableauView) findViewById(R.id.presepe6);
    initCartaPresepe(cartaPresepe6, 5);

    cartaPresepe7 = (PresepeTableauView) findViewById(R.id.presepe7);
    initCartaPresepe(cartaPresepe7, 5);

    cartaPresepe8 = (PresepeTableauView) findViewById(R.id.presepe8);
    initCartaPresepe(cartaPresepe8, 5);


    s1 = (SequenzaBaseView) findViewById(R.id.presepe_sequenza1);
    s2 = (SequenzaBaseView) findViewById(R.id.presepe_sequenza2);
    s3 = (SequenzaBaseView) findViewById(R.id.presepe_sequenza3);

    asso = (PresepeCapannaView) findViewById(R.id.presepe_asso);
    fante = (PresepeCapannaView) findViewById(R.id.presepe_fante);
    cavallo = (PresepeCapannaView) findViewById(R.id.presepe_cavallo);

    // Runs the end-state check on the freshly dealt table as well, not only after a move.
    verificaFine();
  }

  @Override
  public int getStatoSolitario() {
    // Returns 1 when all three sequences and all three huts are complete, 0 while some move is
    // still possible, -1 when no move is left.
    if (s1.isCompleta() && s2.isCompleta() && s3.isCompleta()
        && asso.isCompleta() && fante.isCompleta() && cavallo.isCompleta())
      return 1;
    else {
      final PresepeTableauView[] tableaus = {cartaPresepe1, cartaPresepe2, cartaPresepe3, cartaPresepe4, cartaPresepe5, cartaPresepe6, cartaPresepe7, cartaPresepe8};
      final boolean nessunaMossaTraTableau = controlloIncrociato(tableaus);
      // controlloIncrociato returns true when no move was found, so false here means play can go
      // on and the state is 0.
      if (!nessunaMossaTraTableau) return 0;

      final SequenzaBaseView[] sequenze = {s1, s2, s3};
      final boolean nessunaMossaVersoSequenze = controlloIncrociato(sequenze, tableaus);
      if (!nessunaMossaVersoSequenze) return 0;

      return -1;
    }
  }

  /**
   * Offers the top card of every pile j to every other pile i and returns false at the first pile
   * that accepts it. Null piles and empty source piles are skipped, but an empty target is still
   * tried. With eight piles this is at most 56 checks.
   */
  private boolean controlloIncrociato(final PresepeTableauView[] carte) {
    for (int i = 0; i < carte.length; i++) {
      for (int j = 0; j < carte.length; j++) {
        if (i == j) continue;
        if (carte[i] == null || carte[j] == null || carte[j].getCartaInCima() == null) continue;
        if (carte[i].isCartaAggiungibile(carte[j].getCartaInCima()))
          return false;
      }
    }

    return true;
  }

  /**
   * Returns false as soon as any sequence accepts the top card of any non-empty tableau pile, and
   * true when none does.
   */
  private boolean controlloIncrociato(final SequenzaBaseView[] sequenze, final PresepeTableauView[] carte) {
    for (SequenzaBaseView sequenza : sequenze) {
      for (PresepeTableauView tableau : carte) {
        if (tableau == null || tableau.getCartaInCima() == null) continue;
        if (sequenza.isCartaAggiungibile(tableau.getCartaInCima())) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  protected boolean isSpeciale() {
    // 180000 ms is three minutes, so a win within three minutes of play counts as special.
    final long currentTempoGiocatoInMillis = tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInMillis();
    return isPartitaTerminataConVittoria() && currentTempoGiocatoInMillis <= 180000;
  }

  @Override
  protected int getTavoloLayoutID() {
    return R.layout.v4_presepe_activity;
  }


}
