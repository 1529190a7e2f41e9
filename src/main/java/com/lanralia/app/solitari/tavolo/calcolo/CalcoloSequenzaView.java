/*
 * Calcolo foundation that builds by a fixed step taken from its tag, wrapping past 13, and keeps a
 * companion text view showing the number it needs next. The label is refreshed after each card is
 * added and after the last state is restored.
 */
package com.lanralia.app.solitari.tavolo.calcolo;

import android.content.Context;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.v4.CartaV4View;
import com.lanralia.app.solitari.v4.SequenzaBaseView;
import com.lanralia.app.solitari.v4.TextBaseView;

public class CalcoloSequenzaView extends SequenzaBaseView{

    private int incremento;
    private TextBaseView incrementoTextView;

    public CalcoloSequenzaView(Context context) {
        super(context);
    }

    public CalcoloSequenzaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalcoloSequenzaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(){
        // The tag must hold an integer; it is the step between cards.
        this.incremento = Integer.parseInt(getTag().toString());
        setOnCartaAggiuntaInCima(new OnCartaAggiunta() {
            @Override
            public void callback(CartaV4View aggiunta) {
                setIncremento(getNumeroProssima());
            }
        });
    }

    /**
     * Looked up once by the tag "pc" plus this view's tag, then cached.
     */
    private void checkIncrementoTextView(){
        if(incrementoTextView == null){
            incrementoTextView = tavolo.findViewWithTag("pc" + getTag().toString());
        }
    }

    @Override
    public void ripristinaUltimoStato(){
        super.ripristinaUltimoStato();
        setIncremento(getNumeroProssima());
    }

    private void setIncremento(int val){
        checkIncrementoTextView();
        // A completed sequence shows a blank label instead of a number.
        if(isCompleta())
            incrementoTextView.updateText("");
        else
            incrementoTextView.updateText(String.valueOf(val));
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        // Only the number counts; the suit is ignored.
        return getNumeroProssima() == carta.getNumero() && !isCompleta();
    }

    private int getNumeroProssima(){
        // Wraps above 13: a top 12 with step 3 gives 15, then 2.
        int n =  getCartaInCima().getNumero() + this.incremento;
        if(n > 13)
            return n - 13;
        return n;
    }

    @Override
    public boolean isCompleta() {
        // Complete once any card in it is a 13, wherever it sits.
        for(CartaV4View cartaV4View : carte){
            if(cartaV4View.getCarta().getNumero() == 13)
                return true;
        }
        return false;
    }
}
