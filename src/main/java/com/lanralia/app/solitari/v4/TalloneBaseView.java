package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock pile: clicking its top card turns cards over through the MazzoContainer, clicking the
 * empty base starts a new deal if any are left.
 */
public class TalloneBaseView extends BaseView implements View.OnClickListener {

    protected MazzoContainer mazzoContainer;
    protected boolean scopriCarteDuranteGirata;
    private transient int cartePerGirata;
    private transient int distribuzioniTotali;

    public TalloneBaseView(Context context) {
        super(context);
    }

    public TalloneBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalloneBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Estrae e imposta gli attributi XML specifici di questa base dalla chiave TalloneBaseView del file attr.xml
     */
    @Override
    protected void setChildAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TalloneBaseView);

        // DISTRIBUZIONI_ILLIMITATE (999) is the default number of deals and is also the value
        // getSignForOnDraw shows as infinity, so it means unlimited only by that convention.
        this.distribuzioniTotali = a.getInt(R.styleable.TalloneBaseView_distribuzioniTotali, MazzoContainer.DISTRIBUZIONI_ILLIMITATE);
        // Cards turned per click, default 1; scopriCarteDuranteGirata controls whether they are
        // revealed during the turn, default true.
        this.cartePerGirata = a.getInt(R.styleable.TalloneBaseView_cartePerGirata, 1);
        this.scopriCarteDuranteGirata = a.getBoolean(R.styleable.TalloneBaseView_scopriCarteDuranteGirata, true);

        // Fisso il resto, perché il Tallone non permette di impostare questi attributi
        cimaTouchable = false;
        scopriCimaDopoRemove = false;
    }

    /**
     * Collega al contenitore di tutti i mazzi la gestione stessa del mazzo associato a questo Tallone
     *
     * @param mazzoContainer contenitore dei mazzi
     * @return riferimento a se stesso
     */
    TalloneBaseView setMazzoContainer(MazzoContainer mazzoContainer) {
        this.mazzoContainer = mazzoContainer;
        // The deal count and cards per turn are read in setChildAttrs, so this must be called only
        // after attributes have been parsed, otherwise the container receives the field defaults
        // of 0.
        this.mazzoContainer.setDistribuzioniTotali(distribuzioniTotali);
        this.mazzoContainer.setCartePerGirata(cartePerGirata);

        // The base itself listens too, so a click on the empty stock reaches onClick for a new
        // deal.
        setOnClickListener(this);

        return this;
    }

    protected boolean condizioneGiraCarte() {
        return true;
    }

    protected boolean condizioneDistribuzione() {
        return condizioneGiraCarte();
    }

    protected MazzoContainer getMazzoContainer() {
        return mazzoContainer;
    }

    /**
     * Aggiunge una carta in cima al mazzo e disabilita subito l'eventualmente precedente per evitare che entrambi
     * si abbiano a sovrapporre
     *
     * @param carta carta da aggiungere
     * @return riferimento alla CartaV4View appena aggiunta
     */
    @Override
    public CartaV4View aggiungiCartaInCima(Carta carta) {
        // Ad ogni carta che si accumula disabilito il clik della precedente per evitare che il click
        // si propaghi a tutte quelle sotto ad essa
        // Poi riabilito il clik SOLO sulla ultima aggiunta (solo se è coperta)
        CartaV4View old = getCartaViewInCima();
        // Only the top card may listen, otherwise one tap would reach every stacked card below it.
        if (old != null) {
            old.setOnClickListener(null);
        }

        CartaV4View vista = super.aggiungiCartaInCima(carta);

        if (!carta.isScoperta()) {
            // Revealed cards get no click listener, so they do not trigger a turn.
            vista.setOnClickListener(this);
            // Disabilito i suoni del click su questa vista
            vista.setSoundEffectsEnabled(false);
        }

        return vista;
    }

    /**
     * Rimuove la carta in cima, facendo attenzione a riabilitare l'eventuale successiva
     *
     * @return la carta rimossa
     */
    @Override
    public Carta rimuoviCartaInCima() {
        // La rimozione di una carta prevede che si riabiliti il clik sulla nuova carta in cima
        Carta carta = super.rimuoviCartaInCima();
        CartaV4View vista = getCartaViewInCima();
        // The new top card gets the listener even if it is face up, unlike aggiungiCartaInCima.
        if (vista != null) {
            vista.setOnClickListener(this);
        }

        return carta;
    }

    @Override
    public void onClick(View vista) {
        // While the table is disabled, clicks are ignored entirely.
        if (!tavolo.isEnabled()) {
            return;
        }
        if (vista instanceof CartaV4View
                && ((CartaV4View) vista).getBase() instanceof TalloneBaseView) {
            // A click on a stock card turns cards; a click on the empty base deals again only if
            // deals remain and condizioneDistribuzione agrees, which by default follows
            // condizioneGiraCarte.
            if (condizioneGiraCarte()) {
                getMazzoContainer().giraCarte();
            }
        } else if (vista instanceof TalloneBaseView
                && quanteCarte() == 0
                && this.mazzoContainer.getDistribuzioniDisponibili() > 0) {
            if (condizioneDistribuzione()) {
                mazzoContainer.nuovaDistribuzione();
            }
        }
    }

    /**
     * Restituisce il segno che stiamo elaborando, ovvero ciò che andrà disegnato a video. In questo caso la base del
     * metodo è prevista per disegnare il numero di giri rimasti
     *
     * @return stringa rappresentante il segno da disegnare, null se il mazzo non è ancora associato
     */
    @Override
    protected String getSignForOnDraw() {
        if (mazzoContainer != null) {
            // 0 deals left shows the forbidden sign, exactly DISTRIBUZIONI_ILLIMITATE (999) shows
            // infinity, any other number is drawn as text.
            if (mazzoContainer.getDistribuzioniDisponibili() == 0) {
                return BaseView.SIGN_FORBIDDEN;
            } else if (mazzoContainer.getDistribuzioniDisponibili() == MazzoContainer.DISTRIBUZIONI_ILLIMITATE) {
                return BaseView.SIGN_INFINITY;
            } else {
                return "" + mazzoContainer.getDistribuzioniDisponibili();
            }
        }
        return null;
    }

    @Override
    protected float getSignForOnDrawRatio() {
        return 2f;
    }

    @Override
    protected boolean alignCenterSignForOnDraw() {
        return true;
    }

    @Override
    protected boolean puoAggiungere(Carta carta) {
        return false;
    }

    /**
     * Prende dal mazzo carte le prossime X carte, pari al numero di carte parametrizzato per giro
     *
     * @return elenco di carte da scoprire
     */
    List<CartaV4View> getCarteInCima() {
        int quanteCarte = mazzoContainer.getCartePerGirata();
        List<CartaV4View> result = new ArrayList<>();

        // Clamp to the cards actually present, so a short stock yields fewer cards instead of an
        // index error.
        if (quanteCarte > quanteCarte()) {
            quanteCarte = quanteCarte();
        }

        // Walks from the top down, so the returned list starts with the topmost card; each card is
        // marked covered as it is collected.
        for (int i = quanteCarte() - 1; i >= quanteCarte() - quanteCarte; i--) {
            carte.get(i).getCarta().copri();
            result.add(carte.get(i));
        }

        return result;
    }

    /**
     * Rimuove dal mazzo carte le prossime X carte, pari al numero di carte parametrizzato per giro
     */
    void rimuoviCarteInCima() {
        int quanteCarte = mazzoContainer.getCartePerGirata();

        if (quanteCarte > quanteCarte()) {
            quanteCarte = quanteCarte();
        }

        // The loop runs quanteCarte times but always removes the current last element, so it pops
        // that many cards from the top regardless of i.
        int ultima = quanteCarte() - 1;
        for (int i = quanteCarte() - quanteCarte; i <= ultima; i++) {
            CartaV4View vista = carte.get(quanteCarte() - 1);
            tavolo.removeView(vista);
            carte.remove(vista);
        }

        // Repositioned before restoring the click listener on the new top card, which the removed
        // views had taken with them.
        posizionaCarte();
        if (!isVuota()) {
            carte.get(carte.size() - 1).setOnClickListener(this);
        }
    }

    /**
     * Rimescola il pozzo riportando coperte nel tallone tutte le sue carte, in ordine inverso
     */
    protected void rimescolaPozzo(PozzoBaseView pozzoBaseView) {
        // Iterating the waste from top to bottom and pushing each card reverses the order, so the
        // waste's bottom card ends up on top of the stock.
        for (int i = pozzoBaseView.quanteCarte() - 1; i >= 0; i--) {
            aggiungiCartaInCima(pozzoBaseView.carte.get(i).getCarta().copri());
        }
        pozzoBaseView.svuota();
    }

    /**
     * Se dopo il ripristino dell'ultimo stato il tallone è vuoto, annullo anche l'ultima distribuzione
     */
    @Override
    public void ripristinaUltimoStato() {
        super.ripristinaUltimoStato();
        // An empty stock after undo means the deal that refilled it is reverted as well.
        if (isVuota()) {
            mazzoContainer.annullaDistribuzione();
        }
    }

}
