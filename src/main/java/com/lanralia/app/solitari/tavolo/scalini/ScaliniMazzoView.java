/*
 * Stock pile for Scalini: it refuses every dropped card, and with scopriCimaDopoRemove off, taking
 * its top card leaves the next one face down until the layout reveals it after a ten reaches a
 * staircase's last peg.
 */
package com.lanralia.app.solitari.tavolo.scalini;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.TableauBaseView;

public class ScaliniMazzoView extends TableauBaseView {

  public ScaliniMazzoView(Context context) {
    super(context);
  }

  public ScaliniMazzoView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public ScaliniMazzoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override
  protected void setChildAttrs(AttributeSet attrs) {
    super.setChildAttrs(attrs);
    scopriCimaDopoRemove = false;
  }

  @Override
  public boolean puoAggiungere(Carta carta) {
    return false;
  }
}
