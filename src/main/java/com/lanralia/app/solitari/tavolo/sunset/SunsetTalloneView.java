/*
 * When the stock needs refilling, this stock view does not take cards back from the waste. Instead
 * it gathers every card from the Sunset activity's three tableau piles and stacks them face down
 * on itself. rimescolaPozzo empties pozzo1, then pozzo2, then pozzo3 through scaricaTableau into
 * one list, then pushes that list onto the stock in the same order.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;

import java.util.ArrayList;
import java.util.List;

public class SunsetTalloneView extends TalloneBaseView {
  public SunsetTalloneView(Context context) {
    super(context);
  }

  public SunsetTalloneView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SunsetTalloneView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void rimescolaPozzo(PozzoBaseView pozzoView) {
    // The cast requires the hosting activity to be a SunsetActivity, because the three piles are
    // read from its fields.
    SunsetActivity solitarioV4Activity = ((SunsetActivity) this.solitarioV4Activity);

    List<Carta> tutteNelTableau = new ArrayList<Carta>();
    scaricaTableau(solitarioV4Activity.pozzo1, tutteNelTableau);
    scaricaTableau(solitarioV4Activity.pozzo2, tutteNelTableau);
    scaricaTableau(solitarioV4Activity.pozzo3, tutteNelTableau);

    // Cards are pushed in removal order. Each pile's former top card goes in before the cards
    // beneath it, so it ends up lower in the stock than they do.
    for (int i = 0; i < tutteNelTableau.size(); i++) {
      aggiungiCartaInCima(tutteNelTableau.get(i).copri());
    }
  }

  /**
   * Pops cards off the pile until rimuoviCartaInCima returns null, appending each one to the list.
   * The list therefore holds the pile top card first, and an empty pile adds nothing.
   */
  private void scaricaTableau(TableauBaseView tableauBaseView, List<Carta> tutteNelTableau) {
    while (true) {
      Carta carta = tableauBaseView.rimuoviCartaInCima();
      if (carta == null) {
        return;
      } else {
        tutteNelTableau.add(carta);
      }
    }
  }
}
