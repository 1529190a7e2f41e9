/*
 * Plays a pyramid solitaire of 21 positions in six rows, dealing one card from the mazzo into
 * each. The first fifteen go face down and the bottom row of six goes face up. The positions are
 * also indexed row by row in piramide. scopriCarte walks that index to turn a card up once both
 * positions beneath it are empty, and copriCarte turns it back down after an undo. Moving a card
 * onto the PiramidePozzoView removes cards from the pozzo, and the uncovering pass runs after
 * every move. getStatoSolitario wins when the apex is cleared. It reports a block after searching
 * the uncovered cards and the pozzo top for any pair summing to ten, or for a lone ten.
 */
package com.lanralia.app.solitari.tavolo.piramide;

import android.util.Log;
import android.util.SparseArray;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.ArrayList;
import java.util.List;

public class PiramideActivity extends SolitarioV4ConMazzoActivity {

    private PiramideTableauView cartaPiramideView1, cartaPiramideView2,
            cartaPiramideView3, cartaPiramideView4, cartaPiramideView5,
            cartaPiramideView6, cartaPiramideView7, cartaPiramideView8,
            cartaPiramideView9, cartaPiramideView10, cartaPiramideView11,
            cartaPiramideView12, cartaPiramideView13, cartaPiramideView14,
            cartaPiramideView15, cartaPiramideView16, cartaPiramideView17,
            cartaPiramideView18, cartaPiramideView19, cartaPiramideView20,
            cartaPiramideView21;

    /**
     * E' una grande struttura che rappresenta la struttura del solitario in modo
     * da rendere più facile la logica
     * <p/>
     * <p/>
     * PIRAMIDE 1 X //
     * PIRAMIDE 2 XX //
     * // PIRAMIDE 3 XXX
     * PIRAMIDE 4 XXXX //
     * // PIRAMIDE 5 XXXXX
     * PIRAMIDE 6 XXXXXX //
     */
    private final SparseArray<SparseArray<PiramideTableauView>> piramide = new SparseArray<>();

    /**
     * Must run before any lookup in piramide, since the map is filled only here; popolaTableau
     * calls it.
     */
    protected void initSolitario() {

        // Deal order fixes placement: the n-th card drawn goes to position n, from the apex down.
        cartaPiramideView1 = (PiramideTableauView) findViewById(R.id.carta1);
        cartaPiramideView1.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView2 = (PiramideTableauView) findViewById(R.id.carta2);
        cartaPiramideView2.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView3 = (PiramideTableauView) findViewById(R.id.carta3);
        cartaPiramideView3.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView4 = (PiramideTableauView) findViewById(R.id.carta4);
        cartaPiramideView4.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView5 = (PiramideTableauView) findViewById(R.id.carta5);
        cartaPiramideView5.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView6 = (PiramideTableauView) findViewById(R.id.carta6);
        cartaPiramideView6.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView7 = (PiramideTableauView) findViewById(R.id.carta7);
        cartaPiramideView7.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView8 = (PiramideTableauView) findViewById(R.id.carta8);
        cartaPiramideView8.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView9 = (PiramideTableauView) findViewById(R.id.carta9);
        cartaPiramideView9.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView10 = (PiramideTableauView) findViewById(R.id.carta10);
        cartaPiramideView10.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView11 = (PiramideTableauView) findViewById(R.id.carta11);
        cartaPiramideView11.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView12 = (PiramideTableauView) findViewById(R.id.carta12);
        cartaPiramideView12.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView13 = (PiramideTableauView) findViewById(R.id.carta13);
        cartaPiramideView13.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView14 = (PiramideTableauView) findViewById(R.id.carta14);
        cartaPiramideView14.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView15 = (PiramideTableauView) findViewById(R.id.carta15);
        cartaPiramideView15.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo());

        cartaPiramideView16 = (PiramideTableauView) findViewById(R.id.carta16);
        // From position 16 on, scopri() turns the card face up before placing it, because nothing
        // lies beneath the bottom row.
        cartaPiramideView16.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        cartaPiramideView17 = (PiramideTableauView) findViewById(R.id.carta17);
        cartaPiramideView17.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        cartaPiramideView18 = (PiramideTableauView) findViewById(R.id.carta18);
        cartaPiramideView18.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        cartaPiramideView19 = (PiramideTableauView) findViewById(R.id.carta19);
        cartaPiramideView19.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        cartaPiramideView20 = (PiramideTableauView) findViewById(R.id.carta20);
        cartaPiramideView20.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        cartaPiramideView21 = (PiramideTableauView) findViewById(R.id.carta21);
        cartaPiramideView21.aggiungiCartaInCima(mazzo
                .prendiCartaInCimaAlMazzo().scopri());

