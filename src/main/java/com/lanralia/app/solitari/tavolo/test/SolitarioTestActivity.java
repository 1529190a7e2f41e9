/*
 * Test table with a stock that deals nothing to the tableau, never reports a win or a loss, and
 * never marks a game as special.
 */
package com.lanralia.app.solitari.tavolo.test;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

public class SolitarioTestActivity extends SolitarioV4ConMazzoActivity {
  @Override
  protected int getTavoloLayoutPozzoDxID() {
    return R.layout.v4_solitario_test_activity;
  }

  @Override
  protected void popolaTableau() {
  }

  @Override
  protected int getStatoSolitario() {
    //non voglio che sia mai gestita la condizione di vittoria
    return 0;
  }

  @Override
  protected boolean isSpeciale() {
    return false;
  }
}
