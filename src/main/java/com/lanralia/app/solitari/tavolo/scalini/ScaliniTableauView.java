/*
 * Lays out and rules one peg of a Scalini staircase. The view from the layout becomes peg 1, and
 * scalino deals it a card, creates pegs 2 to 10 to its right, registers them as tableaus and gives
 * all ten one shared list, so a suit set on any peg reaches the rest. A peg accepts only the card
 * of its number (a ten on peg 10), in the staircase's suit or, if none is set, in a suit still
 * unclaimed in the activity. Face-down cards show their peg number, and the activity checks whole
 * staircases through altezzaValida, scopriScalino and isCompleta.
 */
package com.lanralia.app.solitari.tavolo.scalini;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.ArrayList;
import java.util.List;

public class ScaliniTableauView extends TableauBaseView {

  /**
   * Horizontal step between pegs in view widths: peg n sits 1.2 × (n − 1) widths right of peg 1,
   * so with a 100 px width peg 3 is 240 px over.
   */
  public static final float SHIFT_RIGHT = 1.2f;

  /**
   * Peg number from 1 to 10; it stays 0 until set, which also skips the peg shift in
   * aggiungiCartaInCima.
   */
  int posizione;
  Seme seme;
  /**
   * Shared by all ten pegs once aggiungiPiolo hands them the same list; index 0 is peg 1, whose
   * position the other pegs use for their cards.
   */
  private List<ScaliniTableauView> scalino = new ArrayList<>();// scala completa
  private float shiftPiolo = -1;
  /**
   * Cast from the inherited activity when the view is built, so the view must live in a
   * ScaliniActivity.
   */
  final ScaliniActivity scaliniActivity = (ScaliniActivity) solitarioV4Activity;

  /**
   * Only pegs created in code use this constructor, and they get a 5% stacking offset per extra
   * card.
   */
  public ScaliniTableauView(Context context) {
    super(context);
    offsetX = 0.05f;
    offsetY = 0.05f;
  }

  public ScaliniTableauView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScaliniTableauView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ScaliniTableauView setPosizione(int p) {
    posizione = p;
    return this;
  }

  @Override
  protected void setChildAttrs(AttributeSet attrs) {
    super.setChildAttrs(attrs);
  }

  public Seme getSeme() {
    return seme;
  }

  /**
   * Only the first suit sticks. It is then pushed to every peg in the shared list, where nested
   * calls stop once a peg's suit is set, and each peg is redrawn to show the suit label.
   */
  public void setSeme(Seme seme) {
    if (this.seme == null) {
      this.seme = seme;
      for (ScaliniTableauView pioli : scalino) {
        pioli.setSeme(seme);
        pioli.invalidate();
      }
    }
  }

  /**
   * Must be called on peg 1 after it has a card, since the new peg's vertical position comes from
   * that card's view; X uses the list size before the add, so the second peg lands 1.2 widths
   * right and the third 2.4.
   */
  private ScaliniTableauView aggiungiPiolo() {
    if (this.shiftPiolo == -1) {
      float deltaX = getWidth() * 11;
      float screenHeight = Risorse.getIstanza(getContext()).getScreenHeight();
      this.shiftPiolo = (screenHeight - deltaX) / 11;
    }

    // The new peg's own list is replaced by this staircase's list, which is what lets setSeme and
    // the checks cover all ten pegs.
    ScaliniTableauView piolo = new ScaliniTableauView(getContext());
    tavolo.addView(piolo);
    piolo.setLayoutParams(this.getLayoutParams());
    piolo.setX(getX() + getWidth() * SHIFT_RIGHT * scalino.size());
    piolo.setY(getCartaViewInCima().getY());

    scalino.add(piolo);
    piolo.scalino = scalino;
    // Registering the peg as a tableau lets automatic moves target it.
    tavolo.getTableaus().add(piolo);
    return piolo;
  }

