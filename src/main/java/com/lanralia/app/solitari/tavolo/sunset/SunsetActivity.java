/*
 * Runs a Sunset-style game: 21 cards from the deck are dealt into a six-row pyramid of 1 to 6
 * cards per row, only the bottom row face up, and cards turned from the stock are moved onto three
 * side views. The table's callbacks keep the pyramid in step: after every move scopriCarte turns
 * up cards whose two covering cards are gone, and after an undo copriCarte turns them down again.
 * The sunset map, built once in initSolitario, is the index both use, and getStatoSolitario reads
 * it to decide between win, ongoing and lost.
 */
package com.lanralia.app.solitari.tavolo.sunset;

import android.util.Log;
import android.util.SparseArray;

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

public class SunsetActivity extends SolitarioV4ConMazzoActivity {

    /**
     * The 21 pyramid slots, numbered top to bottom and left to right; 1 is the apex and 16 to 21
     * form the bottom row.
     */
    private SunsetTableauView cartaSunsetView1;
    private SunsetTableauView cartaSunsetView2;
    private SunsetTableauView cartaSunsetView3;
    private SunsetTableauView cartaSunsetView4;
    private SunsetTableauView cartaSunsetView5;
    private SunsetTableauView cartaSunsetView6;
    private SunsetTableauView cartaSunsetView7;
    private SunsetTableauView cartaSunsetView8;
    private SunsetTableauView cartaSunsetView9;
    private SunsetTableauView cartaSunsetView10;
    private SunsetTableauView cartaSunsetView11;
    private SunsetTableauView cartaSunsetView12;
    private SunsetTableauView cartaSunsetView13;
    private SunsetTableauView cartaSunsetView14;
    private SunsetTableauView cartaSunsetView15;
    private SunsetTableauView cartaSunsetView16;
    private SunsetTableauView cartaSunsetView17;
    private SunsetTableauView cartaSunsetView18;
    private SunsetTableauView cartaSunsetView19;
    private SunsetTableauView cartaSunsetView20;
    private SunsetTableauView cartaSunsetView21;
    /**
     * Side views that receive the cards turned from the stock; package-visible because
     * SunsetLayout snapshots them for undo.
     */
    SunsetTableauView pozzo1;
    SunsetTableauView pozzo2;
    SunsetTableauView pozzo3;

    /**
     * Row number (1 to 6) mapped to slot number and view; row r holds r slots, so row 3 holds keys
     * 4, 5 and 6.
     */
    private final SparseArray<SparseArray<SunsetTableauView>> sunset = new SparseArray<>();

    /**
     * Must run before any move, since scopriCarte, copriCarte and getStatoSolitario all read the
     * sunset map filled here; popolaTableau calls it.
     */
    protected void initSolitario() {
        cartaSunsetView1 = findViewById(R.id.carta1);
        // Each slot takes one card from the deck; since the slot is empty the pair check in
        // SunsetTableauView.aggiungiCartaInCima cannot fire. Slots 1 to 15 stay face down.
        cartaSunsetView1.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView2 = findViewById(R.id.carta2);
        cartaSunsetView2.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView3 = findViewById(R.id.carta3);
        cartaSunsetView3.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView4 = findViewById(R.id.carta4);
        cartaSunsetView4.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView5 = findViewById(R.id.carta5);
        cartaSunsetView5.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView6 = findViewById(R.id.carta6);
        cartaSunsetView6.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView7 = findViewById(R.id.carta7);
        cartaSunsetView7.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView8 = findViewById(R.id.carta8);
        cartaSunsetView8.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView9 = findViewById(R.id.carta9);
        cartaSunsetView9.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView10 = findViewById(R.id.carta10);
        cartaSunsetView10.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView11 = findViewById(R.id.carta11);
        cartaSunsetView11.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView12 = findViewById(R.id.carta12);
        cartaSunsetView12.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView13 = findViewById(R.id.carta13);
        cartaSunsetView13.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView14 = findViewById(R.id.carta14);
        cartaSunsetView14.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView15 = findViewById(R.id.carta15);
        cartaSunsetView15.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());

