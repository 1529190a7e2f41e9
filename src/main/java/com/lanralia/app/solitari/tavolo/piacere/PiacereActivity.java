/*
 * Runs a solitaire whose table holds four single-card slots, three sequences and one extra pile,
 * all looked up from the layout in popolaTableau. A flag records whether the pozzo's top card fits
 * anywhere. The callback for turned tallone cards sets it, and the new-distribution callback
 * clears it. getStatoSolitario reads the flag with the tallone count to detect a loss, and reads
 * slot and sequence completeness to detect a win.
 */
package com.lanralia.app.solitari.tavolo.piacere;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.MazzoContainer;
import com.lanralia.app.solitari.v4.SolitarioV4ConMazzoActivity;

import java.util.List;

public class PiacereActivity extends SolitarioV4ConMazzoActivity {

    private PiacereTableauView piacere1, piacere2, piacere3, piacere4;
    private PiacereCuoriView cuori;
    private PiacereSequenzaView s1, s2, s3;

    /**
     * Once set, it stays true until the next distribution resets it, so one placeable card keeps
     * the game from being judged lost.
     */
    private boolean almenoUnaCartaMettibile = false;

    @Override
    protected void popolaTableau() {

        piacere1 = (PiacereTableauView) findViewById(R.id.piacere1);
        piacere2 = (PiacereTableauView) findViewById(R.id.piacere2);
        piacere3 = (PiacereTableauView) findViewById(R.id.piacere3);
        piacere4 = (PiacereTableauView) findViewById(R.id.piacere4);
        s1 = (PiacereSequenzaView) findViewById(R.id.sequenza1);
        s2 = (PiacereSequenzaView) findViewById(R.id.sequenza2);
        s3 = (PiacereSequenzaView) findViewById(R.id.sequenza3);
        cuori = (PiacereCuoriView) findViewById(R.id.cuori);

    }

    @Override
    protected int getStatoSolitario() {
        // The cuori pile is left out here: a win needs only the four slots and three sequences,
        // while a full cuori pile feeds isSpeciale instead.
        if (piacere1.isCompleta() && piacere2.isCompleta() && piacere3.isCompleta() && piacere4.isCompleta() && s1.isCompleta() && s2.isCompleta() && s3.isCompleta()) {
            return 1;
        } else if (mazzoContainer.getTalloneView().quanteCarte() == 0 && !almenoUnaCartaMettibile) {
            return -1;
        }

        return 0;
    }

    @Override
    protected int getTipoSolitario() {
        return 2;
    }

    @Override
    protected int getTavoloLayoutPozzoDxID() {
        return R.layout.v4_piacere_activity;
    }

    @Override
    protected int getTavoloLayoutPozzoSxID() {
        return R.layout.v4_piacere_activity_sx;
    }

    @Override
    protected boolean isSpeciale() {
        return cuori.isCompleta();
    }

    @Override
    protected MazzoContainer.OnCarteInCimaAlTalloneGirateCallback getOnCarteInCimaAlTalloneGirateCallback() {
        return new MazzoContainer.OnCarteInCimaAlTalloneGirateCallback() {
            @Override
            public void callback(List<CartaV4View> carte) {

                // se ho già trovato almeno una carta mettibile salto la verifica

                CartaV4View cartaViewInCima = mazzoContainer.getPozzoView().getCartaViewInCima();
                // The check is skipped once the flag is already true, and an empty pozzo leaves
                // the flag unchanged.
                if (cartaViewInCima != null && !almenoUnaCartaMettibile) {
                    // verifico se la carta in cima al pozzo è una carta spostabile

                    Carta c = cartaViewInCima.getCarta();

                    // provo a metterla in sequenza
                    boolean ok = s1.isCartaAggiungibile(c);
                    // Each pile is tried only while ok is still false, so the first pile that
                    // accepts the card stops the rest of the checks.
                    if (!ok) ok = s2.isCartaAggiungibile(c);
                    if (!ok) ok = s3.isCartaAggiungibile(c);

                    if (!ok) ok = piacere1.isCartaAggiungibile(c);
                    if (!ok) ok = piacere2.isCartaAggiungibile(c);
                    if (!ok) ok = piacere3.isCartaAggiungibile(c);
                    if (!ok) ok = piacere4.isCartaAggiungibile(c);
                    if (!ok) ok = cuori.isCartaAggiungibile(c);

                    almenoUnaCartaMettibile = ok;

                }

            }

        };
    }

    @Override
    protected MazzoContainer.OnNuovaDistribuzioneCallback getOnNuovaDistribuzioneCallback() {
        return new MazzoContainer.OnNuovaDistribuzioneCallback() {
            @Override
            public void callback() {
                // A new distribution starts the search over, so the loss test waits for a new
                // placeable card.
                almenoUnaCartaMettibile = false;
            }
        };
    }

}
