/*
 * Table layout for Cavadenti. Dropping a card on a non-empty tableau column discards both that
 * card and the column's top card face down onto the scarti pile, while other destinations get a
 * plain move. tipoUltimaMossa records whether the last move was a plain move, a pair discard or a
 * shuffle, so undo can restore the right piles. The automatic action sends a card straight to a
 * foundation when it can. Otherwise it makes the only legal move, or highlights the candidates for
 * finalizzaAzioneAutomatica.
 */
package com.lanralia.app.solitari.tavolo.cavadenti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4LayoutConCode;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class CavadentiLayout extends TavoloV4LayoutConCode {

  private CavadentiScartiView scartiView;
  private CavadentiShufflerView shufflerView;

  /**
   * Selects the undo path in undoUltimaMossa; it is set by impostaUltimaMossa and
   * impostaUltimaMossaShuffle.
   */
  private int tipoUltimaMossa = TU_NORMALE;
  private static final int TU_NORMALE = 0;
  private static final int TU_TABLEAU = 1;
  private static final int TU_SHUFFLE = 2;

  public CavadentiLayout(Context context) {
    super(context);
  }

  public CavadentiLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CavadentiLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CavadentiScartiView getScartiView() {
    // The view is found on first use and then cached; the shuffler getter below works the same
    // way.
    if (scartiView == null) {
      scartiView = (CavadentiScartiView) findViewById( R.id.scarti );
    }
    return scartiView;
  }

  public CavadentiShufflerView getShufflerView() {
    if (shufflerView == null) {
      shufflerView = (CavadentiShufflerView) findViewById(R.id.shuffler);
    }
    return shufflerView;
  }

  private void muovi(final CartaV4View daSposta, final BaseView versoCuiSposta) {
    // An empty column has no card to discard: the card simply moves onto it.
    if (versoCuiSposta.isVuota()) {
      spostaCartaVersoAltraBase(daSposta, versoCuiSposta);
      return;
    }
    // Records the undo before any card moves. With a tableau destination this also snapshots
    // scarti, so undo can restore both columns and the discard pile.
    impostaUltimaMossa( daSposta.getBase(), versoCuiSposta );
    Suoni.suonaDepositaCarta();
    solitarioActivity.resettaSuggerimenti();
    // Runs after the dragged card has animated to scarti. It removes the top of the card's base
    // and the target's top, covers both and stacks them on scarti. It then counts one move and
    // checks for the end of the game.
    CartaV4View.OnAnimationEnd onAnimationEnd = new CartaV4View.OnAnimationEnd() {
      @Override
      public void callback() {
        Carta cartaCoperta = daSposta.getBase().rimuoviCartaInCima();
        cartaCoperta.copri();
        getScartiView().aggiungiCartaInCima(cartaCoperta);
        Carta cartaScoperta = versoCuiSposta.rimuoviCartaInCima();
        cartaScoperta.copri();
        getScartiView().aggiungiCartaInCima(cartaScoperta);

        solitarioActivity.incrementaNumeroMosse();

        solitarioActivity.verificaFine();
      }
    };
    daSposta.spostaVersoAltraBaseConAnimazione(getScartiView(), onAnimationEnd);
  }

  @Override
  protected void onCartaDrop( View v, DragEvent event ) {
    CartaV4View cartaView = (CartaV4View)event.getLocalState();
    // Drags that carry no card view are ignored.
    if ( cartaView == null ) {
      return;
    }
    cartaView.callDrop();
    // A valid tableau target triggers the pair discard through muovi, while foundations and other
    // bases get a normal move. An invalid drop animates the card back.
    BaseView destinazione = getDestinazioneValida( cartaView );
    if ( destinazione != null ) {
      if (destinazione instanceof TableauBaseView) {
        muovi(cartaView, destinazione);
      } else {
        spostaCartaVersoAltraBase(cartaView, destinazione);
      }
    } else {
      cartaView.tornaAllaBaseConAnimazione();
    }
    linguettaOnTop();
  }

  public void impostaUltimaMossaShuffle() {
    // Every column is snapshotted before the shuffler empties them. Scarti is passed as both ends
    // so the parent class saves its state too.
    for (TableauBaseView tbv : tableaus) {
      tbv.salvaUltimoStato();
    }
    super.impostaUltimaMossa(getScartiView(), getScartiView());
    tipoUltimaMossa = TU_SHUFFLE;
  }

  @Override
  public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
    // A tableau destination also snapshots scarti, because muovi will push two cards onto it.
    if (baseDestinazione instanceof TableauBaseView) {
      tipoUltimaMossa = TU_TABLEAU;
      getScartiView().salvaUltimoStato();
      super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
    } else {
      tipoUltimaMossa = TU_NORMALE;
      super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
    }
  }

  @Override
  public void undoUltimaMossa() {
    if (tipoUltimaMossa == TU_TABLEAU) {
      Suoni.suonaAnnullaUltimaMossa();
      // Restores the target column, the source column and scarti from their snapshots. The move
      // count then goes up by five rather than down.
      undoBaseDestinazione.ripristinaUltimoStato();
      undoBaseDiProvenienza.ripristinaUltimoStato();
      getScartiView().ripristinaUltimoStato();
      resettaUltimaMossa();
      for ( int i = 0; i < 5; ++i ) {
        solitarioActivity.incrementaNumeroMosse();
      }
      solitarioActivity.resettaSuggerimenti();
      annullaCandidature();
      this.setEnabled( true );
      ++quanteVolteUndo;
      linguettaOnTop();
    } else if (tipoUltimaMossa == TU_SHUFFLE) {
      // Restores scarti and every column, returns one shuffle to the shuffler and adds five to the
      // move count.
      Suoni.suonaAnnullaUltimaMossa();
      getScartiView().ripristinaUltimoStato();
      for (TableauBaseView tbv : tableaus) {
        tbv.ripristinaUltimoStato();
      }
      getShufflerView().incrementaDistribuzioniRimaste();
      resettaUltimaMossa();
      for ( int i = 0; i < 5; ++i ) {
        solitarioActivity.incrementaNumeroMosse();
      }
      solitarioActivity.resettaSuggerimenti();
      annullaCandidature();
      this.setEnabled( true );
      ++quanteVolteUndo;
      linguettaOnTop();
    } else {
      // Plain moves use the parent's undo.
      super.undoUltimaMossa();
    }
  }

  @Override
  protected int internalAzioneAutomatica(final CartaV4View src) {
    // The first foundation that takes the card directly wins at once and the method returns 0.
    // Otherwise candidates are gathered from foundations, the waste if present, and every tableau
    // except the card's own.
    for (final SequenzaBaseView sequenza : sequenze) {
      if (sequenza.isCartaAggiungibileDirettamente(src.getCarta())) {
        CartaV4View.OnAnimationEnd onAnimationEnd = new CartaV4View.OnAnimationEnd() {
          @Override
          public void callback() {
            spostaCartaVersoAltraBase(src, sequenza);
          }
        };
        src.spostaVersoAltraBaseConAnimazione(sequenza, onAnimationEnd);
        return 0;
      }
      if (sequenza.isCartaAggiungibile(src.getCarta())) {
        candidate.add(sequenza);
      }
    }
    if (pozzoBaseView != null && pozzoBaseView.isCartaAggiungibile(src.getCarta())) {
      candidate.add(pozzoBaseView);
    }
    for (TableauBaseView tableau : tableaus) {
      if (tableau != src.getBase() && tableau.isCartaAggiungibile(src.getCarta())) {
        candidate.add(tableau);
      }
    }
    // Exactly one candidate means the move is made at once, through muovi for a tableau. With zero
    // or several candidates, each one is highlighted and the count is returned, so 0 also means no
    // move.
    if (candidate.size() == 1) {
      final BaseView daCuiSposto = candidate.get(0);
      if (daCuiSposto instanceof TableauBaseView) {
        muovi(src, daCuiSposto);
      } else {
        CartaV4View.OnAnimationEnd onAnimationEnd = new CartaV4View.OnAnimationEnd() {
          @Override
          public void callback() {
            spostaCartaVersoAltraBase(src, daCuiSposto);
          }
        };
        src.spostaVersoAltraBaseConAnimazione(daCuiSposto, onAnimationEnd);
      }
      return 0;
    }
    for (BaseView candidata : candidate) {
      candidata.candida();
    }
    return candidate.size();
  }

  @Override
  protected void finalizzaAzioneAutomatica(final BaseView dest) {
    // Clears the highlights, then moves the pending source card. candidataSrc is cleared at once
    // for a tableau move, but only after the animation for other bases, because the callback still
    // reads it.
    annullaCandidature();
    if (candidataSrc != null) {
      if ( dest instanceof TableauBaseView ) {
        muovi(candidataSrc, dest);
        candidataSrc = null;
      } else {
        CartaV4View.OnAnimationEnd onAnimationEnd = new CartaV4View.OnAnimationEnd() {
          @Override
          public void callback() {
            spostaCartaVersoAltraBase(candidataSrc, dest);
            candidataSrc = null;
          }
        };
        candidataSrc.spostaVersoAltraBaseConAnimazione(dest, onAnimationEnd);
      }
    }
  }

}
