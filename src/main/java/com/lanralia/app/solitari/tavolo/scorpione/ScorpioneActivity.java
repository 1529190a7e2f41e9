/*
 * Runs the Scorpione game. It deals seven cards into each column, with the first three face down
 * in the first four columns. When stock cards are turned, it animates them from the waste onto the
 * first three columns, one after another. Undoing a move that touches the waste restores the saved
 * state of those same three columns. The state check returns 1 when four columns are complete, 0
 * while the stock has cards or some move remains, and -1 otherwise. A win is special if it took at
 * most four minutes.
 */
package com.lanralia.app.solitari.tavolo.scorpione;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScorpioneActivity extends SolitarioV4ConMazzoActivity {

    @Override
    protected void popolaTableau() {
        // Columns are counted from 1, so columns 1 to 4 get cards i = 1..3 face down and the rest
        // face up; column 5 onward gets all seven face up.
        int contatoreColonne = 1;
        // nelle prime 4 colonne le prime 3 carte sono coperte, tutte le altre scoperte
        for(TableauBaseView t: tavolo.getTableaus()) {
            for(int i = 1; i <= 7; i++)
                if(!(contatoreColonne < 5 && i < 4))
                    t.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
                else
                    t.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().copri());
            contatoreColonne++;
        }

        // The three columns restored here are the ones the stock callback below fills, and it
        // saves each one's state before its transfer, so undoing that deal rolls back all three.
        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(BaseView srcPostUndo, BaseView destPostUndo) {
                if(srcPostUndo instanceof ScorpionePozzoView || destPostUndo instanceof ScorpionePozzoView) {
                    tavolo.getTableaus().get(0).ripristinaUltimoStato();
                    tavolo.getTableaus().get(1).ripristinaUltimoStato();
                    tavolo.getTableaus().get(2).ripristinaUltimoStato();
                }
            }
        });
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> carteGirate) {
                // Blocks input while the three cards animate; only the last animation callback
                // turns it back on.
                tavolo.setEnabled(false);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view work is posted
                        // back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each step re-reads the waste top card only after the previous
                                // animation has ended, so successive waste tops go to columns 0, 1
                                // and 2 in that order.
                                final CartaV4View c = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                TableauBaseView t1 = tavolo.getTableaus().get(0);
                                t1.salvaUltimoStato();
                                c.trasferisciVersoAltraBasePerCompletamentoAutomatico(t1, new CartaV4View.OnAnimationEnd() {
                                    @Override
                                    public void callback() {
                                        final CartaV4View c = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                        TableauBaseView t2 = tavolo.getTableaus().get(1);
                                        t2.salvaUltimoStato();
                                        c.trasferisciVersoAltraBasePerCompletamentoAutomatico(t2, new CartaV4View.OnAnimationEnd() {
                                            @Override
                                            public void callback() {
                                                final CartaV4View c = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                                TableauBaseView t3 = tavolo.getTableaus().get(2);
                                                t3.salvaUltimoStato();
                                                c.trasferisciVersoAltraBasePerCompletamentoAutomatico(t3, new CartaV4View.OnAnimationEnd() {
                                                    @Override
                                                    public void callback() {
                                                        tavolo.setEnabled(true);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                };
                // Waits 100 ms before the first transfer, using a new Timer for each turn of the
                // stock.
                new Timer().schedule(task, 100);
            }
        };
    }

    @Override
    protected int getStatoSolitario() {
        // ancora carte nel tallone
        if(mazzoContainer.getTalloneView().quanteCarte() > 0)
            return 0;

        List<Carta> carteInCima = new ArrayList<Carta>();
        int contatoreColonneTerminate = 0;

        // Collects the top cards of unfinished columns only, in column order; an empty column adds
        // a null top.
        for(TableauBaseView t: tavolo.getTableaus()) {
            if(t.isCompleta())
                contatoreColonneTerminate++;
            else
                carteInCima.add(t.getCartaInCima());
        }

        // Four completed columns means the game is won.
        if(contatoreColonneTerminate == 4)
            return 1;

        // se nel pozzo ci sono carte che possono essere unite tra loro la partita continua
        ScorpionePozzoView pozzo = (ScorpionePozzoView)mazzoContainer.getPozzoView();
        // This only returns true when the waste holds exactly three cards.
        if(pozzo.aggiungibiliTraLoro())
            return 0;

        // per ogni carta in cima si cerca una mossa possibile nel pozzo o nelle altre colonne,
        // altrimenti non ci sono mosse possibili
        int indiceTableau = 0;
        // indiceTableau walks the columns in step with carteInCima, skipping completed ones, so it
        // names the column each top card came from.
        for(Carta c: carteInCima) {
            while(tavolo.getTableaus().get(indiceTableau).isCompleta())
                indiceTableau++;
            // dalla quarta colonna in poi
            if(indiceTableau > 2) {
                // From the fourth column on, a top card counts as playable if the waste holds the
                // face-up card one lower in its suit; an empty column looks for a face-up king.
                // Example: with the 8 of cups on top, a face-up 7 of cups in the waste keeps the
                // game going.
                int indiceCarta = c != null ? pozzo.isCartaPresente(c.getNumero() - 1, c.getSeme(), true) : pozzo.isCartaPresente(13, null, true);
                if(indiceCarta >= 0)
                    return 0;
            }

            // la carta precedente e' presente scoperta in un'altra colonna
            for(TableauBaseView t: tavolo.getTableaus()) {
                ScorpioneTableauView s = ((ScorpioneTableauView)t);
                // Compares by reference, so the column this card tops is skipped; every other
                // column is searched anywhere for the face-up card one lower in the same suit.
                if(s.getCartaInCima() != c) {
                    int index = c != null ? s.isCartaPresente(c.getNumero() - 1, c.getSeme(), true) :
                            (s.isCartaPresente(13, null, true) > 0 ? 0 : -1);
                    if(index >= 0) {
                        return 0;
                    }
                }
            }

            final int quanteCarteNelPozzo = pozzo.quanteCarte();

            for(int i = 0; i < quanteCarteNelPozzo; i++) {
                // Walks the waste from its top card down, asking whether the current column holds
                // face up the card one below each waste card in its suit.
                Carta cC = pozzo.getCarte().get((quanteCarteNelPozzo - 1) - i).getCarta();
                if(indiceTableau != i && ((ScorpioneTableauView)tavolo.getTableaus().get(indiceTableau)).isCartaPresente(cC.getNumero() - 1, cC.getSeme(), true) >= 0)
                    return 0;
            }

            indiceTableau++;
        }

        // No move was found for any unfinished column, so the game is lost.
        return -1;
    }

    @Override
    protected boolean isSpeciale() {
        long ms = tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInMillis();
        // 1000 * 60 * 4 = 240000 ms; the game must also have ended in a win.
        return isPartitaTerminataConVittoria() && ms <= 1000 * 60 * 4;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_scorpione_activity_dx;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_scorpione_activity_sx;
    }

    @Override
    protected int getTipoSolitario() {
        // Game type code reported by this activity.
        return 2;
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        // Always reports false for the automatic-completion check.
        return false;
    }
}
