/*
 * Runs a solitaire variant in two alternating phases. In the first, the top card of the pozzo is
 * placed onto an empty tableau pile, and a J, Q or K may only go onto the pile anchored to its
 * letter. Once every pile is full, the tallone is blocked and the player removes a lone 10 or two
 * tops that add up to 10. The callbacks installed in popolaTableau switch between the phases after
 * each move and each undo. They do so by toggling the touchability of the tableau tops and the
 * talloneAttivo flag. ReAllAngoloTalloneView and SuggeritoreMosseReAllAngolo read that flag.
 */
package com.lanralia.app.solitari.tavolo.reallangolo;

import android.util.Log;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.PozzoBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;
import com.lanralia.app.solitari.v4.TableauBaseView;
import com.lanralia.app.solitari.v4.TalloneBaseView;
import com.lanralia.app.solitari.v4.TavoloV4Layout;

import java.util.List;

public class ReAllAngoloActivity extends SolitarioV4ConMazzoActivity {

    /**
     * Assigned in popolaTableau and read by getStatoSolitario, so the game state can only be
     * computed after popolaTableau has run.
     */
    PozzoBaseView pozzoBaseView;
    TalloneBaseView talloneBaseView;

    /*
       Flag settato ai seguenti valori:
       - true: si può scorrere il tallone
       - false: i tableau sono tutti pieni e bisogna rimuovere carte con somma = 10
    */
    boolean talloneAttivo = true;

    @Override
    protected int getTipoSolitario() { return 2; }

