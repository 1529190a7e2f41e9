/*
 * Runs Spiderette on seven tableau views and four sequence bases. The deck comes from the starting
 * Intent, or else is a French deck of one random suit. popolaTableau deals 1 to 7 cards with only
 * the last of each face up, prepares the sequence bases, and only then marks each tableau as
 * initialized. Each tallone turn starts a delayed chain of animations that moves pozzo cards onto
 * tableaus 1 to 7 in order, with the table disabled until the chain stops. getStatoSolitario
 * checks the tallone, the four sequence bases, pending distributions and then every movable
 * face-up card before reporting a loss.
 */
package com.lanralia.app.solitari.tavolo.spiderette1;

import android.os.Bundle;

import com.lanralia.app.solitari.Mazzo;
import com.lanralia.app.solitari.MazzoManager;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.NeutralBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Spiderette1Activity extends SolitarioV4ConMazzoActivity {

    /**
     * Tableau views looked up by id while dealing; tableau k receives k cards in popolaTableau.
     */
    private Spiderette1TableauView tableau1;
    private Spiderette1TableauView tableau2;
    private Spiderette1TableauView tableau3;
    private Spiderette1TableauView tableau4;
    private Spiderette1TableauView tableau5;
    private Spiderette1TableauView tableau6;
    private Spiderette1TableauView tableau7;

    /**
     * The four sequence bases; getStatoSolitario returns 1 once all four hold a card and the
     * tallone is empty.
     */
    private NeutralBaseView sequenza1;
    private NeutralBaseView sequenza2;
    private NeutralBaseView sequenza3;
    private NeutralBaseView sequenza4;


    /**
     * Suit of the generated deck. It is set only by mazzoCustom and is used by
     * popolaTableauDiProva to pull specific cards.
     */
    private Seme seme;
    private void mazzoCustom() {
        // il mazzo deve avere un solo seme
        seme = Seme.getRandom();
        mazzo = MazzoManager.getInstance(this).newMazzoFrancese1Seme(seme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent extra is tried first. mazzoIniziale is cloned after that choice, so it holds
        // the deck actually used, whichever source it came from.
        this.mazzo = (Mazzo) this.getIntent().getParcelableExtra(EXTRA_MAZZO_INIZIALE);

        // se il chiamante non passa un mazzo, ne creo uno a un solo seme
        if (mazzo == null) {
            mazzoCustom();
        }
        this.mazzoIniziale = mazzo.clona();
    }

    /**
     * Deals cartePrelievo cards from the top of the mazzo and turns face up only the last one, so
     * the face-up card ends on top. For example, 3 gives two covered cards under one face-up card;
     * 0 deals nothing.
     */
    private void initCartaTableau(Spiderette1TableauView view, int cartePrelievo) {
        for (int i = 0; i < cartePrelievo; i++) {
            if (i == cartePrelievo - 1) {
                view.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
            } else {
                view.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
            }
        }
    }

    // riempie i primi quattro tableau con sequenze scoperte dal Re al 2
    protected void popolaTableauDiProva() {
        // Only the border is enabled here, without the block sign that popolaTableau also sets.
        sequenza1 = (NeutralBaseView) findViewById(R.id.sequenza1);
        sequenza1.setHasBordo(true);
        sequenza2 = (NeutralBaseView) findViewById(R.id.sequenza2);
        sequenza2.setHasBordo(true);
        sequenza3 = (NeutralBaseView) findViewById(R.id.sequenza3);
        sequenza3.setHasBordo(true);
        sequenza4 = (NeutralBaseView) findViewById(R.id.sequenza4);
        sequenza4.setHasBordo(true);

        tableau1 = (Spiderette1TableauView) findViewById(R.id.tableau1);

        // Pulls cards by number and suit from 13 down to 2, so each of the first four tableaus
        // gets twelve face-up cards with the 2 on top.
        for (int i = 13; i >= 2; i--) {
            tableau1.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, seme).scopri());
        }

        tableau2 = (Spiderette1TableauView) findViewById(R.id.tableau2);
        for (int i = 13; i >= 2; i--) {
            tableau2.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, seme).scopri());
        }

        tableau3 = (Spiderette1TableauView) findViewById(R.id.tableau3);
        for (int i = 13; i >= 2; i--) {
            tableau3.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, seme).scopri());
        }

        tableau4 = (Spiderette1TableauView) findViewById(R.id.tableau4);
        for (int i = 13; i >= 2; i--) {
            tableau4.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, seme).scopri());
        }

        // Tableaus 5 to 7 are only looked up and stay empty.
        tableau5 = (Spiderette1TableauView) findViewById(R.id.tableau5);
        tableau6 = (Spiderette1TableauView) findViewById(R.id.tableau6);
        tableau7 = (Spiderette1TableauView) findViewById(R.id.tableau7);

        for (TableauBaseView tableau : tavolo.getTableaus()) {
            // dire alla view che l'inizializzazione è finita
            ((Spiderette1TableauView) tableau).setInitFinished(true);
        }
    }

    @Override
    protected void popolaTableau() {

        // Tableaus 1 to 7 receive 1 to 7 cards, 28 in all, each drawn in turn from the top of the
        // mazzo.
        tableau1 = (Spiderette1TableauView) findViewById(R.id.tableau1);
        initCartaTableau(tableau1, 1);
        tableau2 = (Spiderette1TableauView) findViewById(R.id.tableau2);
        initCartaTableau(tableau2, 2);
        tableau3 = (Spiderette1TableauView) findViewById(R.id.tableau3);
        initCartaTableau(tableau3, 3);
        tableau4 = (Spiderette1TableauView) findViewById(R.id.tableau4);
        initCartaTableau(tableau4, 4);
        tableau5 = (Spiderette1TableauView) findViewById(R.id.tableau5);
        initCartaTableau(tableau5, 5);
        tableau6 = (Spiderette1TableauView) findViewById(R.id.tableau6);
        initCartaTableau(tableau6, 6);
        tableau7 = (Spiderette1TableauView) findViewById(R.id.tableau7);
        initCartaTableau(tableau7, 7);

        // Each sequence base gets both a border and the block sign.
        sequenza1 = (NeutralBaseView) findViewById(R.id.sequenza1);
        sequenza1.setHasBordo(true);
        sequenza1.setShowBlockSign(true);

        sequenza2 = (NeutralBaseView) findViewById(R.id.sequenza2);
        sequenza2.setHasBordo(true);
        sequenza2.setShowBlockSign(true);

        sequenza3 = (NeutralBaseView) findViewById(R.id.sequenza3);
        sequenza3.setHasBordo(true);
        sequenza3.setShowBlockSign(true);

        sequenza4 = (NeutralBaseView) findViewById(R.id.sequenza4);
        sequenza4.setHasBordo(true);
        sequenza4.setShowBlockSign(true);

        // Runs after every tableau is dealt, so each view learns that setup is over only once its
        // cards are in place. The cast requires every tableau to be a Spiderette1TableauView.
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            // dire alla view che l'inizializzazione è finita
            ((Spiderette1TableauView) tableau).setInitFinished(true);
        }

    }

    @Override
    protected boolean isSpeciale() {
        // A win qualifies when the played time, read from the menu's time string and converted to
        // milliseconds, is at most 180000 ms, i.e. 3 minutes; 3:01 fails.
        return isPartitaTerminataConVittoria()
                && Utils.minutiSecondi2Millis(tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInString())
                <= 180000L;
    }

    @Override
    protected int getStatoSolitario() {
        // se c'è ancora qualche carta nel mazzo, il solitario va avanti
        if (!mazzoContainer.getTalloneView().isVuota()) {
            return 0;
        }

        // se tutte le sequenze sono occupate ho vinto
        if (!sequenza1.isVuota() && !sequenza2.isVuota() && !sequenza3.isVuota() && !sequenza4.isVuota()) {
            return 1;
        }

        // se non ci sono carte nel mazzo e ho ancora delle distribuzioni, il solitario va avanti
        if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
            return 0;
        }
        // se ci sono carte sbloccate (senza spazi sotto), sono mosse potenziali
        List<TableauBaseView> tableaus = tavolo.getTableaus();
        // Scans every card of every tableau, trying only face-up cards whose touch listener is
        // active. Each one is offered to every other tableau through puoAggiungere, and the first
        // acceptance returns 0.
        for (TableauBaseView tableau : tableaus) {
            for (int i = 0; i < tableau.quanteCarte(); i++) {
                CartaV4View cartaV4ViewAtIndex = tableau.getCartaV4ViewAtIndex(i);
                if (cartaV4ViewAtIndex.isScoperta() && cartaV4ViewAtIndex.isTouchListenerAttivo()) {
                    // ha senso verificare
                    for (TableauBaseView tableau2 : tableaus) {
                        // The tableau != tableau2 test keeps a card from being matched against its
                        // own pile.
                        if (tableau != tableau2 && tableau2.puoAggiungere(cartaV4ViewAtIndex.getCarta())) {
                            return 0;
                        }
                    }
                }
            }
        }

        // a questo punto il solitario è perso
        return -1;
    }

    @Override
    protected int getTipoSolitario() {
       return 2;
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        // Moves the cards just turned onto the pozzo to the tableaus, one per tableau from the
        // first to the seventh. Each transfer starts from the end callback of the previous one, so
        // they run strictly in sequence.
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {

            @Override
            public void callback(final List<CartaV4View> cartaViews) {
                // qui sposto le carte girate nei tableau, una per ciascuno,
                // fermandomi quando il pozzo è vuoto
                tavolo.setEnabled(false);
                // The table is disabled before the 100 ms delay and re-enabled only where the
                // chain stops. The work is posted to the UI thread because the Timer runs its task
                // on a background thread.
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The pozzo top is read afresh at each step, because the previous
                                // transfer moved the old top away.
                                CartaV4View cartaViewInCima = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                TableauBaseView tableau1 = tavolo.getTableaus().get(0);
                                // Each destination saves its state just before it receives the
                                // card.
                                tableau1.salvaUltimoStato();
                                cartaViewInCima.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau1, new CartaV4View.OnAnimationEnd() {

                                    @Override
                                    public void callback() {
                                        CartaV4View cartaViewInCima2 = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                        TableauBaseView tableau2 = tavolo.getTableaus().get(1);
                                        tableau2.salvaUltimoStato();
                                        cartaViewInCima2.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau2, new CartaV4View.OnAnimationEnd() {

                                            @Override
                                            public void callback() {
                                                CartaV4View cartaViewInCima3 = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                                TableauBaseView tableau3 = tavolo.getTableaus().get(2);
                                                tableau3.salvaUltimoStato();
                                                cartaViewInCima3.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau3, new CartaV4View.OnAnimationEnd() {

                                                    @Override
                                                    public void callback() {
                                                        // From the fourth step on, an empty pozzo ends the
                                                        // chain and re-enables the table. The first three
                                                        // steps have no such check, so the pozzo must hold
                                                        // at least three cards when the chain starts.
                                                        CartaV4View cartaViewInCima4 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                        if (cartaViewInCima4 == null) {
                                                            tavolo.setEnabled(true);
                                                        } else {
                                                            TableauBaseView tableau4 = tavolo.getTableaus().get(3);
                                                            tableau4.salvaUltimoStato();
                                                            cartaViewInCima4.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau4, new CartaV4View.OnAnimationEnd() {

                                                                @Override
                                                                public void callback() {
                                                                    CartaV4View cartaViewInCima5 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                    if (cartaViewInCima5 == null) {
                                                                        tavolo.setEnabled(true);
                                                                    } else {
                                                                        TableauBaseView tableau5 = tavolo.getTableaus().get(4);
                                                                        tableau5.salvaUltimoStato();

                                                                        cartaViewInCima5.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau5, new CartaV4View.OnAnimationEnd() {

                                                                            @Override
                                                                            public void callback() {
                                                                                CartaV4View cartaViewInCima6 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                                // Same stop rule for the sixth card: an empty pozzo
                                                                                // re-enables the table and nothing more is moved.
                                                                                if (cartaViewInCima6 == null) {
                                                                                    tavolo.setEnabled(true);
                                                                                } else {
                                                                                    TableauBaseView tableau6 = tavolo.getTableaus().get(5);
                                                                                    tableau6.salvaUltimoStato();

                                                                                    cartaViewInCima6.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau6, new CartaV4View.OnAnimationEnd() {

                                                                                        @Override
                                                                                        public void callback() {
                                                                                            CartaV4View cartaViewInCima7 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                                            if (cartaViewInCima7 == null) {
                                                                                                tavolo.setEnabled(true);
                                                                                            } else {
                                                                                                TableauBaseView tableau7 = tavolo.getTableaus().get(6);
                                                                                                tableau7.salvaUltimoStato();

                                                                                                cartaViewInCima7.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableau7, new CartaV4View.OnAnimationEnd() {

                                                                                                    @Override
                                                                                                    public void callback() {
                                                                                                        // After the seventh transfer the chain always ends
                                                                                                        // here and the table is enabled again.
                                                                                                        tavolo.setEnabled(true);
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            });
                                                        }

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
                new Timer().schedule(task, 100L);
            }
        };
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        // Layout with the pozzo on the right; the Sx method returns the left-hand layout.
        return R.layout.v4_spiderette1_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_spiderette1_activity_sx;
    }
}
