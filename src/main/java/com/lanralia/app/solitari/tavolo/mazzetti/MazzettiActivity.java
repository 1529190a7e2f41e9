/*
 * Sets up and judges the Mazzetti solitaire. Nine numbered piles get four cards each from the
 * deck, and a tenth pile starts empty. The move callback installed on the table watches pile 10:
 * when it receives its fourth card, every card on the other piles is turned face up. Half a second
 * later the defeat sound plays and verificaFine runs, which reads getStatoSolitario. After
 * dealing, the tens left in the deck are counted, and two or more mark the deal as special.
 */
package com.lanralia.app.solitari.tavolo.mazzetti;

import android.os.Handler;
import android.os.Looper;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.List;

/**
 * Solitario MAZZETTI
 */
public class MazzettiActivity extends SolitarioV4ConMazzoActivity {

    /**
     * One field per pile, so the callback and getStatoSolitario can test each pile by name; pile
     * 10 starts empty and, by MazzettiTableauView.puoAggiungere, only a 10 can start it.
     */
    private MazzettiTableauView cartaMazzetti1;
    private MazzettiTableauView cartaMazzetti2;
    private MazzettiTableauView cartaMazzetti3;
    private MazzettiTableauView cartaMazzetti4;
    private MazzettiTableauView cartaMazzetti5;
    private MazzettiTableauView cartaMazzetti6;
    private MazzettiTableauView cartaMazzetti7;
    private MazzettiTableauView cartaMazzetti8;
    private MazzettiTableauView cartaMazzetti9;
    private MazzettiTableauView cartaMazzetti10;

    /**
     * Number of tens still in the deck after the 36 dealt cards; filled once by popolaTableau and
     * read only by isSpeciale.
     */
    private int quanti10NelMazzo = 0;

    @Override
    protected void popolaTableau() {
        // The lambda reads the pile fields when a move happens, not when it is created, so
        // registering it before the fields are assigned below still sees the real piles.
        tavolo.setOnCartaSpostataCallback((origine, destinazione) -> {
            tavolo.setEnabled(false);
            // il 10 ha ricevuto tutte e quattro le carte
            if (destinazione == cartaMazzetti10 && destinazione.quanteCarte() == 4) {
                // Turns every card of piles 1 to 9 face up before the delayed end check.
                cartaMazzetti1.scopriTutteLeCarte();
                cartaMazzetti2.scopriTutteLeCarte();
                cartaMazzetti3.scopriTutteLeCarte();
                cartaMazzetti4.scopriTutteLeCarte();
                cartaMazzetti5.scopriTutteLeCarte();
                cartaMazzetti6.scopriTutteLeCarte();
                cartaMazzetti7.scopriTutteLeCarte();
                cartaMazzetti8.scopriTutteLeCarte();
                cartaMazzetti9.scopriTutteLeCarte();
                // The 500 ms delay lets the reveal show before the end check; isFinishing skips
                // the check if the activity is closing in the meantime.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            Suoni.suonaSconfitta();
                            if (!isFinishing()) {
                                verificaFine();
                            }
                        }, 500);
            }
        });
        // 9 mazzetti uguali + 1 10
        cartaMazzetti1 = findViewById(R.id.mazzetti1);
        // Each numbered pile takes four cards from the top of the deck, 36 in all.
        initCartaMazzetti(cartaMazzetti1, 4);  //4 carte
        cartaMazzetti2 = findViewById(R.id.mazzetti2);
        initCartaMazzetti(cartaMazzetti2, 4);  //4 carte
        cartaMazzetti3 = findViewById(R.id.mazzetti3);
        initCartaMazzetti(cartaMazzetti3, 4);  //4 carte
        cartaMazzetti4 = findViewById(R.id.mazzetti4);
        initCartaMazzetti(cartaMazzetti4, 4);  //4 carte
        cartaMazzetti5 = findViewById(R.id.mazzetti5);
        initCartaMazzetti(cartaMazzetti5, 4);  //4 carte
        cartaMazzetti6 = findViewById(R.id.mazzetti6);
        initCartaMazzetti(cartaMazzetti6, 4);  //4 carte
        cartaMazzetti7 = findViewById(R.id.mazzetti7);
        initCartaMazzetti(cartaMazzetti7, 4);  //4 carte
        cartaMazzetti8 = findViewById(R.id.mazzetti8);
        initCartaMazzetti(cartaMazzetti8, 4);  //4 carte
        cartaMazzetti9 = findViewById(R.id.mazzetti9);
        initCartaMazzetti(cartaMazzetti9, 4);  //4 carte
        cartaMazzetti10 = findViewById(R.id.mazzetti10);
        initCartaMazzetti(cartaMazzetti10, 0);  //nessuna carta
        // conta quanti 10 ci sono nel mazzo
        for (Carta carta : mazzo.getCarteRimaste()) {
            if (carta.getNumero() == 10) {
                quanti10NelMazzo++;
            }
        }
    }

    /**
     * Moves numCarte cards one at a time from the top of the deck onto the top of the pile; zero
     * deals nothing.
     */
    private void initCartaMazzetti(MazzettiTableauView cartaMazzettiTableauView, int numCarte) {
        if (numCarte != 0) {
            for (int i = 0; i < numCarte; i++) {
                cartaMazzettiTableauView.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
            }
        }
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        // Turning the tallone's top cards resets the table's last-move record, as the layout also
        // does after each move.
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> carteInCimaGirate) {
                tavolo.resettaUltimaMossa();
            }
        };
    }

    /**
     * Returns 0 while the game goes on, 1 for a win and -1 for a loss. While the stock still holds
     * cards the result is 0, unless pile 10 is already full.
     */
    @Override
    protected int getStatoSolitario() {
        // mazzoContainer still holds cards and pile 10 is not complete, so play goes on.
        if (mazzoContainer.quanteTotali() > 0 && !cartaMazzetti10.isCompleta()) {
            return 0;
        } else if (cartaMazzetti1.isCompleta() && cartaMazzetti2.isCompleta() && cartaMazzetti3.isCompleta() && cartaMazzetti4.isCompleta() && cartaMazzetti5.isCompleta()
                && cartaMazzetti6.isCompleta() && cartaMazzetti7.isCompleta() && cartaMazzetti8.isCompleta() && cartaMazzetti9.isCompleta()) {
            // Reached with an empty mazzoContainer or a complete pile 10; all nine numbered piles
            // complete is a win even when pile 10 is complete too.
            return 1;
        } else if (cartaMazzetti10.isCompleta()
                && (!cartaMazzetti1.isCompleta() || !cartaMazzetti2.isCompleta() || !cartaMazzetti3.isCompleta() || !cartaMazzetti4.isCompleta() || !cartaMazzetti5.isCompleta()
                || !cartaMazzetti6.isCompleta() || !cartaMazzetti7.isCompleta() || !cartaMazzetti8.isCompleta() || !cartaMazzetti9.isCompleta())) {
            // Pile 10 complete while any numbered pile is not: a loss.
            return -1;
        } else {
            // mazzoContainer empty, pile 10 not complete and some pile unfinished, e.g. pile 10
            // holding three tens: still 0.
            return 0;
        }
    }

    @Override
    protected boolean isSpeciale() {
        // Special when at least two tens remain in the deck after dealing.
        return quanti10NelMazzo >= 2;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_mazzetti_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_mazzetti_activity_sx;
    }

    @Override
    public boolean mosseSuggeribili() {
        return false;
    }

}
