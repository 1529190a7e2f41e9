/*
 * Runs a two-suit Spiderette game. It builds the deck, deals seven tableau columns of one to seven
 * cards with only the last card face up, and sets up four sequence bases. It also reports whether
 * the game is in progress, won or lost. Completed runs reach the sequence bases through
 * Spiderette2TableauView, whose ace check is switched on here once dealing ends. When cards on top
 * of the tallone are turned, the returned callback moves cards from the pozzo onto the tableaus
 * one at a time. Each transfer is chained to the end of the previous animation, and the table
 * stays disabled until the chain stops.
 */
package com.lanralia.app.solitari.tavolo.spiderette4;

import android.os.Bundle;

import com.lanralia.app.solitari.Carta;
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

public class Spiderette2Activity extends SolitarioV4ConMazzoActivity {
    /**
     * Seven columns, filled in this order with 1 to 7 cards by popolaTableau.
     */
    private Spiderette2TableauView tableau1,
                                   tableau2,
                                   tableau3,
                                   tableau4,
                                   tableau5,
                                   tableau6,
                                   tableau7;
    /**
     * Four bases that receive completed sequences. getStatoSolitario counts the game as won once
     * all four hold cards.
     */
    private NeutralBaseView sequenza1,
                            sequenza2,
                            sequenza3,
                            sequenza4;
    /**
     * Suits passed to newMazzoFrancese2Semi by mazzoCustom.
     */
    private Seme seme1, seme2;

/////////////////////////////// POPOLAMENTO TAVOLO //////////////////////////////////////////////////

    private void mazzoCustom() {
        // Builds a deck from the two suits stored here. onCreate uses it only when the intent
        // carries no starting deck.
        seme1 = Seme.DENARI;
        seme2 = Seme.SPADE;
        mazzo = MazzoManager.getInstance(this).newMazzoFrancese2Semi(seme1, seme2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A starting deck passed in the intent is used as it is. Otherwise mazzoCustom builds one.
        mazzo = (Mazzo) getIntent().getParcelableExtra(EXTRA_MAZZO_INIZIALE);

        if (mazzo == null) {
            mazzoCustom();
        }

        // mazzoIniziale is taken from mazzo.clona() here, before any card has been dealt from
        // mazzo.
        mazzoIniziale = mazzo.clona();
    }

    /**
     * Takes numCarte cards from the top of the deck and adds them in order, turning only the last
     * one face up. A column of 4 therefore gets three face-down cards under one face-up card. With
     * numCarte 0 nothing is added.
     */
    private void initCartaTableau(Spiderette2TableauView tab, int numCarte) {
        for (int i = 0; i < numCarte; i++) {
            Carta carta = mazzo.prendiCartaInCimaAlMazzo();

            if (i == (numCarte -1)) {
                tab.aggiungiCartaInCima(carta.scopri());
            } else {
                tab.aggiungiCartaInCima(carta);
            }
        }
    }

    /**
     * Test setup. Each of the first four columns gets the cards 13 down to 2 of one suit, all face
     * up, so only the ace is missing from a full run. Columns 5 to 7 are looked up but stay empty.
     * The sequence bases get only a border, without the block sign.
     */
    protected void popolaTableauDiProva() {
        Spiderette2TableauView spiderette2TabView;

        sequenza1 = findViewById(R.id.sequenza1);
        sequenza1.setHasBordo(true);

        sequenza2 = findViewById(R.id.sequenza2);
        sequenza2.setHasBordo(true);

        sequenza3 = findViewById(R.id.sequenza3);
        sequenza3.setHasBordo(true);

        sequenza4 = findViewById(R.id.sequenza4);
        sequenza4.setHasBordo(true);

        tableau1 = findViewById(R.id.tableau1);
        for (int i = 13; i >= 2; i--) {
            tableau1.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, Seme.DENARI).scopri());
        }

