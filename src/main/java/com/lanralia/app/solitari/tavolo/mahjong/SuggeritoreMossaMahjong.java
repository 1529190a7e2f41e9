package com.lanralia.app.solitari.tavolo.mahjong;

import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.BaseView;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;
import com.lanralia.app.solitari.v4.SuggeritoreMosse;

/**
 * Suggests removable pairs with equal numbers among the tops of all bases.
 */
public class SuggeritoreMossaMahjong extends SuggeritoreMosse {
    private final MahjongActivity mahjongActivity;

    SuggeritoreMossaMahjong(final SolitarioV4Activity solitarioActivity) {
        super(solitarioActivity);
        mahjongActivity = (MahjongActivity) solitarioActivity;
    }

    @Override
    protected void trovaMosse() {
        for(BaseView cbw1 : tavolo.getBasi()) {
            CartaV4View cartaViewInCima1 = cbw1.getCartaViewInCima();
            for(BaseView cbw2 : tavolo.getBasi()) {
                CartaV4View cartaViewInCima2 = cbw2.getCartaViewInCima();
                // Every unordered pair is visited twice, with roles swapped,
                // and both cards' removability is checked.
                if(cbw1 != cbw2 && Utils.stessoNumero(cartaViewInCima1, cartaViewInCima2) && mahjongActivity.isCartaRimuovibile(cartaViewInCima1) && mahjongActivity.isCartaRimuovibile(cartaViewInCima2)) {
                    this.aggiungiMossa(cartaViewInCima2, cbw1);
                }
            }
        }
    }
}
