/*
 * Handles moves onto the Scalini pegs. spostaCartaVersoAltraBase slips the moved card under the
 * destination's face-down card and turns that card over, so it can be played next. Each move also
 * fixes the staircase's suit and has the activity claim it, and a ten placed on the last peg
 * reveals the stock's top card. The activity reference is the inherited solitarioActivity cast in
 * each constructor, so this layout works only inside a ScaliniActivity.
 */
package com.lanralia.app.solitari.tavolo.scalini;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class ScaliniLayout extends TavoloV4Layout {

  private final ScaliniActivity scaliniActivity;

  public ScaliniLayout(Context context) {
    super(context);
    scaliniActivity = ((ScaliniActivity) solitarioActivity);
  }

  public ScaliniLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    scaliniActivity = ((ScaliniActivity) solitarioActivity);
  }

  public ScaliniLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    scaliniActivity = ((ScaliniActivity) solitarioActivity);
  }

  /**
   * la carta viene spostata, con animazione, sul primo tableau che la può accogliere
   *
   * @param cartaViewDaSpostare la CartaV4View da spostare
   * @return sempre 0
   */
  @Override
  protected int internalAzioneAutomatica(final CartaV4View cartaViewDaSpostare) {
    int destinationId = 0;

    final Carta carta = cartaViewDaSpostare.getCarta();
    //sposto su un altra scalinata
    for (final TableauBaseView tableau: tableaus) {
      // Tableaus are tried in list order, which includes the pegs each staircase registered at
      // deal time; only the first that accepts the card gets it, and the real move runs in the
      // animation callback.
      if (tableau.isCartaAggiungibile(carta)) {
        cartaViewDaSpostare.spostaVersoAltraBaseConAnimazione(tableau, new CartaV4View.OnAnimationEnd() {
          @Override
          public void callback() {
            spostaCartaVersoAltraBase(cartaViewDaSpostare, tableau);
          }
        });
        return destinationId;
      }
    }

    return destinationId;
  }

  @Override
  protected void spostaCartaVersoAltraBase(final CartaV4View cartaDaSpostare, final BaseView destinazione) {
    Suoni.suonaDepositaCarta();

    // The destination's top card is lifted off first so the moved card ends up beneath it; when ex
    // is null the moved card simply stays on top.
    Carta ex = destinazione.rimuoviCartaInCima();

    destinazione.aggiungiCartaInCima(cartaDaSpostare.getCarta());
    // The source's top card is what gets removed, so the moved card must be on top of its base.
    cartaDaSpostare.getBase().rimuoviCartaInCima();

    if (ex != null) {
      destinazione.aggiungiCartaInCima(ex);
      // scopro la carta, se sotto, rivoltata
      destinazione.scopriCartaInCimaConAnimazione(true);
    }

    // setSeme keeps only the first suit, and rimuoviSeme may then give the last unclaimed suit to
    // staircases still without one.
    final ScaliniTableauView scalino = (ScaliniTableauView) destinazione;
    scalino.setSeme(cartaDaSpostare.getCarta().getSeme());
    scaliniActivity.rimuoviSeme(cartaDaSpostare.getCarta().getSeme());
    // This enables the card just revealed, or on peg 10 the ten just placed, which is switched off
    // again below.
    destinazione.getCartaViewInCima().attivaTouchListener();

    // A ten on the last peg is locked in place and turns the stock's top card face up.
    if (scalino.posizione == 10) {
      destinazione.getCartaViewInCima().disattivaTouchListener();
      scaliniActivity.mazzoView.scopriCartaInCimaConAnimazione(true);
    }

    // verificaFine runs last so the end check sees the peg counts after this move.
    solitarioActivity.incrementaNumeroMosse();
    linguettaOnTop();
    solitarioActivity.verificaFine();
  }

}