        // Each row map is keyed by position number, not by column, so row 3 holds keys 4, 5 and 6.
        // keyAt(j) then gives the j-th position of the row, because SparseArray keeps keys in
        // ascending order.
        SparseArray<PiramideTableauView> prima = new SparseArray<>();
        SparseArray<PiramideTableauView> seconda = new SparseArray<>();
        SparseArray<PiramideTableauView> terza = new SparseArray<>();
        SparseArray<PiramideTableauView> quarta = new SparseArray<>();
        SparseArray<PiramideTableauView> quinta = new SparseArray<>();
        SparseArray<PiramideTableauView> sesta = new SparseArray<>();

        prima.put(1, cartaPiramideView1);

        seconda.put(2, cartaPiramideView2);
        seconda.put(3, cartaPiramideView3);

        terza.put(4, cartaPiramideView4);
        terza.put(5, cartaPiramideView5);
        terza.put(6, cartaPiramideView6);

        quarta.put(7, cartaPiramideView7);
        quarta.put(8, cartaPiramideView8);
        quarta.put(9, cartaPiramideView9);
        quarta.put(10, cartaPiramideView10);

        quinta.put(11, cartaPiramideView11);
        quinta.put(12, cartaPiramideView12);
        quinta.put(13, cartaPiramideView13);
        quinta.put(14, cartaPiramideView14);
        quinta.put(15, cartaPiramideView15);

        sesta.put(16, cartaPiramideView16);
        sesta.put(17, cartaPiramideView17);
        sesta.put(18, cartaPiramideView18);
        sesta.put(19, cartaPiramideView19);
        sesta.put(20, cartaPiramideView20);
        sesta.put(21, cartaPiramideView21);

