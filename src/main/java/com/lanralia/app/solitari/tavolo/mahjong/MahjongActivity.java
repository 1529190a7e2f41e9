/*
 * Runs a Mahjong-style patience on a 4×4 grid of piles. popolaTableau deals the piles and records
 * them row by row in matrix. Each pile's MahjongTableauView reports clicks back here, and the
 * activity keeps the chosen source pile until a second pile with a matching top number is picked.
 * A pile can give up its card only if it sits in an edge column or a neighbour in its row is
 * shorter; click handling, the end-of-game check and the hint finder all use this rule. matrix
 * must be filled by popolaTableau before isCartaRimuovibile or getStatoSolitario run.
 */
package com.lanralia.app.solitari.tavolo.mahjong;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.risorse.Suoni;

public class MahjongActivity extends SolitarioV4Activity {
    private MahjongTableauView mahjong1;
    private MahjongTableauView mahjong2;
    private MahjongTableauView mahjong3;
    private MahjongTableauView mahjong4;
    private MahjongTableauView mahjong5;
    private MahjongTableauView mahjong6;
    private MahjongTableauView mahjong7;
    private MahjongTableauView mahjong8;
    private MahjongTableauView mahjong9;
    private MahjongTableauView mahjong10;
    private MahjongTableauView mahjong11;
    private MahjongTableauView mahjong12;
    private MahjongTableauView mahjong13;
    private MahjongTableauView mahjong14;
    private MahjongTableauView mahjong15;
    private MahjongTableauView mahjong16;
    /**
     * Grid of the sixteen piles indexed [row][column], holding the same views as the mahjong1 to
     * mahjong16 fields; all neighbour lookups go through it.
     */
    private final MahjongTableauView[][] matrix = new MahjongTableauView[4][4];

    /**
     * Pile whose top card was picked first, or null when nothing is selected; target is set only
     * just before the pair is removed.
     */
    private MahjongTableauView source;
    private MahjongTableauView target;

    public MahjongTableauView getSource() {
        return source;
    }

    public void setSource(MahjongTableauView source) {
        Suoni.suonaClick();
        this.source = source;
    }

    public void setTarget(MahjongTableauView target) {
        Suoni.suonaClick();
        this.target = target;
    }

    public MahjongTableauView getTarget() {
        return target;
    }

    /**
     * Needs both source and target set. The move is recorded with both piles before their cards
     * go, then both top cards are removed. The selection is cleared so the next click starts a new
     * pair, and only after that is the end of game checked.
     */
    public void rimuoviSourceAndTarget(){
        Suoni.suonaRimuoviCarta();
        tavolo.resettaUltimaMossa();
        tavolo.impostaUltimaMossa(source, target);
        this.incrementaNumeroMosse();
        source.rimuoviCartaInCima();
        target.rimuoviCartaInCima();
        source = null;
        target = null;
        verificaFine();
    }

