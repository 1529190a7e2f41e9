/*
 * A single-slot target pile for one Denari card, whose number comes from the view's tag. Its
 * placeholder draws that number with the Denari label, and the pile is complete once exactly that
 * card sits on it alone.
 */
package com.lanralia.app.solitari.tavolo.presepe;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class PresepeCapannaView extends TableauBaseView {
  /**
   * Zero means the tag has not been read yet. Until the first measure, puoAggiungere would only
   * accept a Denari card numbered 0.
   */
  int numero = 0;
  String textNumero = "0";

  String textSeme = Seme.DENARI.toString().toLowerCase();


  public PresepeCapannaView(Context context) {
    super(context);
  }

  public PresepeCapannaView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PresepeCapannaView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The tag is parsed once, on the first measure, and must be a numeric string or parseInt
    // throws NumberFormatException.
    if (numero == 0) {
      final String tag = getTag().toString();
      numero = Integer.parseInt(tag);

      textNumero = tag;
    }
  }

  @Override
  protected String getSignForOnDraw() {
    return textNumero;
  }

  @Override
  protected String getSuitForOnDraw() {
    final Risorse risorse = Risorse.getIstanza(getContext());
    return risorse.getLabelSeme(getContext(), Seme.DENARI, isForSolitarioFrancese());
  }

  public boolean puoAggiungere(Carta c) {
    if (isCompleta())
      return false;
    else
      return c.getSeme().equals(Seme.DENARI) && c.getNumero() == numero;
  }

  public boolean isCompleta() {
    // Complete means exactly one card, with the tag's number; with tag "1", a single Denari card
    // numbered 1 completes it. When the pile is empty, the size test fails first, so
    // getCartaInCima is not reached.
    return carte.size() == 1 && getCartaInCima().getNumero() == numero;
  }

  @Override
  protected float getSignForOnDrawRatio() {
    return 3;
  }
}
