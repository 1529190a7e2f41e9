/*
 * Sets up and judges Cavadenti. The four aces are pulled from the deck onto the foundations by
 * suit, and every tableau column gets six face-up cards. The game is won when s1–s4 are complete.
 * It stays open while shuffles remain or while some tableau top card fits another column or a
 * foundation, and is stuck otherwise. A win with at least one shuffle left is special, and hints
 * come from CavadentiSuggeritoreMosse.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class CavadentiActivity extends SolitarioV4Activity {

  private SequenzaBaseView s1;
  private SequenzaBaseView s2;
  private SequenzaBaseView s3;
  private SequenzaBaseView s4;
  private CavadentiScartiView scarti;
  private CavadentiShufflerView shuffler;

  @Override
  protected void popolaTableau() {
    SequenzaBaseView asso = (SequenzaBaseView) tavolo.getSequenze().get(0);
    // Taking each ace by rank and suit removes it from the deck before the deal, so no ace reaches
    // a tableau.
    asso.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.DENARI).scopri());

    asso = (SequenzaBaseView) tavolo.getSequenze().get(1);
    asso.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.COPPE).scopri());

    asso = (SequenzaBaseView) tavolo.getSequenze().get(2);
    asso.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.BASTONI).scopri());

    asso = (SequenzaBaseView) tavolo.getSequenze().get(3);
    asso.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(1, Seme.SPADE).scopri());

    for (TableauBaseView tableau : tavolo.getTableaus()) {
      // Six cards per column, dealt one whole column at a time from the top of the deck, all face
      // up.
      for (int i = 0; i < 6; ++i) {
        tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
      }
    }

    // The win check reads these fields, while the deal above goes through tavolo.getSequenze();
    // both refer to the same foundation views in the layout.
    s1 = (SequenzaBaseView) findViewById(R.id.s1);
    s2 = (SequenzaBaseView) findViewById(R.id.s2);
    s3 = (SequenzaBaseView) findViewById(R.id.s3);
    s4 = (SequenzaBaseView) findViewById(R.id.s4);

    shuffler = (CavadentiShufflerView) findViewById(R.id.shuffler);
    scarti = (CavadentiScartiView) findViewById(R.id.scarti);
  }

  @Override
  protected SuggeritoreMosse getSuggeritore() {
    return new CavadentiSuggeritoreMosse(this);
  }

  @Override
  protected int getStatoSolitario() {
    CavadentiLayout tavolo = (CavadentiLayout) super.tavolo;
    // The win is tested first, so completing the foundations counts even when shuffles remain.
    if (s1.isCompleta() &&
        s2.isCompleta() &&
        s3.isCompleta() &&
        s4.isCompleta()) {
      return 1;
    }
    if (!tavolo.getShufflerView().isEsaurito()) {
      return 0;
    }

    // Only reached with no shuffles left. Each non-empty column's top card is tried on every other
    // column and on every foundation, and any fit means play continues.
    for (TableauBaseView tableau : super.tavolo.getTableaus()) {
      Carta cartaInCima = tableau.getCartaInCima();
      if (cartaInCima != null) {
        for (TableauBaseView t : super.tavolo.getTableaus()) {
          if (tableau == t) {
            continue;
          }
          if (t.puoAggiungere(cartaInCima)) {
            return 0;
          }
        }
        for (SequenzaBaseView s : super.tavolo.getSequenze()) {
          if (s.puoAggiungere(cartaInCima)) {
            return 0;
          }
        }
      }
    }

    // No shuffles and no placement left, so the game is lost.
    return -1;
  }

  @Override
  protected boolean isSpeciale() {
    // Needs a win with one or more shuffles still unused.
    return isPartitaTerminataConVittoria() && shuffler.getDistribuzioniRimaste() >= 1;
  }

  @Override
  protected int getTavoloLayoutID() {
    return R.layout.v4_cavadenti_activity;
  }
}
