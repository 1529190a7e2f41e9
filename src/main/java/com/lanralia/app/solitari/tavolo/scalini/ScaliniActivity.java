/*
 * Runs the Scalini game. Four staircases of ten pegs are dealt from the deck, then four more cards
 * form a stock with only its top card face up. A list of unclaimed suits decides which suit a
 * staircase may still take. The layout calls rimuoviSeme after each move, so the first card placed
 * on a staircase fixes its suit, and the pegs ask isSemeDispobile before accepting a card. The
 * game ends once every peg holds exactly one card, and it is won if each card then matches its
 * peg's number.
 */
package com.lanralia.app.solitari.tavolo.scalini;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.app.DeckStyleManager;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.risorse.Pref;

import java.util.ArrayList;

public class ScaliniActivity extends SolitarioV4Activity {

  ScaliniTableauView scalini1;
  ScaliniTableauView scalini2;
  ScaliniTableauView scalini3;
  ScaliniTableauView scalini4;
  ScaliniMazzoView mazzoView;
  /**
   * Suits that no staircase has claimed yet; the list starts with all four and shrinks as
   * rimuoviSeme claims them.
   */
  private final ArrayList<Seme> semiDisponibi = new ArrayList<>();

  public ScaliniActivity() {
    semiDisponibi.add(Seme.BASTONI);
    semiDisponibi.add(Seme.COPPE);
    semiDisponibi.add(Seme.DENARI);
    semiDisponibi.add(Seme.SPADE);
  }

  public void rimuoviSeme(Seme seme) {
    semiDisponibi.remove(seme);
    //se rimane un seme disponibile questo è sicuramente quello da mettere nell'ultima scalinata
    if (semiDisponibi.size() == 1) {
      Seme semeScalinata = semiDisponibi.get(0);
      if (scalini1.getSeme() == null)
        scalini1.setSeme(semeScalinata);
      if (scalini2.getSeme() == null)
        scalini2.setSeme(semeScalinata);
      if (scalini3.getSeme() == null)
        scalini3.setSeme(semeScalinata);
      if (scalini4.getSeme() == null)
        scalini4.setSeme(semeScalinata);

      // Emptying the list keeps this block from running on later calls and makes isSemeDispobile
      // false for every suit.
      semiDisponibi.remove(semeScalinata);
    }
  }

  /**
   * Linear search by equals, so a claimed suit or null gives false.
   */
  public boolean isSemeDispobile(Seme seme) {
    for (Seme dispobile : semiDisponibi) {
      if (dispobile.equals(seme))
        return true;
    }
    return false;
  }

  @Override
  protected void popolaTableau() {
    Risorse.getIstanza(this);
    // i quattro tableaux se li aggiunge da solo
    scalini1 = findViewById(R.id.scalini1);
    scalini1.scalino(mazzo);
    scalini2 = findViewById(R.id.scalini2);
    scalini2.scalino(mazzo);
    scalini3 = findViewById(R.id.scalini3);
    scalini3.scalino(mazzo);
    scalini4 = findViewById(R.id.scalini4);
    scalini4.scalino(mazzo);

    // Each scalino call deals one card at once and schedules the rest after a delay, so these four
    // stock cards leave the deck before pegs 2 to 9 receive theirs; only the fourth, which ends on
    // top, is turned face up.
    mazzoView = findViewById(R.id.scalini_mazzo_view);
    mazzoView.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
    mazzoView.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
    mazzoView.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
    mazzoView.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
  }

  /**
   * A win counts as special when the played time converts to at most 60000 ms, so 59 seconds
   * qualifies and 61 seconds does not.
   */
  @Override
  protected boolean isSpeciale() {
    //l'uscita con successo sotto un minuto è speciale
    return isPartitaTerminataConVittoria() &&
        Utils.minutiSecondi2Millis(tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInString()) <= 60000;
  }

  /**
   * Returns 0 while any peg has other than one card. Once finished, it flips every card still face
   * down, each flip counting as a move, and then returns 1 if every card sits on the peg of its
   * number, else -1.
   */
  @Override
  protected int getStatoSolitario() {
    if (!isTerminato())
      return 0;

    scalini1.scopriScalino();
    scalini2.scopriScalino();
    scalini3.scopriScalino();
    scalini4.scopriScalino();

    if (scalini1.isCompleta() && scalini2.isCompleta() && scalini3.isCompleta() && scalini4.isCompleta()) {
      return 1;
    }

    return -1;
  }

  public boolean isTerminato() {
    //verifico le altezze
    return scalini1.altezzaValida() && scalini2.altezzaValida() && scalini3.altezzaValida() && scalini4.altezzaValida();
  }

  /**
   * Cards are shrunk by a fixed factor only in the free app on narrow screens (width/height below
   * 0.52): wider deck styles get .82 or .92 depending on appFree, others .95, and everything else
   * follows the base rule.
   */
  @Override
  protected float getPercentualeResizeCarte() {

    if (isAppFree() && Risorse.getIstanza(this).getRapportoLarghezzaAltezza() < .52) {
      if (DeckStyleManager.isDeckStyleWider(DeckStyleManager.fromFsName(Pref.italianDeckStyle()))) {
        return (!appFree ? .82f : .92f);// large modern deck
      } else {
        return .95f;
      }
    }
    return super.getPercentualeResizeCarte();
  }

  @Override
  protected int getTavoloLayoutID() {
    return R.layout.v4_scalini_activity;
  }

  /**
   * This game offers no move hints.
   */
  @Override
  public boolean mosseSuggeribili() {
    return false;
  }
}