    /**
     * Piles in columns 0 and 3 always qualify; a middle column needs a shorter neighbour on its
     * left or right in the same row. Example: in a row of 3, 2, 2, 3 cards, column 1 has 2 cards
     * against 3 on its left and 2 on its right, so it returns false; once the left pile drops to 1
     * card it returns true. A card whose pile is not in matrix gives false.
     */
    public boolean isCartaRimuovibile(CartaV4View cartaV4View){
        BaseView base = cartaV4View.getBase();
        for (MahjongTableauView[] tableauMatrix : matrix) {
            for (int j = 0; j < tableauMatrix.length; j++) {
                if(base == tableauMatrix[j]){
                    // The short-circuit on j keeps j - 1 from reaching -1.
                    if((j == 0 || j == 3) || (tableauMatrix[j - 1].quanteCarte() < base.quanteCarte())){
                        return true;
                    }

                    // Reached only for j of 1 or 2, because the edge columns already returned, so
                    // j + 1 stays inside the row.
                    if((j == 0 || j == 3) || (tableauMatrix[j + 1].quanteCarte() < base.quanteCarte())){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Deals numCarte cards from the top of the deck and turns only the last one face up, so each
     * pile shows a single card.
     */
    private void initCartaTableau(MahjongTableauView tableau, int numCarte) {
        for(int i=0; i< numCarte; i++) {
            if(i == numCarte - 1) {
                tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
            } else {
                tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
            }
        }
    }

    /**
     * Rows hold 3,2,2,3 / 2,3,3,2 / 2,3,3,2 / 3,2,2,3 cards, 40 in all: the corners and the four
     * centre piles get 3, the rest get 2.
     */
    @Override
    protected void popolaTableau() {
        // RIGA 1
        mahjong1 = findViewById(R.id.mahjong1);
        initCartaTableau(mahjong1, 3);
        matrix[0][0] = mahjong1;
        mahjong2 = findViewById(R.id.mahjong2);
        initCartaTableau(mahjong2, 2);
        matrix[0][1] = mahjong2;
        mahjong3 = findViewById(R.id.mahjong3);
        initCartaTableau(mahjong3, 2);
        matrix[0][2] = mahjong3;
        mahjong4 = findViewById(R.id.mahjong4);
        initCartaTableau(mahjong4, 3);
        matrix[0][3] = mahjong4;

        // RIGA 2
        mahjong5 = findViewById(R.id.mahjong5);
        initCartaTableau(mahjong5, 2);
        matrix[1][0] = mahjong5;
        mahjong6 = findViewById(R.id.mahjong6);
        initCartaTableau(mahjong6, 3);
        matrix[1][1] = mahjong6;
        mahjong7 = findViewById(R.id.mahjong7);
        initCartaTableau(mahjong7, 3);
        matrix[1][2] = mahjong7;
        mahjong8 = findViewById(R.id.mahjong8);
        initCartaTableau(mahjong8, 2);
        matrix[1][3] = mahjong8;

        // RIGA 3
        mahjong9 = findViewById(R.id.mahjong9);
        initCartaTableau(mahjong9, 2);
        matrix[2][0] = mahjong9;
        mahjong10 = findViewById(R.id.mahjong10);
        initCartaTableau(mahjong10, 3);
        matrix[2][1] = mahjong10;
        mahjong11 = findViewById(R.id.mahjong11);
        initCartaTableau(mahjong11, 3);
        matrix[2][2] = mahjong11;
        mahjong12 = findViewById(R.id.mahjong12);
        initCartaTableau(mahjong12, 2);
        matrix[2][3] = mahjong12;

        // RIGA 4
        mahjong13 = findViewById(R.id.mahjong13);
        initCartaTableau(mahjong13, 3);
        matrix[3][0] = mahjong13;
        mahjong14 = findViewById(R.id.mahjong14);
        initCartaTableau(mahjong14, 2);
        matrix[3][1] = mahjong14;
        mahjong15 = findViewById(R.id.mahjong15);
        initCartaTableau(mahjong15, 2);
        matrix[3][2] = mahjong15;
        mahjong16 = findViewById(R.id.mahjong16);
        initCartaTableau(mahjong16, 3);
        matrix[3][3] = mahjong16;
    }

    /**
     * Returns 0 while some removable top card has a removable partner with the same number on
     * another pile. It returns 1 when every pile is empty and -1 when cards remain but no such
     * pair exists. The first match found ends the search.
     */
    @Override
    public int getStatoSolitario() {
        boolean carteRimaste = false;
        for(int i=0; i<matrix.length; i++) {
            for(int j=0; j<matrix[i].length; j++){
                CartaV4View cartaViewInCima = matrix[i][j].getCartaViewInCima();
                if(cartaViewInCima == null) {
                    continue;
                }
                if(this.isCartaRimuovibile(cartaViewInCima)) {
                    // Cerca un'altra carta rimovibile con lo stesso numero.
                    for(int k=0; k<matrix.length; k++){
                        for(int l=0; l<matrix[k].length; l++){
                            // Skips the same pile so a card is never paired with itself.
                            if(k == i && l == j) continue;

                            CartaV4View cartaViewInCima2 = matrix[k][l].getCartaViewInCima();
                            if(cartaViewInCima2 != null) {
                                if(this.isCartaRimuovibile(cartaViewInCima2)) {
                                    if(cartaViewInCima2.getCarta().getNumero() == cartaViewInCima.getCarta().getNumero()) {
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached by every non-empty pile that found no partner, so any leftover card
                // marks the table as not cleared.
                carteRimaste = true;
            }
        }

        // Nessuna coppia rimovibile: vinto se il tavolo è vuoto, altrimenti perso.
        if(!carteRimaste) {
            return 1;
        }

        return -1;
    }

    /**
     * Counts as special when the time played is at most 40000 ms, i.e. 40 seconds.
     */
    @Override
    protected boolean isSpeciale() {
        return tavolo.getDialogMenuAzioni().getCurrentTempoGiocatoInMillis() <= 40000;
    }

    @Override
    protected SuggeritoreMosse getSuggeritore() {
        return new SuggeritoreMossaMahjong(this);
    }

    @Override
    protected int getTavoloLayoutID() {
        return R.layout.v4_mahjong_activity;
    }
}
