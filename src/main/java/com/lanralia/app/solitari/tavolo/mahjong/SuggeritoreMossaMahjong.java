/*
 * Builds hints for Mahjong by pairing the top cards of two distinct piles that have the same
 * number and are both removable under MahjongActivity's rule. Each pair is stored as a move of one
 * card onto the other's pile.
 */
package com.lanralia.app.solitari.tavolo.mahjong;

import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;

public class SuggeritoreMossaMahjong extends SuggeritoreMosse {
    private final MahjongActivity mahjongActivity;

    /**
     * The activity is cast, so it must be a MahjongActivity.
     */
    SuggeritoreMossaMahjong(final SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
        mahjongActivity = (MahjongActivity) solitarioActivity;
    }

    @Override
    protected void trovaMosse() {
        for(BaseView base1 : tavolo.getBasi()) {
            CartaV4View cartaViewInCima1 = base1.getCartaViewInCima();
            for(BaseView base2 : tavolo.getBasi()) {
                CartaV4View cartaViewInCima2 = base2.getCartaViewInCima();
                // Every unordered pair is visited twice, with roles swapped,
                // and both cards' removability is checked.
                if(base1 != base2 && Utils.stessoNumero(cartaViewInCima1, cartaViewInCima2) && mahjongActivity.isCartaRimuovibile(cartaViewInCima1) && mahjongActivity.isCartaRimuovibile(cartaViewInCima2)) {
                    // The hint links the second card to the first pile; with each pair visited
                    // twice, both directions are added.
                    this.aggiungiMossa(cartaViewInCima2, base1);
                }
            }
        }
    }
}