  /**
   * Peg 1 gets its card now, pegs 2 to 9 get theirs 300 ms later on the main thread, and peg 10
   * starts empty until a ten is placed; the delayed cards come off the deck after every
   * synchronous deal before them, other staircases included.
   */
  public ScaliniTableauView scalino(final Mazzo mazzo) {
    scalino.add(this);
    // aggiungiCarta direttamente senza animazioni
    this.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
    // Set after the first card is added, so that card gets no peg shift.
    posizione = 1; // il piolo max è il 10
    for (int i = 2; i < 10; i++) {
      final ScaliniTableauView piolo = aggiungiPiolo().setPosizione(i);
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          piolo.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
        }
      }, 300);
    }
    aggiungiPiolo().setPosizione(10);
    return this;
  }

  /**
   * New cards start untouchable and the layout enables the revealed one. On pegs past the first,
   * the card is placed from peg 1's X rather than the peg's own, and moved by peg 1's shiftBottom
   * minus shiftTop scaled by height.
   */
  @Override
  public CartaV4View aggiungiCartaInCima(Carta carta) {
    final CartaV4View aggiunta = super.aggiungiCartaInCima(carta);
    aggiunta.disattivaTouchListener();
    if (posizione > 1) {
      aggiunta.setX(scalino.get(0).getX() + getWidth() * SHIFT_RIGHT * (posizione - 1));
      aggiunta.setY(aggiunta.getY() + (getHeight() * scalino.get(0).shiftBottom));
      aggiunta.setY(aggiunta.getY() - (getHeight() * scalino.get(0).shiftTop));
    }
    // Each card above the first moves up-left by offset × size × (cards − 1), so with offsetX 0.05
    // and a 100 px width the second card shifts 5 px left.
    aggiunta.setX(aggiunta.getX() - (offsetX * getWidth() * (carte.size() - 1)));
    aggiunta.setY(aggiunta.getY() - (offsetY * getHeight() * (carte.size() - 1)));

    if (null != aggiunta) {
      aggiunta.setOnDrawCallback(new CartaV4View.OnDrawCallback() {
        @Override
        public void onDrawEnd(Canvas canvas) {
          // sulle carte coperte disegno il numero del piolo
          if (!aggiunta.isScoperta()) {

            Risorse r = Risorse.getIstanza(getContext());
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(ContextCompat.getColor(getContext(), R.color.secondaryAlpha));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getContext().getResources().
                getDimensionPixelSize(R.dimen._10sdp), p);

            p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            p.setColor(Color.WHITE);
            p.setTextSize(getContext().getResources().
                getDimensionPixelSize(R.dimen._10sdp));
            p.setTypeface(r.getFontBold());
            String out = posizione + "";
            Rect bounds = new Rect();
            p.getTextBounds(out, 0, out.length(), bounds);
            canvas.drawText(out, (getWidth() / 2) - (bounds.width() / 2), (getHeight() / 2) + (bounds.height() / 2), p);
          }
        }

        @Override
        public void onDrawStart(Canvas canvas) {
        }

      });
    }
    return aggiunta;
  }

  /**
   * Example: an unclaimed peg 4 accepts the 4 of any suit still in the activity's list, but not
   * once a face-up card lies on top; after a suit is set, only that suit's 4 fits.
   */
  @Override
  public boolean puoAggiungere(Carta c) {
    if (posizione == 10) {
      if (c.getNumero() == 10 && ((seme == null && scaliniActivity.isSemeDispobile(c.getSeme()))
          || (seme != null && seme.equals(c.getSeme())))) {
        return true;
      }
    } else {
      CartaV4View cimaView = getCartaViewInCima();
      if (cimaView != null && !cimaView.isScoperta() && posizione == c.getNumero()
          && ((seme == null && scaliniActivity.isSemeDispobile(c.getSeme()))
          || (seme != null && seme.equals(c.getSeme())))) {
        return true;
      }
    }

    return false;
  }

  /**
   * The two offset terms cancel, so cards keep the positions set when added. This pass only sets
   * touch: face-up cards are enabled when scoperteTouchable, every card is disabled otherwise, and
   * face-down cards keep their state.
   */
  @Override
  protected void posizionaCarte() {
    float dx = currentOffsetX;
    float dy = currentOffsetY;
    int i = 0;
    for (CartaV4View cv : carte) {
      cv.setX(cv.getX() + dx * i - dx * i);
      cv.setY(cv.getY() + dy * i - dy * i);
      i++;
      if (scoperteTouchable) {
        // solo le carte scoperte diventano toccabili
        if (cv.getCarta().isScoperta()) {
          cv.attivaTouchListener();
        }
      } else {
        cv.disattivaTouchListener();
      }
    }
  }

  /**
   * An empty last peg shows 10 as its placeholder.
   */
  @Override
  protected String getSignForOnDraw() {
    if (posizione == 10 && getCartaInCima() == null) {
      return "10";
    }
    return null;
  }

  /**
   * Null until the staircase's suit is set, so no suit label is drawn before then.
   */
  @Override
  protected String getSuitForOnDraw() {
    if (seme != null) {
      return Risorse.getIstanza(getContext()).getLabelSeme(getContext(), seme, isForSolitarioFrancese());
    }
    return null;
  }

  /**
   * Expects every peg to have a top card, which holds when getStatoSolitario calls it only after
   * isTerminato; each flip adds one move.
   */
  public void scopriScalino() {
    for (ScaliniTableauView piolo : scalino) {
      if (!piolo.getCartaInCima().isScoperta()) {
        piolo.scopriCartaInCimaConAnimazione(false);
        solitarioV4Activity.incrementaNumeroMosse();
      }
    }
  }

  /**
   * Example: a peg 7 holding only the 7 passes, while one holding two cards, or holding the 5,
   * fails the whole staircase.
   */
  @Override
  public boolean isCompleta() {
    for (ScaliniTableauView piolo : scalino) {
      if (piolo.quanteCarte() != 1) {
        return false;
      }
      if (piolo.getCartaInCima().getNumero() != piolo.posizione) {
        return false;
      }
    }
    return true;
  }

  /**
   * The same one-card test as isCompleta without the number check; the activity uses it to decide
   * that the game has ended.
   */
  public boolean altezzaValida() {
    for (ScaliniTableauView piolo : scalino) {
      if (piolo.quanteCarte() != 1) {
        return false;
      }
    }
    return true;
  }

}