        tableau2 = findViewById(R.id.tableau2);
        for (int i = 13; i >= 2; i--) {
            tableau2.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, Seme.COPPE).scopri());
        }

        tableau3 = findViewById(R.id.tableau3);
        for (int i = 13; i >= 2; i--) {
            tableau3.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, Seme.SPADE).scopri());
        }

        tableau4 = findViewById(R.id.tableau4);
        for (int i = 13; i >= 2; i--) {
            tableau4.aggiungiCartaInCima(mazzo.prendiCartaDalMazzo(i, Seme.BASTONI).scopri());
        }

        tableau5 = findViewById(R.id.tableau5);
        tableau6 = findViewById(R.id.tableau6);
        tableau7 = findViewById(R.id.tableau7);

        // The ace check is switched on only after the cards above are placed, so building these
        // runs cannot trigger a transfer.
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            spiderette2TabView = (Spiderette2TableauView) tableau;

            spiderette2TabView.setInitFinished(true);
        }
    }

    @Override
    protected void popolaTableau() {
        // Columns get 1, 2, up to 7 cards, 28 cards in all, taken from the deck in column order.
        tableau1 = findViewById(R.id.tableau1);
        initCartaTableau(tableau1, 1);

        tableau2 = findViewById(R.id.tableau2);
        initCartaTableau(tableau2, 2);

        tableau3 = findViewById(R.id.tableau3);
        initCartaTableau(tableau3, 3);

        tableau4 = findViewById(R.id.tableau4);
        initCartaTableau(tableau4, 4);

        tableau5 = findViewById(R.id.tableau5);
        initCartaTableau(tableau5, 5);

        tableau6 = findViewById(R.id.tableau6);
        initCartaTableau(tableau6, 6);

        tableau7 = findViewById(R.id.tableau7);
        initCartaTableau(tableau7, 7);

        sequenza1 = findViewById(R.id.sequenza1);
        sequenza1.setHasBordo(true);
        // Unlike popolaTableauDiProva, the real deal also shows the block sign on every sequence
        // base.
        sequenza1.setShowBlockSign(true);

        sequenza2 = findViewById(R.id.sequenza2);
        sequenza2.setHasBordo(true);
        sequenza2.setShowBlockSign(true);

        sequenza3 = findViewById(R.id.sequenza3);
        sequenza3.setHasBordo(true);
        sequenza3.setShowBlockSign(true);

        sequenza4 = findViewById(R.id.sequenza4);
        sequenza4.setHasBordo(true);
        sequenza4.setShowBlockSign(true);

        // Enabling the ace check only after every column is dealt keeps the deal itself from
        // triggering sequence transfers.
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            Spiderette2TableauView spiderette1TabView = (Spiderette2TableauView) tableau;

            spiderette1TabView.setInitFinished(true);
        }
    }

    @Override
    protected boolean isSpeciale() {
        // Only a won game can be special.
        if (!isPartitaTerminataConVittoria()) {
            return false;
        }

        // Converts the play time shown in the action dialog from its minutes-and-seconds string to
        // milliseconds. The game is special if it took at most 3*60*1000 = 180000 ms: 2 min 30 s
        // gives 150000 and qualifies, while 3 min 1 s gives 181000 and does not.
        long millis = Utils.minutiSecondi2Millis(tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInString());

        return millis <= (3 * 60 * 1000);
    }

    @Override
    protected int getStatoSolitario() {
        // 0 = in corso, 1 = vinto, -1 = perso
        if (!mazzoContainer.getTalloneView().isVuota()) {
            return 0;
        }

        // Won once all four sequence bases hold cards.
        if (!sequenza1.isVuota()
            && !sequenza2.isVuota()
            && !sequenza3.isVuota()
            && !sequenza4.isVuota()) {
            return 1;
        }

        // Deals still available also keep the game going, whatever the columns look like.
        if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
            return 0;
        }

        // The game is lost only if no face-up, touchable card in any column can be added to a
        // different column by that column's puoAggiungere. The first such move found returns 0. An
        // empty column accepts any card, so any touchable card keeps the game going while a column
        // is empty. Because puoAggiungere ignores suit, a move onto a card of another suit also
        // counts.
        for (TableauBaseView tableau : tavolo.getTableaus()) {
            for (int i=0; i<tableau.quanteCarte(); i++) {
                CartaV4View cartaV4View = tableau.getCartaV4ViewAtIndex(i);

                if (cartaV4View.isScoperta() &&
                    cartaV4View.isTouchListenerAttivo()) {
                    for (TableauBaseView tb : tavolo.getTableaus()) {
                        if (tableau != tb && tb.puoAggiungere(cartaV4View.getCarta())) {
                            return 0;
                        }
                    }
                }
            }
        }

        return -1;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        // Layout with the pozzo on the right; getTavoloLayoutPozzoSxID returns the left-hand
        // variant.
        return R.layout.v4_spiderette2_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_spiderette2_activity_sx;
    }

    @Override
    protected int getTipoSolitario() {
        return 2;
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(final List<CartaV4View> girate) {
                // The table is disabled at once so no move can run while cards are dealt. It is
                // enabled again only by the chain's last step or by an empty pozzo from the fourth
                // step on.
                tavolo.setEnabled(false);

                // deal the turned cards from the pozzo onto the tableaus one by one, in order
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the work is handed to the
                        // UI thread before any view is touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each step reads the pozzo's current top card, saves the
                                // destination column's state for undo, and starts the transfer.
                                // The next step runs only from the previous animation's end, so it
                                // sees the pozzo after the earlier card has left.
                                CartaV4View cartaViewInCimaPozzo1 = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                // Destinations follow getTableaus order, from index 0 for the
                                // first card to index 6 for the seventh.
                                TableauBaseView tableauDestinazione1 = tavolo.getTableaus().get(0);
                                tableauDestinazione1.salvaUltimoStato();
                                cartaViewInCimaPozzo1.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione1,
                                    new CartaV4View.OnAnimationEnd() {
                                        @Override
                                        public void callback() {
                                            // Second card, to the column at index 1. The first
                                            // three steps transfer without looking at whether the
                                            // pozzo still has cards.
                                            CartaV4View cartaViewInCimaPozzo2 = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                            TableauBaseView tableauDestinazione2 = tavolo.getTableaus().get(1);
                                            tableauDestinazione2.salvaUltimoStato();
                                            cartaViewInCimaPozzo2.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione2,
                                                new CartaV4View.OnAnimationEnd() {
                                                    @Override
                                                    public void callback() {
                                                        CartaV4View cartaViewInCimaPozzo3 = getMazzoContainer().getPozzoView().getCartaViewInCima();
                                                        TableauBaseView tableauDestinazione3 = tavolo.getTableaus().get(2);
                                                        tableauDestinazione3.salvaUltimoStato();
                                                        cartaViewInCimaPozzo3.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione3,
                                                            new CartaV4View.OnAnimationEnd() {
                                                                @Override
                                                                public void callback() {
                                                                    // From the fourth step on, an empty pozzo ends the
                                                                    // chain early and re-enables the table. If the pozzo
                                                                    // held only 4 cards, the fifth step stops after four
                                                                    // columns have each received one.
                                                                    CartaV4View cartaViewInCimaPozzo4 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                    if (cartaViewInCimaPozzo4 == null) {
                                                                        tavolo.setEnabled(true);
                                                                        return;
                                                                    }

                                                                    TableauBaseView tableauDestinazione4 = tavolo.getTableaus().get(3);
                                                                    tableauDestinazione4.salvaUltimoStato();
                                                                    cartaViewInCimaPozzo4.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione4,
                                                                        new CartaV4View.OnAnimationEnd() {
                                                                            @Override
                                                                            public void callback() {
                                                                                CartaV4View cartaViewInCimaPozzo5 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                                if (cartaViewInCimaPozzo5 == null) {
                                                                                    tavolo.setEnabled(true);
                                                                                    return;
                                                                                }

                                                                                TableauBaseView tableauDestinazione5 = tavolo.getTableaus().get(4);
                                                                                tableauDestinazione5.salvaUltimoStato();
                                                                                cartaViewInCimaPozzo5.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione5,
                                                                                    new CartaV4View.OnAnimationEnd() {
                                                                                        @Override
                                                                                        public void callback() {
                                                                                            CartaV4View cartaViewInCimaPozzo6 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                                            if (cartaViewInCimaPozzo6 == null) {
                                                                                                tavolo.setEnabled(true);
                                                                                                return;
                                                                                            }

                                                                                            TableauBaseView tableauDestinazione6 = tavolo.getTableaus().get(5);
                                                                                            tableauDestinazione6.salvaUltimoStato();
                                                                                            cartaViewInCimaPozzo6.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione6,
                                                                                                new CartaV4View.OnAnimationEnd() {
                                                                                                    @Override
                                                                                                    public void callback() {
                                                                                                        CartaV4View cartaViewInCimaPozzo7 = getMazzoContainer().getPozzoView().getCartaViewInCima();

                                                                                                        if (cartaViewInCimaPozzo7 == null) {
                                                                                                            tavolo.setEnabled(true);
                                                                                                            return;
                                                                                                        }

                                                                                                        TableauBaseView tableauDestinazione7 = tavolo.getTableaus().get(6);
                                                                                                        tableauDestinazione7.salvaUltimoStato();
                                                                                                        cartaViewInCimaPozzo7.trasferisciVersoAltraBasePerCompletamentoAutomatico(tableauDestinazione7,
                                                                                                            new CartaV4View.OnAnimationEnd() {
                                                                                                                @Override
                                                                                                                public void callback() {
                                                                                                                    // Seventh card placed: the chain ends and the table
                                                                                                                    // is enabled again.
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
                                                            });
                                                    }
                                                });
                                        }
                                    });
                            }
                        });
                    }
                };

                // A new Timer runs the task once, 100 ms after the callback.
                new Timer().schedule(timerTask, 100);
            }
        };
    }
}
