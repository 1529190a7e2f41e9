/*
 * Models a playing card (seme, numero, valore, face-up flag) that can be parcelled, serialized and
 * cloned. Identity rests on seme and numero only, which lists use for contains and remove.
 */
package com.lanralia.app.solitari;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Carta implements Parcelable, Serializable, Cloneable {
  protected Seme seme;
  protected int numero;
  /**
   * -1 when built without a value.
   */
  protected int valore;
  /**
   * New cards start face down.
   */
  protected boolean scoperta = false;

  public Carta(Seme seme, int numero, int valore) {
    this.seme = seme;
    this.numero = numero;
    this.valore = valore;
  }

  public Carta(Seme seme, int numero) {
    this.seme = seme;
    this.numero = numero;
    this.valore = -1; //default
  }

  @Override
  public Carta clone() {
    // Copies every field, scoperta included, so a clone equals its source.
    Carta c = new Carta(seme, numero, valore);
    c.scoperta = this.scoperta;
    return c;
  }

  public Seme getSeme() {
    return seme;
  }

  public void setSeme(Seme seme) {
    this.seme = seme;
  }

  public int getNumero() {
    return numero;
  }

  public void setNumero(int numero) {
    this.numero = numero;
  }

  public int getValore() {
    return valore;
  }

  public void setValore(int valore) {
    this.valore = valore;
  }

  public boolean isScoperta() {
    return scoperta;
  }

  public boolean isCoperta() {
    return !scoperta;
  }

  /**
   * Returns this so the flip can be chained in one expression.
   */
  public Carta scopri() {
    scoperta = true;
    return this;
  }

  public Carta copri() {
    scoperta = false;
    return this;
  }

  /**
   * Controlla se la carta è rossa (denari o coppe).
   *
   */
  public boolean isRossa() {
    // Red means DENARI or COPPE; any other seme is treated as black.
    return seme.equals(Seme.DENARI) || seme.equals(Seme.COPPE);
  }

  /**
   * Confronta una carta con un numero.
   *
   */
  public boolean equalsByNumero(int numero) {
    return numero == this.numero;
  }


  /**
   * Confronta una carta con un seme e un numero.
   *
   */
  public boolean equalsBySemeAndNumero(Seme seme, int numero) {
    return seme.equals(this.seme) && (numero == this.numero);
  }

  /**
   * Controlla l'uguaglianza di due carte.
   *
   */
  @Override
  public boolean equals(Object src) {
    // valore and scoperta are ignored, so a face-up and face-down card of the same seme and numero
    // are equal.
    if (!(src instanceof Carta)) return false;
    Carta c = ((Carta)src);
    return ((c.getNumero() == getNumero()) && ((c.getSeme()).equals(getSeme())));
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, keeping equal cards at equal hashes.
    return numero * seme.hashCode();
  }

  /**
   * Un  Override dei metodi toString per comodità
   */
  @Override
  public String toString() {
    // Fields are joined with "| " in the order seme, numero, valore, scoperta; numero 3 with
    // valore -1 face down gives "...| 3| -1| false".
    return seme + "| " + numero + "| " + valore + "| " + scoperta;
  }

  public static String toString(Carta c) {
    if (c != null)
      return c.toString();
    else
      return "NO CARTA";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order numero, valore, seme, scoperta must match the read order in the Parcel
    // constructor.
    dest.writeInt(numero);
    dest.writeInt(valore);
    dest.writeSerializable(seme);
    dest.writeValue(scoperta);
  }

  public static final Parcelable.Creator<Carta> CREATOR = new Parcelable.Creator<Carta>() {
    @Override
    public Carta createFromParcel(Parcel source) {
      return new Carta(source);
    }

    @Override
    public Carta[] newArray(int size) {
      return new Carta[size];
    }
  };

  private Carta(Parcel source) {
    numero = source.readInt();
    valore = source.readInt();
    seme = (Seme) source.readSerializable();
    scoperta = (Boolean) source.readValue(getClass().getClassLoader());
  }

  public final String getAssetFileName() {
    // Lower-cased seme name plus numero, e.g. numero 7 gives "<seme>-7.png".
    return seme.toString().toLowerCase() + "-" + numero + ".png";
  }

  public boolean isFigura() {
    // In this deck the figures are numbers 8, 9 and 10.
    return numero == 8 || numero == 9 || numero == 10;
  }
}