        piramide.put(1, prima);
        piramide.put(2, seconda);
        piramide.put(3, terza);
        piramide.put(4, quarta);
        piramide.put(5, quinta);
        piramide.put(6, sesta);

        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {

            @Override
            public void callback(BaseView srcO, BaseView destO) {

                // Only moves onto the pozzo remove cards. The top card goes, and if its number is
                // below 10 the card beneath goes too, so a pair like 3 and 7 leaves together while
                // a 10 leaves alone.
                if (destO instanceof PiramidePozzoView) {
                    Carta c = mazzoContainer.getPozzoView()
                            .rimuoviCartaInCima();
                    if (c != null && c.getNumero() < 10)
                        mazzoContainer.getPozzoView().rimuoviCartaInCima();
                }

                // Runs after every move, not only those onto the pozzo, so freed cards are turned
                // up straight away.
                PiramideActivity.this.scopriCarte();

            }
        });

        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(BaseView srcO, BaseView destO) {
                // After an undo a card may be back on a position, so cards resting on it must be
                // turned face down again.
                PiramideActivity.this.copriCarte();
            }
        });

    }

    /**
     * Restituisce le posizioni della piramide la cui carta in cima è scoperta.
     */
    private List<PiramideTableauView> getCarteScoperte() {

        List<PiramideTableauView> scoperte = new ArrayList<>();

        for (int i = 1; i <= 6; i++) {
            for (int j = 0; j < i; j++) {
                try {
                    // Row i holds exactly i positions, so j stays inside the row. Any exception is
                    // only logged with row and column, and that cell is skipped.
                    PiramideTableauView view = piramide.get(i).valueAt(j);
                    if (view.getCartaViewInCima() != null && view.getCartaViewInCima().getCarta().isScoperta())
                        scoperte.add(view);

                } catch (Exception e) {
                    Log.e(TAG, i + " - " + j);
                }
            }

        }

        return scoperte;

    }

    @Override
    protected int getStatoSolitario() {

        // Position 1 is the apex, and an empty apex means the game is won.
        if (piramide.get(1).get(1).isVuota()) {
            return 1;
        }

        int distribuzioniDisponibili = mazzoContainer.getDistribuzioniDisponibili();
        TalloneBaseView tallone = mazzoContainer.getTalloneView();

        // While a distribution remains or the tallone still holds cards, play can go on; the
        // blocked-game search below runs only when both are used up.
        if (distribuzioniDisponibili > 0 || tallone.quanteCarte() > 0) return 0;

        // lavoro sulle carte scoperte

        List<PiramideTableauView> carteViewScoperte = getCarteScoperte();

        // lavoro sulle carte scoperte più pozzo
        if (mazzoContainer.getDistribuzioniDisponibili() == 0) {
            // un dieci in cima al pozzo può ancora essere rimosso
            if (mazzoContainer.getPozzoView().quanteCarte() > 0
                    && mazzoContainer.getPozzoView().getCartaViewInCima().getCarta().getNumero() == 10)
                return 0;

            // la partita è bloccata?
            // confronto ogni carta scoperta con le successive e con il pozzo
            int cartaDiPartenza = 0;
            // mentre la lista non è ancora stata consumata
            while (cartaDiPartenza < carteViewScoperte.size()) {

                // A pozzo top that sums to 10 with this uncovered card is a legal pair, e.g. a 4
                // on the pozzo with a 6 in the pyramid.
                if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
                    int numPozzo = mazzoContainer.getPozzoView().getCartaViewInCima().getCarta().getNumero();
                    int numero = carteViewScoperte.get(cartaDiPartenza).getCartaViewInCima().getCarta().getNumero();
                    if (numPozzo + numero == 10) return 0;
                }

                // confronto con ognuna delle successive
                for (int i = cartaDiPartenza + 1; i < carteViewScoperte.size(); i++) {

                    // Starting at cartaDiPartenza + 1 tests each unordered pair of uncovered cards
                    // once. With uncovered 2, 5 and 8, the pair 2 and 8 keeps the game open.
                    int numero = carteViewScoperte.get(cartaDiPartenza).getCartaViewInCima().getCarta().getNumero();
                    int numSuperiore = carteViewScoperte.get(i).getCartaViewInCima().getCarta().getNumero();
                    if (numero + numSuperiore == 10) return 0;
                }

                // An uncovered 10 can be removed on its own, so it also keeps the game open.
                if (carteViewScoperte.get(cartaDiPartenza).getCartaViewInCima().getCarta().getNumero() == 10)
                    return 0;

                // passo alla carta successiva della lista
                cartaDiPartenza++;
            }

        }

        // Reached only when no pair summing to 10 and no lone 10 was found, so the game is
        // reported as lost.
        return -1;
    }

    @Override
    protected void popolaTableau() {

        initSolitario();
    }

    /**
     * For a position chiave in row i (rows 1 to 5), the two positions beneath are chiave + i and
     * chiave + i + 1. So position 2 in row 2 rests on 4 and 5, and position 11 in row 5 rests on
     * 16 and 17.
     */
    public void scopriCarte() {
        // primo for sulle righe
        for (int i = 1; i <= 5; i++) {

            SparseArray<PiramideTableauView> rigaPiramide = piramide.get(i);
            SparseArray<PiramideTableauView> rigaSotto = piramide.get(i + 1);

            // secondo for sulle colonne
            for (int j = 0; j < i; j++) {

                int chiave = rigaPiramide.keyAt(j);

                PiramideTableauView cartaPiramide = rigaPiramide.get(chiave);
                CartaV4View cartaViewInCima = cartaPiramide.getCartaViewInCima();

                if (cartaViewInCima != null) {

                    // se le due posizioni sotto sono vuote, questa carta è libera
                    int sotto = chiave + i;
                    // The second position is checked only if the first is empty, and the card is
                    // turned with animation only when both are empty.
                    boolean scopri = rigaSotto.get(sotto).isVuota();
                    if (scopri) {
                        sotto++;
                        scopri = rigaSotto.get(sotto).isVuota();
                    }

                    if (scopri)
                        cartaViewInCima.scopriCartaConAnimazione(true, null);

                }

            }

        }

    }

    /**
     * Mirror of scopriCarte, used after an undo: it makes the same two-position check, but turns
     * face down, without animation, any card with either position below occupied.
     */
    private void copriCarte() {
        // primo for sulle righe
        for (int i = 1; i <= 5; i++) {

            SparseArray<PiramideTableauView> rigaPiramide = piramide.get(i);
            SparseArray<PiramideTableauView> rigaSotto = piramide.get(i + 1);

            // secondo for sulle colonne
            for (int j = 0; j < i; j++) {

                int chiave = rigaPiramide.keyAt(j);

                PiramideTableauView cartaPiramide = rigaPiramide.get(chiave);
                CartaV4View cartaViewInCima = cartaPiramide.getCartaViewInCima();

                if (cartaViewInCima != null) {

                    // se una delle due posizioni sotto è occupata, questa carta va coperta
                    int sotto = chiave + i;
                    boolean scopri = rigaSotto.get(sotto).isVuota();
                    if (scopri) {
                        sotto++;
                        scopri = rigaSotto.get(sotto).isVuota();
                    }

                    if (!scopri)
                        cartaViewInCima.copriCartaSenzaAnimazione();

                }

            }

        }
    }

    @Override
    protected boolean isSpeciale() {
        // Needs both a won game and exactly one remaining distribution.
        return this.isPartitaTerminataConVittoria() && this.mazzoContainer.getDistribuzioniDisponibili() == 1;
    }

    @Override
    protected SuggeritoreMosse getSuggeritore() {
        // A new suggester bound to this activity is built on each call.
        return new SuggeritoreMossePiramide(this);
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_piramide_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_piramide_activity_sx;
    }

}