        cartaSunsetView16 = findViewById(R.id.carta16);
        // Bottom-row cards are turned face up before placing, as nothing lies over them.
        cartaSunsetView16.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaSunsetView17 = findViewById(R.id.carta17);
        cartaSunsetView17.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaSunsetView18 = findViewById(R.id.carta18);
        cartaSunsetView18.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaSunsetView19 = findViewById(R.id.carta19);
        cartaSunsetView19.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaSunsetView20 = findViewById(R.id.carta20);
        cartaSunsetView20.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        cartaSunsetView21 = findViewById(R.id.carta21);
        cartaSunsetView21.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());

        pozzo1 = findViewById(R.id.pozzo1);
        pozzo2 = findViewById(R.id.pozzo2);
        pozzo3 = findViewById(R.id.pozzo3);

        // Keys keep the running slot number instead of restarting per row, which the key
        // arithmetic in scopriCarte and copriCarte relies on.
        SparseArray<SunsetTableauView> riga1 = new SparseArray<>();
        SparseArray<SunsetTableauView> riga2 = new SparseArray<>();
        SparseArray<SunsetTableauView> riga3 = new SparseArray<>();
        SparseArray<SunsetTableauView> riga4 = new SparseArray<>();
        SparseArray<SunsetTableauView> riga5 = new SparseArray<>();
        SparseArray<SunsetTableauView> riga6 = new SparseArray<>();
        riga1.put(1, cartaSunsetView1);
        riga2.put(2, cartaSunsetView2);
        riga2.put(3, cartaSunsetView3);
        riga3.put(4, cartaSunsetView4);
        riga3.put(5, cartaSunsetView5);
        riga3.put(6, cartaSunsetView6);
        riga4.put(7, cartaSunsetView7);
        riga4.put(8, cartaSunsetView8);
        riga4.put(9, cartaSunsetView9);
        riga4.put(10, cartaSunsetView10);
        riga5.put(11, cartaSunsetView11);
        riga5.put(12, cartaSunsetView12);
        riga5.put(13, cartaSunsetView13);
        riga5.put(14, cartaSunsetView14);
        riga5.put(15, cartaSunsetView15);
        riga6.put(16, cartaSunsetView16);
        riga6.put(17, cartaSunsetView17);
        riga6.put(18, cartaSunsetView18);
        riga6.put(19, cartaSunsetView19);
        riga6.put(20, cartaSunsetView20);
        riga6.put(21, cartaSunsetView21);

        sunset.put(1, riga1);
        sunset.put(2, riga2);
        sunset.put(3, riga3);
        sunset.put(4, riga4);
        sunset.put(5, riga5);
        sunset.put(6, riga6);

        //imposta i callback sul tavolo
        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {
            @Override
            public void callback(BaseView srcPostSpostamento, BaseView destPostSpostamento) {
                // A card can land on the discard view only onto one of equal number
                // (SunsetPozzoView.puoAggiungere), so the two top cards there are the pair and
                // both are removed; then any pyramid card left uncovered is turned up.
                if(destPostSpostamento instanceof SunsetPozzoView){
                    mazzoContainer.getPozzoView().rimuoviCartaInCima();
                    mazzoContainer.getPozzoView().rimuoviCartaInCima();
                }
                scopriCarte();
            }
        });

        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(BaseView srcPostUndo, BaseView destPostUndo) {
                // An undo can bring covering cards back, so every pyramid card covered again is
                // turned face down.
                copriCarte();
            }
        });
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        // Each turned card is moved off the discard view to a side view: the top one to pozzo3,
        // the next to pozzo2, the third to pozzo1, so with 2 cards pozzo1 keeps what it had.
        // appoggiaCartaInCima is used so no pair is removed on the way.
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> girate) {
                SunsetPozzoView pv = (SunsetPozzoView) mazzoContainer.getPozzoView();
                if (girate.size() == 3) {
                    pozzo3.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                    pozzo2.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                    pozzo1.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                } else if (girate.size() == 2) {
                    pozzo3.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                    pozzo2.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                } else if (girate.size() == 1) {
                    pozzo3.appoggiaCartaInCima(pv.rimuoviCartaInCima());
                }

            }
        };
    }

    /**
     * Walks the six rows by position (valueAt), row r giving r entries, and collects slots whose
     * top card is face up; empty slots are left out and any failure is logged with its row and
     * position.
     */
    private List<SunsetTableauView> getCarteScoperte() {
        List<SunsetTableauView> carteScoperte = new ArrayList<>();
        for (int r = 1; r <= 6; r++) {
            for (int c = 0; c < r; c++) {
                try {
                    SparseArray<SunsetTableauView> riga = sunset.get(r);
                    SunsetTableauView carta = riga.valueAt(c);
                    if (carta.getCartaViewInCima() != null && carta.getCartaViewInCima().getCarta().isScoperta()) {
                        carteScoperte.add(carta);
                    }
                } catch (Exception e) {
                    Log.e(TAG, r + " - " + c);
                }
            }
        }
        return carteScoperte;
    }


    @Override
    protected int getStatoSolitario() {
        // Returns 1 for a win, reached once the apex slot (row 1, key 1) is empty, 0 while play
        // can go on and -1 when no move is left.
        if (sunset.get(1).get(1).isVuota()) {
            return 1;
        } else if (mazzoContainer.getDistribuzioniDisponibili() > 0 || mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        } else {
            getCarteScoperte();
            if (mazzoContainer.getDistribuzioniDisponibili() == 0) {
                //cerca due carte scoperte in cima con lo stesso numero
                for (TableauBaseView tableau : tavolo.getTableaus()) {
                    for (TableauBaseView t : tavolo.getTableaus()) {
                        if (tableau == t) {
                            continue;
                        }
                        Carta carta1 = tableau.getCartaInCima();
                        Carta carta2 = t.getCartaInCima();
                        if (carta1 != null && carta2 != null && carta1.isScoperta() && carta2.isScoperta()) {
                            if (carta1.getNumero() == carta2.getNumero()) {
                                return 0;
                            }
                        }
                    }
                }
            }

            return -1;
        }
    }

    @Override
    protected void popolaTableau() {
        initSolitario();
    }

    //region Scopri carte
    public void scopriCarte() {
        //scopre le carte non piu' coperte dalle due carte della riga successiva
        int carteNellaRiga;
        // For row r the slot with key k lies under keys k + r and k + r + 1 of row r + 1; for
        // example key 2 in row 2 lies under keys 4 and 5. When both are empty its card is turned
        // up with animation. Row 6 is never checked, as nothing lies over it.
        for (int rigaIterazione = 1; rigaIterazione <= 5; rigaIterazione++) {
            carteNellaRiga = rigaIterazione;
            SparseArray<SunsetTableauView> sottostanti = sunset.get(rigaIterazione);
            SparseArray<SunsetTableauView> sopratstanti = sunset.get(rigaIterazione + 1);
            for (int indexCartaSotto = 0; indexCartaSotto < carteNellaRiga; indexCartaSotto++) {
                int indexSopra = sottostanti.keyAt(indexCartaSotto);
                SunsetTableauView t = sottostanti.get(indexSopra);

                if (t.getCartaViewInCima() == null) {
                    continue;
                }
                if (sopratstanti.get(indexSopra + carteNellaRiga).isVuota()) {
                    if (sopratstanti.get(indexSopra + carteNellaRiga + 1).isVuota()) {
                        t.getCartaViewInCima().scopriCartaConAnimazione(true, null);
                    }
                }
            }
        }
    }

    private void copriCarte() {
        //copre le carte su cui poggia ancora almeno una carta della riga successiva
        int carteNellaRiga;
        // Same walk as scopriCarte; a card stays face up only when both its covering slots are
        // empty, otherwise it is covered without animation, so after an undo any card with a
        // covering card back is face down.
        for (int rigaIterazione = 1; rigaIterazione <= 5; rigaIterazione++) {
            carteNellaRiga = rigaIterazione;
            SparseArray<SunsetTableauView> sottostanti = sunset.get(rigaIterazione);
            SparseArray<SunsetTableauView> sopratstanti = sunset.get(rigaIterazione + 1);
            for (int indexCartaSotto = 0; indexCartaSotto < carteNellaRiga; indexCartaSotto++) {
                int indexSopra = sottostanti.keyAt(indexCartaSotto);
                SunsetTableauView t = sottostanti.get(indexSopra);

                if (t.getCartaViewInCima() == null) {
                    continue;
                }
                if (sopratstanti.get(indexSopra + carteNellaRiga).isVuota()) {
                    if (sopratstanti.get(indexSopra + carteNellaRiga + 1).isVuota()) {
                        continue;
                    }

                }
                t.getCartaViewInCima().copriCartaSenzaAnimazione();
            }
        }
    }
    //endregion

    @Override
    protected boolean isSpeciale() {
        // A special win is a win with exactly one deal still available.
        return isPartitaTerminataConVittoria() && mazzoContainer.getDistribuzioniDisponibili() == 1;
    }

    //region Layout
    @Override
    protected int getTavoloLayoutPozzoDxID() {
        // Layout used with the discard view on the right; getTavoloLayoutPozzoSxID gives the
        // left-hand one.
        return R.layout.v4_sunset_activity;
    }


    @Override
    protected int getTipoSolitario() {
        return 2;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_sunset_activity_sx;
    }
    //endregion

}
