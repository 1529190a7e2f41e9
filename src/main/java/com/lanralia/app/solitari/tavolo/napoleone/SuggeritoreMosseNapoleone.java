/*
 * Hint generator for Napoleone that, for every tableau taken as a target, scans the cards of every
 * other base that is not a SequenzaBaseView. It records a move for each touchable card the target
 * accepts, but only when that card carries no tail with it.
 */
package com.lanralia.app.solitari.tavolo.napoleone;

import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosseDefault;
import com.lanralia.app.solitari.v4.TableauBaseConCodaView;
import com.lanralia.app.solitari.v4.TableauBaseView;

import java.util.List;

public class SuggeritoreMosseNapoleone extends SuggeritoreMosseDefault {

    protected SuggeritoreMosseNapoleone(SolitarioV4Activity solitarioV4Activity) {
        super(solitarioV4Activity);
    }

    @Override
    protected void versoTableau() {
        // Verso qualsiasi altro tableau
        for (TableauBaseView t : tavolo.getTableaus()) {
            for (BaseView b : tavolo.getBasi()) {
                // The target can show up among the bases as well; skipping it keeps a column from
                // being suggested as a move onto itself.
                if (t == b) {
                    continue;
                }
                // TODO Non è proprio detto, ma se sono almeno tableau con coda...
                if (!(b instanceof SequenzaBaseView)) {
                    final TableauBaseConCodaView tc = (TableauBaseConCodaView) b;
                    for (int i=0 ; i<tc.quanteCarte() ; i++) {
                        final CartaV4View cv = tc.getCartaV4ViewAtIndex(i);
                        // Consideriamo solo le carte toccabili
                        if (!cv.isTouchListenerAttivo()) {
                            continue;
                        }
                        if (t.isCartaAggiungibile(cv.getCarta())) {
                            final List<CartaV4View> coda = tc.getCodaCarte(cv);
                            // A non-empty tail means cv would move together with other cards; only
                            // single-card moves are suggested, matching the tableau rule that
                            // compares one card with the target's top card.
                            if (coda.size() != 0) {
                                continue;
                            }

                            // Ora possiamo calcolare la mossa
                            aggiungiMossa(cv, t);
                        }
                    }
                }
            }
        }
    }
}
