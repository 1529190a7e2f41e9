/*
 * Builds decks through a singleton: one-, two- or four-seme sets shuffled by MazzoFrancese, or a
 * deck in a fixed order from a grimoire string.
 */
package com.lanralia.app.solitari;

import android.content.Context;

import com.lanralia.app.solitari.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MazzoManager {
  private static MazzoManager instance;

  //CONSTRUCTOR
  private MazzoManager(Context ctx) {
    //empty constructor
  }

  //MAZZI
  public MazzoFrancese newMazzoFrancese1SemeRandom() {
    // The random seme picks which single seme fills the whole deck.
    return newMazzoFrancese1Seme(Seme.getRandom());
  }

  public MazzoFrancese newMazzoFrancese1Seme(Seme seme) {
    List<Carta> carte = new ArrayList<>();
    for (int i = 1; i <= 13; i++)
      for (int j = 0; j < 4; j++) {
        // Four copies per rank: 13 ranks × 4 = 52 plain Carta, so isFigura uses the 8 to 10 rule.
        Carta c = new Carta(seme, i);
        carte.add(c);
      }
    return new MazzoFrancese(carte);
  }

  public MazzoFrancese newMazzoFrancese2Semi(Seme seme1, Seme seme2) {
    List<Carta> carte = new ArrayList<>();
    for (int i = 1; i <= 13; i++) {
      // Two copies of each seme per rank: 13 × (2 + 2) = 52 cards.
      for (int j = 0; j < 2; j++) {
        Carta c = new Carta(seme1, i);
        carte.add(c);
      }
      for (int j = 0; j < 2; j++) {
        Carta c = new Carta(seme2, i);
        carte.add(c);
      }
    }
    return new MazzoFrancese(carte);
  }

  public MazzoFrancese newMazzoFrancese4Semi() {
    List<Carta> carte = new ArrayList<>();
    for (int i = 1; i <= 13; i++)
      for (Seme seme : Seme.values()) {
        Carta c = new Carta(seme, i);
        carte.add(c);
      }
    return new MazzoFrancese(carte);
  }

  public static Mazzo buildGrimoireFromString(String grimoireString, boolean mazzoFrancese) {
    List<Carta> carte = Utils.grimoireStringToCardList(grimoireString);
    Mazzo mazzo;

    if (mazzoFrancese)
      mazzo = new MazzoFrancese();
    else
      mazzo = new Mazzo();

    // The fresh deck's base and shuffled list are emptied so only the parsed cards remain;
    // numeroCarteAttuale keeps its constructor value.
    mazzo.mazzoBase.clear();
    mazzo.mazzo.clear();

    // Cloned cards are appended in list order without shuffling, so the string alone fixes the
    // deal order.
    for (Carta c : carte)
      mazzo.mettiCartaInFondoAlMazzo(c.clone());

    return mazzo;
  }

  //SINGLETON
  public static synchronized MazzoManager getInstance(Context ctx) {
    // The context is stored nowhere; only the first call creates the instance.
    if (instance == null) instance = new MazzoManager(ctx);
    return instance;
  }
}
