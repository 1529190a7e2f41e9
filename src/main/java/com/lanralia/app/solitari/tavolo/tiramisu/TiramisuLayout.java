/*
 * Table layout that extends single-step undo to the four tiramisu slots. When a recorded move
 * comes from or goes to the stock view, it snapshots each slot through salvaUltimoStato. Undo
 * restores those slots before the base undo runs, and reset discards the snapshots, in both cases
 * only when the stored move involved the stock.
 */
package com.lanralia.app.solitari.tavolo.tiramisu;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class TiramisuLayout extends TavoloV4Layout {

  /**
   * Each constructor casts the base class's activity, so this layout works only inside a
   * TiramisuActivity.
   */
  private final TiramisuActivity tiramisuActivity;

  //serve per le undo delle distribuzioni, quindi flippa una carta e si trasferisce da un tableau all'altro
  //ed è l'unica mossa che mi porta ad una situazione indietro non reversibile in altro modo
  private TiramisuTableauView tableauView1;
  private TiramisuTableauView tableauView2;
  private TiramisuTableauView tableauView3;
  private TiramisuTableauView tableauView4;

  public TiramisuLayout(Context context) {
    super(context);
    tiramisuActivity = (TiramisuActivity) solitarioActivity;
  }

  public TiramisuLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    tiramisuActivity = (TiramisuActivity) solitarioActivity;
  }

  public TiramisuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    tiramisuActivity = (TiramisuActivity) solitarioActivity;
  }

  @Override
  public void impostaUltimaMossa(BaseView baseDiProvenienza, BaseView baseDestinazione) {
    // The snapshots are taken before super records the move, so they hold the slots as they were
    // before it.
    if (baseDiProvenienza instanceof TiramisuTalloneView || baseDestinazione instanceof TiramisuTalloneView) {
      tableauView1 = (TiramisuTableauView) tiramisuActivity.cartaTiramisu1.salvaUltimoStato();
      tableauView2 = (TiramisuTableauView) tiramisuActivity.cartaTiramisu2.salvaUltimoStato();
      tableauView3 = (TiramisuTableauView) tiramisuActivity.cartaTiramisu3.salvaUltimoStato();
      tableauView4 = (TiramisuTableauView) tiramisuActivity.cartaTiramisu4.salvaUltimoStato();
    }
    super.impostaUltimaMossa(baseDiProvenienza, baseDestinazione);
  }

  @Override
  public void resettaUltimaMossa() {
    // The undo fields are read before super clears them, so the check still sees the move being
    // discarded.
    if (undoBaseDiProvenienza instanceof TiramisuTalloneView || undoBaseDestinazione instanceof TiramisuTalloneView) {
      tableauView1 = null;
      tableauView2 = null;
      tableauView3 = null;
      tableauView4 = null;
    }
    super.resettaUltimaMossa();
  }

  @Override
  public void undoUltimaMossa() {
    // Restores the slots first, then lets the base class undo the move itself. The snapshots must
    // come from a stock move recorded by impostaUltimaMossa.
    if (undoBaseDiProvenienza instanceof TiramisuTalloneView || undoBaseDestinazione instanceof TiramisuTalloneView) {
      tableauView1.ripristinaUltimoStato();
      tableauView2.ripristinaUltimoStato();
      tableauView3.ripristinaUltimoStato();
      tableauView4.ripristinaUltimoStato();
    }
    super.undoUltimaMossa();
  }
}
