/*
 * Sets up and judges a Klondike game with seven tableau columns and four foundation sequences. The
 * columns are dealt 1 to 7 cards, with only the last card of each face up. The game-state check
 * first looks at the stock, then for completed foundations, then for any redeal still available.
 * After that it cross-checks every card that could move against every pile that might accept it.
 */
package com.lanralia.app.solitari.tavolo.klondike;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class KlondikeActivity extends SolitarioV4ConMazzoActivity {

    private TableauKlondikeView klondike1;
    private TableauKlondikeView klondike2;
    private TableauKlondikeView klondike3;
    private TableauKlondikeView klondike4;
    private TableauKlondikeView klondike5;
    private TableauKlondikeView klondike6;
    private TableauKlondikeView klondike7;

    private SequenzaBaseView sequenza1;
    private SequenzaBaseView sequenza2;
    private SequenzaBaseView sequenza3;
    private SequenzaBaseView sequenza4;

	/**
	 * The deal is numCarte cards with only the last one turned up. With numCarte 3, two cards go
	 * face down and the third face up.
	 */
	private void initCartaTableau(TableauKlondikeView tableau, int numCarte) {

		for (int i = 0 ; i<numCarte; i++) {
		    if (i == numCarte-1) {
		        tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo().scopri());
		    } else {
		        tableau.aggiungiCartaInCima(mazzo.prendiCartaInCimaAlMazzo());
		    }
        }
		
	}

	@Override
	protected void popolaTableau() {
		// Columns 1 to 7 take 1 to 7 cards, 28 in total. The foundations start empty and are only
		// looked up here.
		klondike1 = (TableauKlondikeView) findViewById(R.id.klondike1);
        initCartaTableau(klondike1, 1);
		klondike2 = (TableauKlondikeView) findViewById(R.id.klondike2);
		initCartaTableau(klondike2, 2);
		klondike3 = (TableauKlondikeView) findViewById(R.id.klondike3);
		initCartaTableau(klondike3, 3);
		klondike4 = (TableauKlondikeView) findViewById(R.id.klondike4);
		initCartaTableau(klondike4, 4);
		klondike5 = (TableauKlondikeView) findViewById(R.id.klondike5);
		initCartaTableau(klondike5, 5);
		klondike6 = (TableauKlondikeView) findViewById(R.id.klondike6);
		initCartaTableau(klondike6, 6);
		klondike7 = (TableauKlondikeView) findViewById(R.id.klondike7);
		initCartaTableau(klondike7, 7);
		
		sequenza1 = (SequenzaBaseView) findViewById(R.id.klondike_sequenza1);
		sequenza2 = (SequenzaBaseView) findViewById(R.id.klondike_sequenza2);
		sequenza3 = (SequenzaBaseView) findViewById(R.id.klondike_sequenza3);
		sequenza4 = (SequenzaBaseView) findViewById(R.id.klondike_sequenza4);

	}
	
	@Override
	protected boolean isSpeciale() {
		// A win is special only when exactly one deal of the stock was made.
		return isPartitaTerminataConVittoria() && mazzoContainer.getDistribuzioniEffettuate() == 1;
	}
	
    // 0: mosse disponibili, 1: vittoria, -1: nessuna mossa
    @Override
    protected int getStatoSolitario() {

        // Cards left in the stock mean a draw is always possible.
        if (mazzoContainer.getTalloneView().quanteCarte() > 0) {
            return 0;
        }

        if (sequenza1.isCompleta() && 
            sequenza2.isCompleta() && 
            sequenza3.isCompleta() && 
            sequenza4.isCompleta()) {
            return 1;
        }

        // An empty stock that can still be redealt also leaves play open.
        if (mazzoContainer.getDistribuzioniDisponibili() > 0) {
            return 0;
        }


        Carta carta1 = klondike1.getCartaInCima();
        Carta carta2 = klondike2.getCartaInCima();
        Carta carta3 = klondike3.getCartaInCima();
        Carta carta4 = klondike4.getCartaInCima();
        Carta carta5 = klondike5.getCartaInCima();
        Carta carta6 = klondike6.getCartaInCima();
        Carta carta7 = klondike7.getCartaInCima();

        Carta sequenzaCarta1 = sequenza1.getCartaInCima();
        Carta sequenzaCarta2 = sequenza2.getCartaInCima();
        Carta sequenzaCarta3 = sequenza3.getCartaInCima();
        Carta sequenzaCarta4 = sequenza4.getCartaInCima();

        // Empty piles give null entries here, which controlloIncrociato skips.
        Carta[] carteSuTableausInCima = { carta1, carta2, carta3, carta4, carta5, carta6, carta7 };
        Carta[] carteSequense = { sequenzaCarta1, sequenzaCarta2, sequenzaCarta3, sequenzaCarta4 };
        SequenzaBaseView[] sequenze = { sequenza1, sequenza2, sequenza3, sequenza4 };
        TableauKlondikeView[] tableausKlondike = { klondike1, klondike2, klondike3, klondike4, klondike5, klondike6, klondike7};

        // The uncovered cards of all seven columns are gathered, starting from column 7, into one
        // list. This list is then copied into an array for the varargs checks.
        List<CartaV4View> carteSuTableauScoperte = tableausKlondike[6].getCarteScoperte();
        carteSuTableauScoperte.addAll(tableausKlondike[5].getCarteScoperte());
        carteSuTableauScoperte.addAll(tableausKlondike[4].getCarteScoperte());
        carteSuTableauScoperte.addAll(tableausKlondike[3].getCarteScoperte());
        carteSuTableauScoperte.addAll(tableausKlondike[2].getCarteScoperte());
        carteSuTableauScoperte.addAll(tableausKlondike[1].getCarteScoperte());
        carteSuTableauScoperte.addAll(tableausKlondike[0].getCarteScoperte());

        int size = carteSuTableauScoperte.size();

        Carta[] carteSuTable = new Carta[size]; 
        
        for (int pos=0; pos<size; pos++) {
            carteSuTable[pos] = carteSuTableauScoperte.get(pos).getCarta();
        }
        
        // Each controlloIncrociato returns false as soon as some move exists, so a false result
        // means moves remain. This first check tries every uncovered column card on every column.
        boolean controllo1 = controlloIncrociato(tableausKlondike, carteSuTable);
        if (!controllo1) {
            return 0;
        }
        
        // This check tries foundation top cards back onto the columns.
        boolean controllo2 = controlloIncrociato(tableausKlondike, carteSequense);
        if (!controllo2) {
            return 0;
        }
        
        // This check tries column top cards onto the foundations.
        boolean controllo3 = controlloIncrociato(sequenze, carteSuTableausInCima);
        if (!controllo3) {
            return 0;
        }

        // The waste top card is tried on the foundations and the columns only when the waste is
        // not empty. If every check finds nothing, the game is stuck.
        if (mazzoContainer.getPozzoView().quanteCarte() > 0) {
            Carta cartaInCima = mazzoContainer.getPozzoView().getCartaInCima();
            controllo1 = controlloIncrociato(sequenze, cartaInCima);
            if (!controllo1) {
                return 0;
            }
            controllo2 = controlloIncrociato(tableausKlondike, cartaInCima);
            if (!controllo2) {
                return 0;
            }
        }

        
        return -1;

    }

    /**
     * Returns false on the first non-null card that any given column accepts, and true when none
     * is accepted or when every card is null.
     */
    private boolean controlloIncrociato(TableauKlondikeView[] carteV, Carta... carte) {

        for (TableauKlondikeView c : carteV) {
            for (Carta carta : carte) {
                if (carta != null) {
                    if (c.isCartaAggiungibile(carta)) {
                        return false;
                    }
                }
            }
        }

        return true;

    }

    /**
     * Returns false on the first non-null card that any given foundation accepts, and true when
     * none is accepted or when every card is null.
     */
    private boolean controlloIncrociato(SequenzaBaseView[] carteV, Carta... carte) {

        for (SequenzaBaseView c : carteV) {
            for (Carta carta : carte) {
                if (carta != null) {
                    if (c.isCartaAggiungibile(carta)) {
                        return false;
                    }
                }
            }
        }

        return true;

    }
    

	@Override
	protected boolean verificaCompletamentoAutomatico() {
		// Auto-completion is offered only when the stock is empty and the waste holds at most one
		// card, with every column face up and in order.
		return talloneVuotoAndPozzoVuotoOrConUnaSolaCarta() && tuttiTableausScopertiEOrdinati();
	}

	@Override
	protected int getTavoloLayoutPozzoDxID() {
		return R.layout.v4_klondike_activity;
	}
	
	 @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_klondike_activity_sx;
    }
	 
	 @Override
	 protected int getTipoSolitario() {
	     return 2;
	 }
	
}
