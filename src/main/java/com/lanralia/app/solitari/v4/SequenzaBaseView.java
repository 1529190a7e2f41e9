package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;

/**
 * Sequenza (fondazione): parte dalla carta primaCarta e sale di uno restando sullo stesso seme.
 */
public class SequenzaBaseView extends BaseView {

    /**
     * Seme della sequenza: preso dalla prima carta aggiunta, oppure imposto da una sottoclasse
     */
    protected Seme seme;
    /**
     * True when seme came from the first card added rather than from a subclass.
     */
    private boolean semeAutomatico;
    // Letta in setChildAttrs, che gira nel costruttore di BaseView: un inizializzatore qui la riporterebbe al default
    private int primaCarta;

    public SequenzaBaseView(Context context) {
        super(context);
    }

    public SequenzaBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SequenzaBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Estrae e imposta gli attributi XML specifici di questa base dalla chiave SequenzaBaseView del file attr.xml
     */
    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SequenzaBaseView);
        // Defaults to 1 when the XML does not set it.
        primaCarta = a.getInt(R.styleable.SequenzaBaseView_primaCarta, 1);
        a.recycle();
    }

    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        // Il seme preso da una carta vale finché la sequenza ha carte; quello imposto da una
        // sottoclasse resta anche a sequenza vuota.
        if (isVuota() && (seme == null || semeAutomatico)) {
            seme = carta.getSeme();
            semeAutomatico = true;
        }
        return super.aggiungiCartaInCima(carta);
    }

    @Override
    public boolean puoAggiungere(Carta carta) {
        // A null expected card (sequence complete) refuses every card.
        Carta prossima = prossimaCartaAggiungibile();
        // Numero 0 o seme null nella prossima carta valgono come qualsiasi numero o seme.
        return prossima != null
                && (prossima.getNumero() == 0 || prossima.getNumero() == carta.getNumero())
                && (prossima.getSeme() == null || prossima.getSeme().equals(carta.getSeme()));
    }

    /**
     * @return la carta attesa in cima, null se la sequenza è completa
     */
    protected Carta prossimaCartaAggiungibile() {
        Carta cima = getCartaInCima();
        if (cima == null) {
            // An empty sequence whose suit came from a card accepts any suit. With primaCarta 1,
            // any ace is accepted.
            return new Carta(semeAutomatico ? null : seme, primaCarta);
        }
        // A 5 on top expects the 6 of the same suit.
        return isCompleta() ? null : new Carta(cima.getSeme(), cima.getNumero() + 1);
    }

    /**
     * Completa quando in cima c'è l'ultima carta del mazzo: il Re per le francesi, il 10 per le italiane
     */
    public boolean isCompleta() {
        Carta cima = getCartaInCima();
        // A French sequence is complete at 13, an Italian one at 10.
        return cima != null && cima.getNumero() == (isForSolitarioFrancese() ? 13 : 10);
    }

    /**
     * Vero se la carta va su questa sequenza senza scelte: la sequenza ha già carte, oppure è la prima carta attesa
     */
    public boolean isCartaAggiungibileDirettamente(Carta carta) {
        return isCartaAggiungibile(carta) && (!isVuota() || carta.getNumero() == primaCarta);
    }

    @Override
    protected String getSignForOnDraw() {
        if (!isVuota()) {
            return null;
        }
        // 1 shows the ace sign, 13 the K sign, and any other value its number, such as "7".
        return primaCarta == 1 ? SIGN_ACE : primaCarta == 13 ? SIGN_K : String.valueOf(primaCarta);
    }

    @Override
    protected String getSuitForOnDraw() {
        // The suit label appears only on an empty base whose suit was imposed.
        return isVuota() && seme != null && !semeAutomatico ? Risorse.getIstanza(getContext()).getLabelSeme(getContext(), seme, isForSolitarioFrancese()) : null;
    }
}
