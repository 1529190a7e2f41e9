/*
 * A half-transparent image button that sits on the TavoloV4Layout table. A confirmed single tap
 * opens the table's action dialog, a double tap shows a toast, and a long press starts a drag that
 * carries the button's tag text under a circular shadow. The constructor places the button in the
 * corner held in a preference and also builds other layout params for a bottom corner. After the
 * table's first global layout, and unless appFree is set, posiziona stores the laid-out position
 * as the initial one. It then moves the button to a position saved per solitaire in
 * SharedPreferences, but only if that position fits inside the table.
 */
package com.lanralia.app.solitari.v4;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.Pref;

@SuppressLint("ViewConstructor")
public class ApriMenuButton extends AppCompatImageButton {
  /**
   * Params for a bottom corner other than the chosen one; they are only exposed through the getter
   * and never applied here.
   */
  private final RelativeLayout.LayoutParams nonConflictLayoutParams;
  private final TavoloV4Layout tavolo;
  /**
   * Keys are the solitaire's resource name followed by "_x" or "_y", so each game keeps its own
   * button position.
   */
  private final SharedPreferences posizionePerSolitario;

  final GestureDetector dtApriMenu = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true claims the gesture, so the detector goes on receiving the events that lead
      // to taps, double taps and long presses.
      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      if(!isEnabled())
        return false;
      // The dialog opens only when no completion is running, it is not already showing and the
      // activity is not finishing, so one tap cannot open it twice or open it on a closing
      // activity.
      if (!tavolo.completamentoInCorso && !tavolo.dialogMenuAzioni.isShowing() && !tavolo.getSolitarioActivity().isFinishing()) {
        tavolo.dialogMenuAzioni.show();
      }
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if(!isEnabled())
        return false;
      Risorse.getIstanza(getContext()).toast(getContext(), R.string.un_solo_click);
      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      ClipData.Item item = new ClipData.Item((CharSequence) getTag()); // this is just a text
      String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
      ClipData clipData = new ClipData(getTag().toString(), mimeTypes, item); // container of clipData, contains informations about
      // clip dragged
      Shadow shadow = new Shadow(ApriMenuButton.this);
      // The button itself is passed as the local-state argument, with no flags.
      DeprecationUtils.startDragAndDrop(ApriMenuButton.this, clipData, shadow, ApriMenuButton.this, 0);
    }

    class Shadow extends DragShadowBuilder {
      public Shadow(View view) {
        super(view);
      }

      /**
       * For a 40 px wide button the shadow is 120×120 and the touch point is (60,60), so the
       * finger sits at the shadow's centre.
       */
      @Override
      public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.x = (int) (getWidth() * 3.0f); // three times the button width
        outShadowSize.y = (int) (getWidth() * 3.0f);
        outShadowTouchPoint.x = outShadowSize.x / 2; // makes drag shadow centered
        outShadowTouchPoint.y = outShadowSize.y / 2; // under your touch point
      }

      @Override
      public void onDrawShadow(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        p.setColor(ContextCompat.getColor(getContext(), R.color.secondaryAlpha));
        // The radius and centre are both 1.5× the width, so the circle exactly fills the 3×width
        // square; with a width of 40 that is radius 60 at (60,60).
        canvas.drawCircle(1.5f * getWidth(), 1.5f * getWidth(), 1.5f * getWidth(), p);
      }
    }
  });

  public ApriMenuButton(final TavoloV4Layout tavolo, int width, int margine) {
    super(tavolo.getContext());

    this.tavolo = tavolo;
    posizionePerSolitario = tavolo.getContext().getSharedPreferences("posizione-pulsante-apri-menu", Context.MODE_PRIVATE);

    this.setBackgroundResource(R.drawable.app_button_selector);

    this.setTag("pulsante-apri-menu");
    this.setAlpha(0.5f);
    this.setScaleType(ImageView.ScaleType.CENTER_CROP);
    setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_game_menu));

    // Both sets of params are square, width by width.
    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
    nonConflictLayoutParams = new RelativeLayout.LayoutParams(width, width);

    // Alla creazione, lo mando nella posizione selezionata dall'utente

    int pos = Pref.posizionePulsanteApriMenu();
    // If pos matches none of the four corners, neither set of params gets rules or margins, and
    // the button takes the RelativeLayout default at the top-left with no margin.
    if (pos == Pref.IntPrefs.BOTTOM_RIGHT) {
      //pos 1 : pulsante in basso a destra, alternativa in basso a sinistra
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.setMargins(0, 0, margine, margine);

      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      nonConflictLayoutParams.setMargins(margine, 0, 0, margine);

    } else if (pos == Pref.IntPrefs.TOP_RIGHT) {
      //pos 2 : pulsante in alto a destra, alternativa in basso a sinistra
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.setMargins(0, margine, margine, 0);

      // For the top corners the other position is still a bottom corner.
      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      nonConflictLayoutParams.setMargins(margine, 0, 0, margine);

    } else if (pos == Pref.IntPrefs.BOTTOM_LEFT) {
      //pos 3 : pulsante in basso a sinistra, alternativa in basso a destra
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.setMargins(margine, 0, 0, margine);

      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      nonConflictLayoutParams.setMargins(0, 0, margine, margine);

    } else if (pos == Pref.IntPrefs.TOP_LEFT) {
      //pos 4 : pulsante in alto a sinistra, alternativa in basso a destra
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params.setMargins(margine, margine, 0, 0);

      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      nonConflictLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      nonConflictLayoutParams.setMargins(0, 0, margine, margine);

    }

    // Only the preferred-corner params are applied; the other set waits for a caller of
    // getNonConflictLayoutParams.
    this.setLayoutParams(params);

    // This runs after the first layout, when getX, getY and the sizes are valid. The listener
    // removes itself, so later layouts do not move the button again.
    tavolo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // With appFree set, posiziona never runs, so xIniziale and yIniziale stay 0 and any saved
        // position is ignored.
        if (!tavolo.solitarioActivity.appFree) {
          posiziona();
        }
        DeprecationUtils.removeOnGlobalLayout(tavolo, this);
      }
    });
  }

  final void salvaPosizione() {
    // commit writes synchronously; both coordinates are stored in one edit.
    posizionePerSolitario.edit().putFloat(tavolo.getSolitarioActivity().getSolitario().getNomiRisorsa() + "_x", getX()).putFloat(tavolo.getSolitarioActivity().getSolitario().getNomiRisorsa() + "_y", getY()).commit();
  }

  @Nullable
  private float[] getPosizione() {
    float x = posizionePerSolitario.getFloat(tavolo.getSolitarioActivity().getSolitario().getNomiRisorsa() + "_x", -1);
    float y = posizionePerSolitario.getFloat(tavolo.getSolitarioActivity().getSolitario().getNomiRisorsa() + "_y", -1);
    // -1 is the "absent" default, so if either key is missing, or a coordinate was stored as -1,
    // the result is null.
    if (x != -1 && y != -1) {
      return new float[] { x, y };
    } else {
      return null;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // All touches go through the gesture detector, and its result decides whether the event is
    // consumed.
    return dtApriMenu.onTouchEvent(event);
  }

  public RelativeLayout.LayoutParams getNonConflictLayoutParams() {
    return nonConflictLayoutParams;
  }

  public void resettaPosizione() {
    // Does nothing while either initial coordinate is 0, as happens when posiziona has never run.
    if(xIniziale != 0 && yIniziale != 0){
      setX(xIniziale);
      setY(yIniziale);
      salvaPosizione();
      Utils.bringToFront(this);
    }
  }

  /**
   * The position after layout, recorded in posiziona before any saved position is applied.
   */
  private float xIniziale, yIniziale;

  private void setPosizioneIniziale(){
    xIniziale = getX();
    yIniziale = getY();
  }

  private void posizionaDaSalvataggio() {
    float[] posizioneSalvata = getPosizione();
    if (posizioneSalvata != null) {
      if(checkPosition(posizioneSalvata)) {
        setX(posizioneSalvata[0]);
        setY(posizioneSalvata[1]);
      }
    }
  }

  /**
   * Rejects a position that would push the button past the table's right or bottom edge. For
   * example, with a table width of 1000, a button width of 80 and a saved x of 950, 950+80=1030 is
   * more than 1000, so the position is rejected. Negative coordinates are not checked.
   */
  private boolean checkPosition(float[] posizioneSalvata) {
    if(posizioneSalvata[0] + getMeasuredWidth() > tavolo.getWidth()){
      return false;
    } else if(posizioneSalvata[1] + getMeasuredHeight() > tavolo.getHeight()) {
      return false;
    }
    return true;
  }

  public void posiziona() {
    // The initial position must be captured before moving, so that resettaPosizione returns to the
    // layout position and not to the saved one.
    setPosizioneIniziale();
    posizionaDaSalvataggio();
  }
}
