/*
 * Sets up the Classico table and decides when the game is won or blocked. Five tableau piles are
 * dealt 1 to 5 cards with only the top card face up, 15 cards in all, and four sequence piles
 * start empty. getStatoSolitario returns 1 when all four sequences are complete. It returns 0
 * while the stock has cards or while a placement exists among piles, sequences and the waste. It
 * returns -1 otherwise.
 */
package com.lanralia.app.solitari.tavolo.classico;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class ClassicoActivity extends SolitarioV4ConMazzoActivity {
    private ClassicoTableauView classico1;
    private ClassicoTableauView classico2;
    private ClassicoTableauView classico3;
    private ClassicoTableauView classico4;
    private ClassicoTableauView classico5;
    private SequenzaBaseView sequenza1;
    private SequenzaBaseView sequenza2;
    private SequenzaBaseView sequenza3;
    private SequenzaBaseView sequenza4;

    /**
     * Deals numCarte cards from the deck and turns only the last one face up. Example: numCarte 3
     * gives two face-down cards under one face-up card.
     */
    private void initCartaTableau(ClassicoTableauView tableau, int numCarte) {
        for (int i = 0; i < numCarte; ++i) {
            if (i == numCarte - 1) {
                tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
            } else {
                tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
            }
        }
    }

    @Override
    protected void popolaTableau() {
        classico1 = (ClassicoTableauView) findViewById(R.id.classico1);
        initCartaTableau(classico1, 1);

        classico2 = (ClassicoTableauView) findViewById(R.id.classico2);
        initCartaTableau(classico2, 2);

        classico3 = (ClassicoTableauView) findViewById(R.id.classico3);
        initCartaTableau(classico3, 3);

        classico4 = (ClassicoTableauView) findViewById(R.id.classico4);
        initCartaTableau(classico4, 4);

        classico5 = (ClassicoTableauView) findViewById(R.id.classico5);
        initCartaTableau(classico5, 5);

        sequenza1 = (SequenzaBaseView) findViewById(R.id.classico_sequenza1);
        sequenza2 = (SequenzaBaseView) findViewById(R.id.classico_sequenza2);
        sequenza3 = (SequenzaBaseView) findViewById(R.id.classico_sequenza3);
        sequenza4 = (SequenzaBaseView) findViewById(R.id.classico_sequenza4);
    }

    @Override
    protected boolean isSpeciale() {
        // A win counts as special only when it took at most 100 moves.
        return isPartitaTerminataConVittoria() && getNumeroMosse() <= 100;
    }

    @Override
    protected int getStatoSolitario() {
        // Cards left in the stock mean play can continue, so the stock is checked before the win
        // test.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }

        boolean cartaDisponibile = false;

        if (sequenza1.isCompleta() && sequenza2.isCompleta() && sequenza3.isCompleta() && sequenza4.isCompleta()) {
            return 1;
        }

        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }

        // Empty piles give a null top, which controlloIncrociato skips.
        Carta cartaClassico1 = classico1.getCartaViewInCima() != null ? classico1.getCartaViewInCima().getCarta() : null;
        Carta cartaClassico2 = classico2.getCartaViewInCima() != null ? classico2.getCartaViewInCima().getCarta() : null;
        Carta cartaClassico3 = classico3.getCartaViewInCima() != null ? classico3.getCartaViewInCima().getCarta() : null;
        Carta cartaClassico4 = classico4.getCartaViewInCima() != null ? classico4.getCartaViewInCima().getCarta() : null;
        Carta cartaClassico5 = classico5.getCartaViewInCima() != null ? classico5.getCartaViewInCima().getCarta() : null;

        Carta cartaSequenza1 = sequenza1.getCartaViewInCima() != null ? sequenza1.getCartaViewInCima().getCarta() : null;
        Carta cartaSequenza2 = sequenza2.getCartaViewInCima() != null ? sequenza2.getCartaViewInCima().getCarta() : null;
        Carta cartaSequenza3 = sequenza3.getCartaViewInCima() != null ? sequenza3.getCartaViewInCima().getCarta() : null;
        Carta cartaSequenza4 = sequenza4.getCartaViewInCima() != null ? sequenza4.getCartaViewInCima().getCarta() : null;

        Carta[] cartasClassico = new Carta[]{cartaClassico1, cartaClassico2, cartaClassico3, cartaClassico4, cartaClassico5};
        Carta[] cartasSequenza = new Carta[]{cartaSequenza1, cartaSequenza2, cartaSequenza3, cartaSequenza4};
        SequenzaBaseView[] sequenze = new SequenzaBaseView[]{sequenza1, sequenza2, sequenza3, sequenza4};
        ClassicoTableauView[] tableaus = new ClassicoTableauView[]{classico1, classico2, classico3, classico4, classico5};

        // Gathers face-up cards from every tableau, appending piles 5 down to 1. Cards below a
        // pile's top are therefore tested too.
        List<CartaV4View> carteScoperte = classico5.getCarteScoperte();
        carteScoperte.addAll(classico4.getCarteScoperte());
        carteScoperte.addAll(classico3.getCarteScoperte());
        carteScoperte.addAll(classico2.getCarteScoperte());
        carteScoperte.addAll(classico1.getCarteScoperte());

        Carta[] carteScoperteArray = new Carta[carteScoperte.size()];
        for (int i = 0; i < carteScoperteArray.length; ++i) {
            carteScoperteArray[i] = carteScoperte.get(i).getCarta();
        }
        // Any face-up tableau card that some tableau accepts means a move remains.
        cartaDisponibile = controlloIncrociato(tableaus, carteScoperteArray);
        if (!cartaDisponibile) {
            return 0;
        }

        // Sequence tops are also tried on the tableaus.
        cartaDisponibile = controlloIncrociato(tableaus, cartasSequenza);
        if (!cartaDisponibile) {
            return 0;
        }

        // Tableau tops are tried on the sequences.
        cartaDisponibile = controlloIncrociato(sequenze, cartasClassico);
        if (!cartaDisponibile) {
            return 0;
        }

        // The waste top is read only when the waste holds cards. It is tried on the sequences,
        // then on the tableaus.
        if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
            Carta cartaPozzo = mazzoContainer.getPozzoView().getCartaViewInCima().getCarta();

            cartaDisponibile = controlloIncrociato(sequenze, cartaPozzo);
            if (!cartaDisponibile) {
                return 0;
            }

            cartaDisponibile = controlloIncrociato(tableaus, cartaPozzo);
            if (!cartaDisponibile) {
                return 0;
            }
        }

        // Reached only when none of the four scans, nor the waste, found a placement.
        return -1;
    }

    /**
     * Returns false at the first non-null card some tableau accepts, and true if none is accepted.
     */
    private boolean controlloIncrociato(ClassicoTableauView[] carteV, Carta ...carte) {
        for (ClassicoTableauView carV : carteV) {
            for (Carta carta : carte) {
                if (carta != null && carV.isCartaAggiungibile(carta)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same scan, overloaded for sequence views.
     */
    private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta ...carte) {
        for (SequenzaBaseView carV : carteV) {
            for (Carta carta : carte) {
                if (carta != null && carV.isCartaAggiungibile(carta)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean verificaCompletamentoAutomatico() {
        // Auto-completion is offered once the stock is empty and the waste holds at most one card.
        // Every tableau must also pass tutteScoperteAndOrdinate.
        return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta()
                &&
                tuttiTableausScopertiEOrdinati();
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_classico_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_classico_activity_sx;
    }
}
