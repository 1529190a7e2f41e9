/*
 * Clickable pile for Cavadenti that allows three reshuffles. Each click saves undo state, gathers
 * every tableau and scarti card, shuffles them and redeals up to six face-up cards per column,
 * then checks for the end of the game. It shows the remaining count, or a forbidden sign at zero.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CavadentiShufflerView extends BaseView implements View.OnClickListener {

  private static final int DISTRIBUZIONI_TOTALI = 3;
  /**
   * Starts at 3, drops by one per click and is raised again by undo of a shuffle.
   */
  private int distribuzioniRimaste = DISTRIBUZIONI_TOTALI;

  public CavadentiShufflerView(Context context) {
    super(context);
    setOnClickListener( this );
  }

  public CavadentiShufflerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener( this );
  }

  public CavadentiShufflerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOnClickListener( this );
  }

  @Override
  protected String getSignForOnDraw() {
    // The sign shows "3", "2" or "1", and the forbidden sign once none remain.
    if (distribuzioniRimaste == 0) {
      return SIGN_FORBIDDEN;
    }
    return "" + distribuzioniRimaste;
  }

  public void incrementaDistribuzioniRimaste() {
    ++distribuzioniRimaste;
    invalidate();
  }

  public boolean isEsaurito() {
    return distribuzioniRimaste == 0;
  }

  public int getDistribuzioniRimaste() {
    return distribuzioniRimaste;
  }

  @Override
  public void onClick(View v) {
    if (distribuzioniRimaste > 0) {
      --distribuzioniRimaste;
      // The snapshot must be taken before any card is removed, otherwise undo would restore empty
      // columns.
      getTavolo().impostaUltimaMossaShuffle();
      List<Carta> carte = new ArrayList<>();
      List<TableauBaseView> tableaus = getTavolo().getTableaus();
      for (TableauBaseView tbv : tableaus) {
        Carta carta = tbv.rimuoviCartaInCima();
        while (carta != null) {
          carte.add(carta);
          carta = tbv.rimuoviCartaInCima();
        }
      }
      Carta carta;
      CavadentiScartiView scarti = getTavolo().getScartiView();
      carta = scarti.rimuoviCartaInCima();
      while (carta != null) {
        carte.add(carta);
        carta = scarti.rimuoviCartaInCima();
      }

      if (!carte.isEmpty()) {
        // The Random is seeded with the card count, so the resulting order depends only on the
        // gathered order and the number of cards.
        Collections.shuffle(carte, new Random(carte.size()));

        // Deals round-robin, one card to each column per round for six rounds. It stops placing
        // cards once the list is empty.
        for (int i = 0; i < 6; ++i) {
          for (TableauBaseView tbv : tableaus) {
            if (!carte.isEmpty()) {
              tbv.aggiungiCartaInCima(carte.remove(0).scopri());
            }
          }
        }
      }
      invalidate();
      // Runs after the redeal so a stuck or won state is detected at once.
      solitarioV4Activity.verificaFine();
    }
  }

  private CavadentiLayout getTavolo() {
    return (CavadentiLayout) super.tavolo;
  }

  @Override
  protected boolean alignCenterSignForOnDraw() {
    return true;
  }

  @Override
  protected float getSignForOnDrawRatio() {
    return 2;
  }

  @Override
  protected boolean puoAggiungere(Carta carta) {
    return false;
  }

}