    @Override protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_reallangolo_activity_sx;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_reallangolo_activity_dx;
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> girate) {
                // Runs after new cards are turned from the tallone. The recorded last move is
                // reset before the end check, and a freshly shown pozzo card that fits no pile can
                // make getStatoSolitario report a stall.
                tavolo.resettaUltimaMossa();
                verificaFine();
            }
        };
    }

    @Override
    protected void popolaTableau() {
        // Undo restores the phase that the undone move had left. Undoing a pair removal brings the
        // cards back onto full piles, so the removal phase resumes. Undoing a placement returns
        // the card to the pozzo, so the placement phase resumes. No toast is shown in either case.
        tavolo.setOnUltimaMossaUndoneCallback(new TavoloV4Layout.OnUltimaMossaUndoneCallback() {
            @Override
            public void callback(BaseView srcPreUndo, BaseView destPreUndo) {
                if (srcPreUndo instanceof ReAllAngoloTableauView && destPreUndo instanceof TableauBaseView) {
                    Log.i(TAG, "Le carte eliminate tornano al loro posto");
                    // Lato tableau, riabilito la cima di tutti i tableau
                    for (TableauBaseView tableauBaseView : tavolo.getTableaus()) {
                        tableauBaseView.setCimaTouchable(true);
                    }
                    // Lato pozzo, non posso scorrere il tallone
                    setTalloneAttivo(false, false);
                } else if (srcPreUndo instanceof PozzoBaseView && destPreUndo instanceof TableauBaseView) {
                    Log.i(TAG, "Rimetto la carta dal tableau al pozzo");
                    // Lato tableau, la cima dei tableau non è più abilitata
                    for (TableauBaseView tableauBaseView : tavolo.getTableaus()) {
                        tableauBaseView.setCimaTouchable(false);
                    }
                    // Lato pozzo, posso scorrere il tallone
                    setTalloneAttivo(true, false);
                }
            }
        });

        tavolo.setOnCartaSpostataCallback(new TavoloV4Layout.OnCartaSpostataCallback() {
            @Override
            public void callback(BaseView srcPostSpostamento, BaseView destPostSpostamento) {
                // A card placed from the pozzo can fill the last empty pile; that starts the
                // removal phase with a toast. If piles are still empty, setTalloneAttivo(true,
                // true) finds no change and stays silent.
                if (srcPostSpostamento instanceof ReAllAngoloPozzoView) { // spostata da pozzo e (sicuramente) attaccata a un tableau
                    boolean tuttePiene = tuttePiene();
                    if (tuttePiene) {
                        // Lato tableau, riabilito la cima di tutti i tableau
                        for (TableauBaseView tableauBaseView : tavolo.getTableaus()) {
                            tableauBaseView.setCimaTouchable(true);
                        }
                    }
                    // Lato pozzo, se tutti i tableau sono pieni il tallone si blocca
                    setTalloneAttivo(!tuttePiene, true);
                } else if (srcPostSpostamento instanceof ReAllAngoloTableauView) { // spostata da tableau
                    // Covers a pair removal and also a lone 10 tapped away, which reports this
                    // pile as both source and destination. The removal phase continues while any
                    // 10 or pair remains; for example, with tops 3, 7 and 10, removing 3 and 7
                    // still leaves the 10.
                    if (!almenoUnaSomma10()) {
                        // Lato tableau, la cima dei tableau non è più abilitata
                        for (TableauBaseView tableauBaseView : tavolo.getTableaus()) {
                            tableauBaseView.setCimaTouchable(false);
                        }
                        // Lato pozzo, se non ho una somma = 10 fra i tableau riattivo il tallone
                        setTalloneAttivo(true, true);
                    }
                }
            }
        });

        pozzoBaseView = findViewById(R.id.pozzo);
        talloneBaseView = findViewById(R.id.tallone);

        // The game starts in the placement phase, without a toast.
        setTalloneAttivo(true, false);
    }

    // 1 = vittoria, -1 = stallo, 0 = partita in corso
    @Override
    protected int getStatoSolitario() {
        // A win needs match() on every pile; unanchored piles always match, so only the anchored
        // ones decide. The if (match) skips the remaining piles after the first mismatch. The cast
        // requires every tableau to be a ReAllAngoloTableauView.
        boolean match = true;
        for (TableauBaseView tableauBaseView : tavolo.getTableaus()) {
            if (match) {
                ReAllAngoloTableauView tableau = (ReAllAngoloTableauView)tableauBaseView;
                match = match && tableau.match();
            }
        }

        if (match) {
            return 1;
        } else {
            // Stall when the pozzo shows a card that no tableau reports as addable, for example a
            // K whose anchored pile is already occupied.
            Carta cartaPozzo = pozzoBaseView.getCartaInCima();
            if (cartaPozzo != null) {
                boolean aggiungibile = false;
                for (TableauBaseView baseView : tavolo.getTableaus()) {
                    if (baseView.isCartaAggiungibile(cartaPozzo)) {
                        aggiungibile = true;
                        break;
                    }
                }
                if (!aggiungibile) {
                    return -1;
                }
            }

            // With every pile full, play goes on only if a removal is possible; with some pile
            // empty, the game is still in progress.
            boolean tuttiIPozzoPieni = tuttePiene();

            if (tuttiIPozzoPieni) {
                boolean almenoUnaSomma10 = almenoUnaSomma10();
                if (almenoUnaSomma10) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return 0;
            }
        }

    }

    /**
     * True when no tableau is empty; it is also true when there are no tableaus at all.
     */
    private boolean tuttePiene() {
        boolean tuttePiene = true;
        for (TableauBaseView pozzoBaseView1 : tavolo.getTableaus()) {
            if (tuttePiene) {
                tuttePiene = tuttePiene && !pozzoBaseView1.isVuota();
            }
        }
        return tuttePiene;
    }

    /**
     * Looks for a top worth 10, or for two distinct piles whose tops add up to 10. For example,
     * tops 4 and 6 give true. A single top of 5 is never paired with itself, because baseView !=
     * baseView2 is required.
     */
    private boolean almenoUnaSomma10() {
        boolean almenoUnaSomma10 = false;
        for (TableauBaseView baseView : tavolo.getTableaus()) {
            if (baseView.getCartaInCima() != null && baseView.getCartaInCima().getNumero() == 10) { // se è 10 è solo lui
                almenoUnaSomma10 = true;
                break;
            } else { // altrimenti provo una combinazione a 2
                for (TableauBaseView baseView2 : tavolo.getTableaus()) {
                    if (baseView2.getCartaInCima() != null && baseView2.getCartaInCima().getNumero() == 10) { // se è 10 è solo lui
                        almenoUnaSomma10 = true;
                        break;
                    } else if (baseView != baseView2  &&
                            baseView.getCartaInCima() != null && baseView2.getCartaInCima() != null &&
                            baseView.getCartaInCima().getNumero() + baseView2.getCartaInCima().getNumero() == 10) {
                        almenoUnaSomma10 = true;
                        break;
                    }
                }
            }
        }
        return almenoUnaSomma10;
    }

    public boolean isTalloneAttivo() {
        return talloneAttivo;
    }

    public void setTalloneAttivo(boolean talloneAttivo, boolean mostraMessaggioPozzoAnchorFull) {
        // The field is compared before it is overwritten, so a toast appears only on a real change
        // and only when requested. reallangolo_rimuovi is shown on blocking, and
        // reallangolo_scorri on reactivating.
        if (!talloneAttivo && this.talloneAttivo != talloneAttivo && mostraMessaggioPozzoAnchorFull) {
            Risorse.getIstanza(this).toast(this, R.string.reallangolo_rimuovi);
        } else if (talloneAttivo && this.talloneAttivo != talloneAttivo && mostraMessaggioPozzoAnchorFull) {
            Risorse.getIstanza(this).toast(this, R.string.reallangolo_scorri);
        }
        this.talloneAttivo = talloneAttivo;
    }

    @Override
    protected boolean isSpeciale() {
        // A win counts as special when it is reached while at least one tableau pile is still
        // empty.
        if (isPartitaTerminataConVittoria() && !tuttePiene()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected SuggeritoreMosse getSuggeritore() {
        return new SuggeritoreMosseReAllAngolo(this);
    }

    @Override
    protected float getPercentualeResizeCarte() {
        // On screens narrower than SOGLIA_RATIO, cards are shrunk to 85%, or to 95% when appFree
        // is true; wider screens keep the superclass value.
        if (Risorse.getIstanza(this).getRapportoLarghezzaAltezza() < Risorse.SOGLIA_RATIO) { // quelli con lo schermo stretto
            if (!appFree) {
                return 0.85F;
            } else {
                return 0.95F;
            }
        } else { // quelli con lo schermo largo
            return super.getPercentualeResizeCarte();
        }
    }
}
