package com.lanralia.app.solitari;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * numeroCarteAttuale is tracked apart from mazzo.size(); only the random extraction and
 * mettiCartaNelMazzo change it, and nothing bounds a draw by it.
 */
public class Mazzo implements Parcelable, Serializable {

  protected int NUMERO_CARTE = 40;
  /**
   * The list is sized when the field is initialised, before a subclass can change NUMERO_CARTE.
   */
  final List<Carta> mazzoBase = new ArrayList<>(NUMERO_CARTE);

  private final Random random;
  protected List<Carta> mazzo;
  protected int numeroCarteAttuale;

  Mazzo() {
    // 10 numbers times each Seme, 40 cards with four suits.
    for (int i = 1; i <= 10; i++)
      for (Seme s : Seme.values()) {
        Carta c = new Carta(s, i);
        mazzoBase.add(c);
      }
    random = new Random();
    numeroCarteAttuale = NUMERO_CARTE;
    mazzo = new ArrayList<>(NUMERO_CARTE);
    for (Carta c : mazzoBase) {
      c.copri();
      mazzo.add(c);
    }
    Collections.shuffle(mazzo);
  }

  private Mazzo(Parcel in) {
    for (int i = 1; i <= 10; i++)
      for (Seme s : Seme.values()) {
        Carta c = new Carta(s, i);
        mazzoBase.add(c);
      }
    random = new Random();
    // The counter is reset to NUMERO_CARTE even when the parcel holds fewer cards.
    numeroCarteAttuale = NUMERO_CARTE;
    List<Carta> cartaList = new ArrayList<>();
    in.readList(cartaList, getClass().getClassLoader());
    mazzo = cartaList;
  }

  private void aggiungiCartaNei4Semi(int numero) {
    mazzo.add(new Carta(Seme.DENARI, numero));
    mazzo.add(new Carta(Seme.SPADE, numero));
    mazzo.add(new Carta(Seme.BASTONI, numero));
    mazzo.add(new Carta(Seme.COPPE, numero));
  }

  /**
   * Scambia due carte nel mazzo.
   *
   */
  private void switchCarte(Carta c1, Carta c2) {
    // Both indices start at 0, so a card not found in the deck is treated as the one at position
    // 0.
    int indiceCarta1 = 0;
    int indiceCarta2 = 0;

    for (int i = 0; i < mazzo.size(); i++) {
      Carta c = mazzo.get(i);
      if (c.equals(c1))
        indiceCarta1 = i;
      else if (c.equals(c2))
        indiceCarta2 = i;
    }

    c1 = mazzo.get(indiceCarta1);
    c2 = mazzo.get(indiceCarta2);
    // Inserting and then removing the next element replaces the slot without changing the list
    // size.
    mazzo.add(indiceCarta1, c2);
    mazzo.remove(indiceCarta1 + 1);
    mazzo.add(indiceCarta2, c1);
    mazzo.remove(indiceCarta2 + 1);
  }

  /**
   * Estrae una carta casuale e la rimuove dal mazzo.
   */
  public Carta prendiCartaCasualeDalMazzo() {
    // Bounded by mazzo.size(), so get always finds a card.
    int cartaCasuale = random.nextInt(mazzo.size());
    Carta c = mazzo.get(cartaCasuale);
    mazzo.remove(cartaCasuale);
    numeroCarteAttuale--;
    return c;
  }

  /**
   * Estrae la carta con il numero e il seme indicati e la rimuove dal mazzo.
   */
  public Carta prendiCartaDalMazzo(int numero, Seme seme) {
    Carta result = null;

    for (Carta c : mazzo) {
      if (c.getSeme().equals(seme) && (c.getNumero() == numero)) {
        result = c;
        break;
      }
    }
    // When no card matches, result is null and remove(null) leaves the deck unchanged.
    mazzo.remove(result);
    return result;
  }

  /**
   * Estrae una sequenza di carte dello stesso seme dal mazzo.
   *
   */
  public ArrayList<Carta> prendiSequenzaNonOrdinataDalMazzo(Seme seme) {
    ArrayList<Carta> result = new ArrayList<>();

    for (Carta c : mazzo) {
      if (c.getSeme().equals(seme)) {
        result.add(c);
        // Stops at the first 10 cards of the suit; fewer than 10 raises an exception.
        if (result.size() == 10) break;
      }
    }

    if (result.size() != 10) {
      throw new RuntimeException("Errore nella creazione della sequenza");
    }
    return result;
  }

  /**
   * Estrae la prima carta e la rimuove dal mazzo.
   *
   */
  public Carta prendiCartaInCimaAlMazzo() {
    if (mazzo.size() <= 0) return null; //impossibile girare una carta, mazzo finito

    Carta c = mazzo.get(0);
    mazzo.remove(0);
    return c;
  }

  /**
   * Guarda una carta in una specifica posizione del mazzo.
   *
   */
  public Carta guardaCartaInPosizione(int p) {
    // Returns a copy, so changing it does not touch the card in the deck.
    if (mazzo.size() > p)
      return mazzo.get(p).clone();
    else
      return null;
  }

  /**
   * Aggiunge una carta in cima al mazzo.
   *
   */
  public void mettiCartaInCimaAlMazzo(Carta c) {
    mazzo.add(0, c);
  }

  /**
   * Aggiunge una carta in fondo al mazzo.
   *
   */
  public void mettiCartaInFondoAlMazzo(Carta c) {
    mazzo.add(c);
  }

  /**
   * Rimuove una carta dal mazzo.
   *
   */
  public boolean rimuoviCartaDalMazzo(Carta c) {
    return mazzo.remove(c);
  }

  /**
   * Ritorna una lista con le carte attuali nel mazzo.
   *
   */
  public List<Carta> getCarteRimaste() {
    // Returns the live list, so changes made by the caller change the deck.
    return mazzo;
  }

  /**
   * Ritorna un boolean informativo sulla condizione del mazzo.
   *
   */
  public boolean carteFinite() {
    return mazzo.size() == 0;
  }

  /**
   * Aggiunge una carta in coda al mazzo.
   *
   */
  public void mettiCartaNelMazzo(Carta c) {
    // The duplicate check uses Carta.equals, so seme and numero alone decide.
    if (mazzo.contains(c))
      throw new RuntimeException("Impossibile inserire la stessa carta due volte: " + c.toString());
    numeroCarteAttuale++;
    mazzo.add(c);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(mazzo);
  }

  public static final Creator<Mazzo> CREATOR = new Creator<Mazzo>() {
    @Override
    public Mazzo createFromParcel(Parcel source) {
      return new Mazzo(source);
    }

    @Override
    public Mazzo[] newArray(int size) {
      return new Mazzo[size];
    }
  };

  public Mazzo clona() {
    // A new deck is built and shuffled first, then its list is replaced.
    Mazzo m = new Mazzo();
    m.mazzo = new ArrayList<>();
    for (int i = 0; i < mazzo.size(); i++) {
      Carta c = mazzo.get(i);
      // The copies keep valore but come out face down.
      m.mazzo.add(new Carta(c.getSeme(), c.getNumero(), c.getValore()));
    }
    return m;
  }

  public void rimescola() {
    Collections.shuffle(mazzo);
  }
}
