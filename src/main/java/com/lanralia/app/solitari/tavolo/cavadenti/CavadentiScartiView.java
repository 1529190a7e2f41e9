/*
 * Discard pile for Cavadenti: its placement rule refuses every card, so cards reach it only
 * through aggiungiCartaInCima calls from CavadentiLayout. The shuffler empties it back into the
 * deal.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;

/**
 * Questo BaseView e' il luogo dove finiscono le carte nella colonna degli scarti
 */
public class CavadentiScartiView extends BaseView {
  public CavadentiScartiView(Context context) {
    super(context);
  }

  public CavadentiScartiView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CavadentiScartiView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected boolean puoAggiungere( Carta carta ) {
    return false;
  }

}
