/*
 * A card whose isFigura treats 11, 12 and 13 as figures instead of Carta's 8 to 10.
 */
package com.lanralia.app.solitari;

public class CartaFrancese extends Carta {
  public CartaFrancese(Seme seme, int numero, int valore) {
    super(seme, numero, valore);
  }

  public CartaFrancese(Seme seme, int numero) {
    super(seme, numero);
  }

  @Override
  public boolean isFigura() {
    return numero == 11 || numero == 12 || numero == 13;
  }
}
