/*
 * One slot of the grid, with its row and column parsed from its "row_column" tag at init. The left
 * and right neighbours are found by tag on first use and cached, and so are the full lists of
 * slots toward each row end; columns 1 and 13 have no outer neighbour. A slot accepts a card only
 * while empty and next to a card of the same suit one rank apart. almenoUnLatoLibero tells whether
 * every slot on one side is empty.
 */
package com.lanralia.app.solitari.tavolo.tappabuchi;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.List;

public class TalpaTableauView extends TableauBaseView {
  private int riga;
  private int colonna;
  private TalpaTableauView sx;
  private TalpaTableauView dx;
  private List<TalpaTableauView> allSx;
  private List<TalpaTableauView> allDx;

  public TalpaTableauView(Context context) {
    super(context);
  }

  public TalpaTableauView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TalpaTableauView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void init() {
    super.init();
    // A tag such as "2_7" gives riga 2 and colonna 7. A tag without "_" or with non-numeric parts
    // throws here.
    String[] dati = getTag().toString().split("_");
    riga = Integer.parseInt(dati[0]);
    colonna = Integer.parseInt(dati[1]);
  }

  TalpaTableauView getSx() {
    if (colonna == 1) {
      return null;
    }

    if (sx == null) {
      sx = (TalpaTableauView) tavolo.findViewWithTag(riga + "_" + (colonna - 1));
    }

    return sx;
  }

  TalpaTableauView getDx() {
    if (colonna == 13) {
      return null;
    }

    if (dx == null) {
      dx = (TalpaTableauView) tavolo.findViewWithTag(riga + "_" + (colonna + 1));
    }

    return dx;
  }

  /**
   * Lists the neighbours outward from the nearest one, built once and reused afterwards. Column 1
   * gets an empty list.
   */
  List<TalpaTableauView> getAllSx() {
    if (allSx == null) {
      allSx = new ArrayList<TalpaTableauView>();
      TalpaTableauView v = getSx();
      while (v != null) {
        allSx.add(v);
        v = v.getSx();
      }
    }

    return allSx;
  }

  List<TalpaTableauView> getAllDx() {
    if (allDx == null) {
      allDx = new ArrayList<TalpaTableauView>();
      TalpaTableauView v = getDx();
      while (v != null) {
        allDx.add(v);
        v = v.getDx();
      }
    }

    return allDx;
  }

  private boolean compatibile(final Carta carta, final TalpaTableauView potenzialeDestinazione) {
    if (potenzialeDestinazione == null) {
      return false;
    }

    Carta mia = potenzialeDestinazione.getCartaInCima();
    // Example: a top card of 5 of coppe next door accepts the 4 or the 6 of coppe. An empty
    // neighbour never matches.
    return mia != null && mia.getSeme().equals(carta.getSeme()) && (mia.getNumero() == carta.getNumero() + 1 || mia.getNumero() == carta.getNumero() - 1);
  }

  @Override
  public boolean puoAggiungere(Carta carta) {
    // A match on either side is enough, but the slot itself must be empty.
    return isVuota() && (compatibile(carta, getSx()) || compatibile(carta, getDx()));
  }

  /**
   * An empty list yields true, so a slot in column 1 or 13 always has a free side.
   */
  boolean allEmpty(List<TalpaTableauView> vl) {
    for (TalpaTableauView v : vl) {
      if (!v.isVuota()) {
        return false;
      }
    }

    return true;
  }

  public boolean almenoUnLatoLibero() {
    return allEmpty(getAllSx()) || allEmpty(getAllDx());
  }

}
