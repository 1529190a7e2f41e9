/*
 * Sets up and judges a game in which cards fill a grid of tableau slots tagged "row_column", with
 * columns 1 to 13, and the four aces start four foundation sequences. popolaTableau deals one
 * face-up card to each slot and remembers which views got the aces. It then moves those aces to s1
 * through s4 in one chained animation, with the table disabled until the last ace lands. fixBordi
 * runs at the end of that chain and after every move or undo, refreshing the border flags of empty
 * slots at the row ends. getStatoSolitario returns 1 for a win, 0 while a move remains and -1 when
 * stuck.
 */
package com.lanralia.app.solitari.tavolo.tappabuchi;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

public class TalpaActivity extends SolitarioV4Activity {
  private TalpaSequenzaView s1, s2, s3, s4;

  @Override
  protected int getTipoSolitario() {
    return 2;
  }

  @Override
  protected int getTavoloLayoutID() {
    return R.layout.solitario_talpa_activity;
  }

  @Override
  protected void popolaTableau() {
    s1 = (TalpaSequenzaView) findViewById(R.id.s1);
    s2 = (TalpaSequenzaView) findViewById(R.id.s2);
    s3 = (TalpaSequenzaView) findViewById(R.id.s3);
    s4 = (TalpaSequenzaView) findViewById(R.id.s4);

    // Outside the free build, each of the three horizontal separators gets twice the height
    // already set in its layout params.
    if (!isAppFree()) {
      findViewById(R.id.separatore_centrale_orizzontale).getLayoutParams().height = findViewById(R.id.separatore_centrale_orizzontale).getLayoutParams().height * 2;
      findViewById(R.id.separatore_orizzontale_1).getLayoutParams().height = findViewById(R.id.separatore_orizzontale_1).getLayoutParams().height * 2;
      findViewById(R.id.separatore_orizzontale_2).getLayoutParams().height = findViewById(R.id.separatore_orizzontale_2).getLayoutParams().height * 2;
    }

    // A move, and likewise its undo, can empty or fill a slot next to an empty row end, so both
    // callbacks redraw the borders.
    tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {
      @Override
      public void callback(BaseView srcPostSpostamento, BaseView destPostSpostamento) {
        fixBordi();
      }
    });

    tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
      @Override
      public void callback(BaseView srcPostUndo, BaseView destPostUndo) {
        fixBordi();
      }
    });

    // Indexes 0 to 3 hold the ace of denari, coppe, bastoni and spade, bound for s1 to s4. The
    // chain below needs all four entries set, so every ace must be dealt to some slot.
    CartaV4View asso[] = new CartaV4View[4];

    for (TableauBaseView v : tavolo.getTableaus()) {
      Carta c = mazzo.prendiCartaInCimaAlMazzo().scopri();
      CartaV4View cartaV4View = v.aggiungiCartaInCima(c);
      if (c.equalsBySemeAndNumero(Seme.DENARI, 1)) {
        asso[0] = cartaV4View;
      } else if (c.equalsBySemeAndNumero(Seme.COPPE, 1)) {
        asso[1] = cartaV4View;
      } else if (c.equalsBySemeAndNumero(Seme.BASTONI, 1)) {
        asso[2] = cartaV4View;
      } else if (c.equalsBySemeAndNumero(Seme.SPADE, 1)) {
        asso[3] = cartaV4View;
      }
    }

    // Each transfer starts in the completion callback of the one before it, so the aces move one
    // after another. Only the final callback re-enables the table and redraws the borders.
    tavolo.setEnabled(false);
    asso[0].trasferisciVersoAltraBaseConAnimazione(s1, () -> asso[1].trasferisciVersoAltraBaseConAnimazione(s2, () -> asso[2].trasferisciVersoAltraBaseConAnimazione(s3, () -> asso[3].trasferisciVersoAltraBaseConAnimazione(s4, () -> {
      fixBordi();
      tavolo.setEnabled(true);
      tavolo.linguettaOnTop();
    }))));
  }

  /**
   * For each row tag from 1 to 4, walks right from column 1 across consecutive empty slots, giving
   * each one a border only if its right neighbour holds a card. It then does the same leftward
   * from column 13. Example: in a row where columns 1 and 2 are empty and column 3 is filled,
   * column 1 gets no border, column 2 gets one, and the walk stops at column 3.
   */
  private void fixBordi() {
    for (int seme = 1; seme <= 4; seme++) {
      //a sx
      TalpaTableauView dest = (TalpaTableauView) tavolo.findViewWithTag(seme + "_" + 1);
      while (dest.isVuota() && dest.getDx() != null) {
        dest.setHasBordo(!dest.getDx().isVuota());
        dest.invalidate();
        dest = dest.getDx();
      }
      //a dx
      dest = (TalpaTableauView) tavolo.findViewWithTag(seme + "_" + 13);
      while (dest.isVuota() && dest.getSx() != null) {
        dest.setHasBordo(!dest.getSx().isVuota());
        dest.invalidate();
        dest = dest.getSx();
      }
    }
  }

  @Override
  protected int getStatoSolitario() {
    // Only when all four sequences are complete is the game won. Otherwise the search below
    // returns 0 at the first top card that some other slot or any sequence accepts, and -1 if none
    // does.
    if (s1.isCompleta() && s2.isCompleta() && s3.isCompleta() && s4.isCompleta()) {
      return 1;
    }

    for (TableauBaseView tableauView : tavolo.getTableaus()) {
      Carta c = tableauView.getCartaInCima();
      if (c != null) {
        boolean puoSpostare = false;
        for (TableauBaseView tableauView1 : tavolo.getTableaus()) {
          // A slot is never tested as a destination for its own top card.
          if (tableauView != tableauView1) {
            if (tableauView1.puoAggiungere(c)) {
              puoSpostare = true;
              break;
            }
          }
        }

        if (!puoSpostare) {
          for (SequenzaBaseView sequenzaBaseView : tavolo.getSequenze()) {
            if (sequenzaBaseView.puoAggiungere(c)) {
              puoSpostare = true;
              break;
            }
          }
        }

        if (puoSpostare) {
          return 0;
        }
      }
    }
    return -1;

  }

  /**
   * Every move fills an empty slot with a slot's only card, so those moves are hinted too.
   */
  @Override
  protected SuggeritoreMosse getSuggeritore() {
    return new SuggeritoreMosseDefault(this) {
      @Override
      protected boolean pilaSuTableauVuoto() {
        return true;
      }
    };
  }

  @Override
  protected boolean isSpeciale() {
    // The time limit is inclusive, so a win at exactly 180000 ms still counts as special.
    return isPartitaTerminataConVittoria() && tavolo.getTempoGiocatoInMillis() <= 180000; //3 minuti
  }
}
