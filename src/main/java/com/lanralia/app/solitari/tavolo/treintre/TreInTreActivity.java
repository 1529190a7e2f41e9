/*
 * Runs the TreInTre game with eight sequence views arranged in four pairs: 1 with 5, 2 with 6, 3
 * with 7 and 4 with 8. Each pair shares one suit. A move into a sequence claims that sequence's
 * suit for its pair through impostaSeme, and an undo that empties a sequence can release it
 * through rimuoviSeme. The list of free suits is also read by TTSequenzaView to filter cards.
 * getStatoSolitario reports the outcome from the stock and waste counts and from a flag. That flag
 * is set while waste cards are turned and cleared on each new distribution.
 */
package com.lanralia.app.solitari.tavolo.treintre;

import android.util.SparseArray;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TreInTreActivity extends SolitarioV4ConMazzoActivity {
    private TTSequenzaView sequenza1;
    private TTSequenzaView sequenza2;
    private TTSequenzaView sequenza3;
    private TTSequenzaView sequenza4;
    private TTSequenzaView sequenza5;
    private TTSequenzaView sequenza6;
    private TTSequenzaView sequenza7;
    private TTSequenzaView sequenza8;

    /**
     * Becomes true when a waste top card, checked after a stock turn, fits some sequence. It is
     * reset by every new distribution and read only by getStatoSolitario.
     */
    private boolean almenoUnaCartaMettibile = false;

    /**
     * Starts with every Seme value. A suit is removed when it is assigned to a pair and added back
     * when released. It is handed out by reference through getSemiDisponibili.
     */
    private final List<Seme> semiDisponibili = new ArrayList<>(Arrays.asList(Seme.values()));

    /**
     * Keys 1 to 4 stand for the pair (n, n+4). A missing key means that pair has no suit yet.
     */
    private final SparseArray<Seme> semiPosizioni = new SparseArray<>();

    /**
     * Returns without any change unless the suit is still available. Later cards landing in an
     * already assigned pair therefore leave everything as it is.
     */
    public void impostaSeme(final Seme seme, final int posizione) {
        if (!semiDisponibili.contains(seme))
            return;

        // Positions n and n+4 map to the same pair: both views receive the suit and key n records
        // it.
        switch (posizione) {
            case 1:
            case 5:
                sequenza1.setSeme(seme);
                sequenza5.setSeme(seme);
                semiPosizioni.put(1, seme);
                break;
            case 2:
            case 6:
                sequenza2.setSeme(seme);
                sequenza6.setSeme(seme);
                semiPosizioni.put(2, seme);
                break;
            case 3:
            case 7:
                sequenza3.setSeme(seme);
                sequenza7.setSeme(seme);
                semiPosizioni.put(3, seme);
                break;
            case 4:
            case 8:
                sequenza4.setSeme(seme);
                sequenza8.setSeme(seme);
                semiPosizioni.put(4, seme);
                break;
        }

        semiDisponibili.remove(seme);

        // Once only one suit is left, it is given at once to the first pair still missing from
        // semiPosizioni, and the free list becomes empty. For example, with suits on pairs 1, 2
        // and 4, the loop stops at key 3 and gives that pair the leftover suit.
        if (semiDisponibili.size() == 1) {
            int posizioneRimanente = -1;
            for (int i = 1; i <= 4; i++) {
                if (semiPosizioni.get(i) == null) {
                    posizioneRimanente = i;
                    break;
                }
            }

            final Seme semeRimanente = semiDisponibili.get(0);
            switch (posizioneRimanente) {
                case 1:
                    sequenza1.setSeme(semeRimanente);
                    sequenza5.setSeme(semeRimanente);
                    semiPosizioni.put(1, semeRimanente);
                    break;
                case 2:
                    sequenza2.setSeme(semeRimanente);
                    sequenza6.setSeme(semeRimanente);
                    semiPosizioni.put(2, semeRimanente);
                    break;
                case 3:
                    sequenza3.setSeme(semeRimanente);
                    sequenza7.setSeme(semeRimanente);
                    semiPosizioni.put(3, semeRimanente);
                    break;
                case 4:
                    sequenza4.setSeme(semeRimanente);
                    sequenza8.setSeme(semeRimanente);
                    semiPosizioni.put(4, semeRimanente);
                    break;
            }

            semiDisponibili.remove(semeRimanente);
        }
    }

    /**
     * Called after an undo leaves a sequence empty. A pair's suit is released only when both of
     * its views are empty, so a pair still holding cards in its partner sequence keeps its suit.
     */
    public void rimuoviSeme(final int posizione) {
        Seme semeTmp = null;

        // With two or more suits still free, only the pair being undone is cleared, once both of
        // its sequences are empty, and its suit goes back to the available list. The size-1 state
        // never persists, because impostaSeme fills the last pair at once.
        if (semiDisponibili.size() >= 2) {
            switch (posizione) {
                case 1:
                case 5:
                    if (!sequenza1.isVuota() || !sequenza5.isVuota())
                        return;
                    semeTmp = sequenza1.getSeme();
                    sequenza1.setSeme(null);
                    sequenza5.setSeme(null);
                    semiPosizioni.remove(1);
                    break;
                case 2:
                case 6:
                    if (!sequenza2.isVuota() || !sequenza6.isVuota())
                        return;
                    semeTmp = sequenza2.getSeme();
                    sequenza2.setSeme(null);
                    sequenza6.setSeme(null);
                    semiPosizioni.remove(2);
                    break;
                case 3:
                case 7:
                    if (!sequenza3.isVuota() || !sequenza7.isVuota())
                        return;
                    semeTmp = sequenza3.getSeme();
                    sequenza3.setSeme(null);
                    sequenza7.setSeme(null);
                    semiPosizioni.remove(3);
                    break;
                case 4:
                case 8:
                    if (!sequenza4.isVuota() || !sequenza8.isVuota())
                        return;
                    semeTmp = sequenza4.getSeme();
                    sequenza4.setSeme(null);
                    sequenza8.setSeme(null);
                    semiPosizioni.remove(4);
                    break;
            }

            semiDisponibili.add(semeTmp);
        } else if (semiDisponibili.size() == 0) {
            final SparseArray<Seme> vuote = new SparseArray<>();

            if (sequenza1.getCartaViewInCima() == null && sequenza5.getCartaViewInCima() == null)
                vuote.put(1, sequenza1.getSeme());
            if (sequenza2.getCartaViewInCima() == null && sequenza6.getCartaViewInCima() == null)
                vuote.put(2, sequenza2.getSeme());
            if (sequenza3.getCartaViewInCima() == null && sequenza7.getCartaViewInCima() == null)
                vuote.put(3, sequenza3.getSeme());
            if (sequenza4.getCartaViewInCima() == null && sequenza8.getCartaViewInCima() == null)
                vuote.put(4, sequenza4.getSeme());

            if (vuote.size() == 2) {
                // The loop and switch visit keys 1 to 4 in order. A pair is cleared only where
                // vuote holds a non-null suit for it.
                for (int i = 1; i <= 4; i++) {
                    switch (i) {
                        case 1:
                            if (vuote.get(1) != null) {
                                sequenza1.setSeme(null);
                                sequenza5.setSeme(null);
                                semiDisponibili.add(vuote.get(1));
                                semiPosizioni.remove(1);
                            }
                            break;
                        case 2:
                            if (vuote.get(2) != null) {
                                sequenza2.setSeme(null);
                                sequenza6.setSeme(null);
                                semiDisponibili.add(vuote.get(2));
                                semiPosizioni.remove(2);
                            }
                            break;
                        case 3:
                            if (vuote.get(3) != null) {
                                sequenza3.setSeme(null);
                                sequenza7.setSeme(null);
                                semiDisponibili.add(vuote.get(3));
                                semiPosizioni.remove(3);
                            }
                            break;
                        case 4:
                            if (vuote.get(4) != null) {
                                sequenza4.setSeme(null);
                                sequenza8.setSeme(null);
                                semiDisponibili.add(vuote.get(4));
                                semiPosizioni.remove(4);
                            }
                            break;
                    }
                }
            }
        }
    }

    public List<Seme> getSemiDisponibili() {
        return semiDisponibili;
    }

    @Override
    public int getStatoSolitario() {
        if (mazzoContainer.getTalloneView().quanteCarte() == 0) {
            if (mazzoContainer.getPozzoView().quanteCarte() == 0)
                return 1;
            if (!almenoUnaCartaMettibile)
                return -1;
        }

        return 0;
    }

    @Override
    protected void popolaTableau() {
        // Each view gets a position from 1 to 8, which impostaSeme and rimuoviSeme translate into
        // one of the four pairs.
        sequenza1 = findViewById(R.id.tt_sequenza1);
        sequenza1.setPosizione(1);
        sequenza2 = findViewById(R.id.tt_sequenza2);
        sequenza2.setPosizione(2);
        sequenza3 = findViewById(R.id.tt_sequenza3);
        sequenza3.setPosizione(3);
        sequenza4 = findViewById(R.id.tt_sequenza4);
        sequenza4.setPosizione(4);
        sequenza5 = findViewById(R.id.tt_sequenza5);
        sequenza5.setPosizione(5);
        sequenza6 = findViewById(R.id.tt_sequenza6);
        sequenza6.setPosizione(6);
        sequenza7 = findViewById(R.id.tt_sequenza7);
        sequenza7.setPosizione(7);
        sequenza8 = findViewById(R.id.tt_sequenza8);
        sequenza8.setPosizione(8);

        // After each move into a sequence, the destination's current suit and position are passed
        // on. impostaSeme ignores the call when that suit is not free.
        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {
            @Override
            public void callback(final BaseView srcPostSpostamento, final BaseView destPostSpostamento) {
                if (destPostSpostamento instanceof TTSequenzaView) {
                    final TTSequenzaView sequenza = (TTSequenzaView) destPostSpostamento;
                    impostaSeme(sequenza.getSeme(), sequenza.getPosizione());
                }
            }
        });

        // Only an undo that leaves the destination sequence empty tries to release a suit.
        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(final BaseView srcPostUndo, final BaseView destPostUndo) {
                if (destPostUndo instanceof TTSequenzaView) {
                    final TTSequenzaView sequenza = (TTSequenzaView) destPostUndo;
                    if (sequenza.isVuota())
                        rimuoviSeme(sequenza.getPosizione());
                }
            }
        });
    }

    @Override
    protected boolean isSpeciale() {
        return (sequenza1.isVuota() && sequenza2.isVuota() && sequenza3.isVuota() && sequenza4.isVuota())
                || (sequenza5.isVuota() && sequenza6.isVuota() && sequenza7.isVuota() && sequenza8.isVuota());
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(final List<CartaV4View> girate) {
                final CartaV4View cartaViewPozzo = mazzoContainer.getPozzoView().getCartaViewInCima();
                if (cartaViewPozzo != null) {
                    if (!almenoUnaCartaMettibile) {
                        for (final SequenzaBaseView sequenza : tavolo.getSequenze()) {
                            if (sequenza.isCartaAggiungibile(cartaViewPozzo.getCarta())) {
                                almenoUnaCartaMettibile = true;
                                break;
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected MazzoContainer.OnNuovaDistribuzioneCallback getOnNuovaDistribuzioneCallback() {
        return new MazzoContainer.OnNuovaDistribuzioneCallback() {
            @Override
            public void callback() {
                almenoUnaCartaMettibile = false;
            }
        };
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_treintre_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_treintre_activity_sx;
    }
}
