package com.lanralia.app.solitari.v4;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe rappresentante l'area ove possono essere posizionate le carte.
 */
public abstract class BaseView extends AppCompatImageView {

    private final String TAG = this.getClass().getSimpleName();

    public static final String SIGN_10 = "10";
    public static final String SIGN_ACE = "A";
    public static final String SIGN_K = "K";
    public static final String SIGN_FORBIDDEN = Character.toString((char) 8709);
    public static final String SIGN_INFINITY = DecimalFormatSymbols.getInstance().getInfinity();

    private boolean francese;
    protected TavoloV4Layout tavolo;
    protected boolean hasBordo = true;
    protected final List<CartaV4View> carte = new ArrayList<>();
    protected final List<StatoCarta> ultimoStato = new ArrayList<>();
    //     Frazione dell'altezza della base di cui le carte vengono spostate verso l'alto
    protected float shiftTop;

    //     Frazione dell'altezza della base di cui le carte vengono spostate verso il basso
    protected float shiftBottom;

    //     Frazione della larghezza della base di cui le carte vengono spostate verso sinistra
    protected float shiftLeft;

    //     Frazione della larghezza della base di cui le carte vengono spostate verso destra
    protected float shiftRight;

    //     Distacco complessivo sull'asse X tra le carte del gruppo, ripartito tra le carte presenti
    protected float offsetX;

    //     Come sopra ma applicato all'asse Y
    protected float offsetY;

    //     Distacco sull'asse X (orizzontale) tra una carta e la successiva nello stack
    protected float currentOffsetX;

    //     Come sopra applicato all'asse Y (verticale)
    protected float currentOffsetY;

    //     Se si rimuove la cima di un gruppo, si scopre la nuova carta in cima
    protected boolean scopriCimaDopoRemove;

    protected boolean cimaTouchable;

    //     Di default, il touch listener è abilitato solo sulla cima del mazzo.
//     Se vero, il touch viene abilitato per tutte le carte scoperte
    protected boolean scoperteTouchable;

    protected boolean scurisciSeTouchListenerDisattivo = false;

    protected SolitarioV4Activity solitarioV4Activity;
    private OnCartaAggiunta onCartaAggiuntaInCima;
    private boolean candidataPerAzione = false;
    private boolean suggerita = false;

    public BaseView(Context context) {
        super(context);
        internalInit();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before internalInit so hasBordo already holds the XML value when the
        // drawable is chosen. The one-argument constructor skips this, so all shifts and offsets
        // stay 0 and hasBordo keeps its default.
        setAttrs(attrs);
        internalInit();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttrs(attrs);
        internalInit();
    }

    private void setAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseView);
        hasBordo = a.getBoolean(R.styleable.BaseView_hasBordo, true);
        shiftBottom = a.getFloat(R.styleable.BaseView_shiftBottom, 0);
        shiftLeft = a.getFloat(R.styleable.BaseView_shiftLeft, 0);
        shiftTop = a.getFloat(R.styleable.BaseView_shiftTop, 0);
        shiftRight = a.getFloat(R.styleable.BaseView_shiftRight, 0);
        offsetX = a.getFloat(R.styleable.BaseView_offsetX, 0.1f);
        offsetY = a.getFloat(R.styleable.BaseView_offsetY, 0.1f);
        // Before any card is added, the per-card step equals the whole offset.
        currentOffsetX = offsetX;
        currentOffsetY = offsetY;
        scopriCimaDopoRemove = a.getBoolean(R.styleable.BaseView_scopriCimaDopoRemove, true);
        cimaTouchable = a.getBoolean(R.styleable.BaseView_cimaTouchable, true);
        scoperteTouchable = a.getBoolean(R.styleable.BaseView_scoperteTouchable, false);
        scurisciSeTouchListenerDisattivo = a.getBoolean(R.styleable.BaseView_scurisciSeTouchListenerDisattivo, false);
        a.recycle();
        // Subclasses read their own attributes here; this runs before internalInit and init.
        setChildAttrs(attrs);
    }

    protected void setChildAttrs(AttributeSet attrs) {
    }

    private void internalInit() {
        // The parent may still be null during construction; the layout listener below reassigns it
        // once laid out and then unregisters itself.
        tavolo = (TavoloV4Layout) getParent();
        solitarioV4Activity = (SolitarioV4Activity) getActivity();
        // The activity is cast directly, so this view can only be inflated inside a
        // SolitarioV4Activity.
        francese = solitarioV4Activity.getTipoSolitario() == 2;
        if (hasBordo)
            setImageDrawable(CardDrawingsProvider.getBaseWhiteBorder());
        else
            setImageDrawable(CardDrawingsProvider.getBaseEmptyBorder());
        SolitariApplication.isInDebugMode();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tavolo = (TavoloV4Layout) getParent();
                DeprecationUtils.removeOnGlobalLayout(BaseView.this, this);
            }
        });
        setSoundEffectsEnabled(false);
        init();
    }

    protected void init() {
    }

    public void setHasBordo(boolean hasBordo) {
        this.hasBordo = hasBordo;
        if (hasBordo)
            setImageDrawable(CardDrawingsProvider.getBaseWhiteBorder());
        else
            setImageDrawable(CardDrawingsProvider.getBaseEmptyBorder());
    }

    public boolean isScurisciSeTouchListenerDisattivo() {
        return scurisciSeTouchListenerDisattivo;
    }

    protected void setOnCartaAggiuntaInCima(OnCartaAggiunta onCartaAggiuntaInCima) {
        this.onCartaAggiuntaInCima = onCartaAggiuntaInCima;
    }

    /**
     * determina se il gruppo è vuoto, dunque senza carte in nessuna posizione.
     *
     * @return vero se nel gruppo non ci sono carte
     */
    public boolean isVuota() {
        return carte.isEmpty();
    }

    /**
     * determina la carta in fondo al gruppo, dunque la prima carta posizionata nel gruppo
     *
     * @return la vista della carta in fondo al gruppo
     */
    public CartaV4View getCartaViewInFondo() {
        if (!carte.isEmpty()) {
            return carte.get(0);
        }
        return null;

    }

    /**
     * determina la carta in cima al gruppo, dunque l'ultima carta posizionata nel gruppo
     *
     * @return la vista della carta in cima al gruppo
     */
    public CartaV4View getCartaViewInCima() {
        int quante = carte.size();
        if (quante > 0) {
            return carte.get(quante - 1);
        }
        return null;
    }

    /**
     * determina e restituisce la carta in cima al gruppo, dunque l'ultima carta posizionata nel gruppo
     *
     * @return la carta in cima al gruppo
     */
    public Carta getCartaInCima() {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        if (cartaViewInCima != null)
            return cartaViewInCima.getCarta();
        return null;
    }

    /**
     * Posiziona una nuova vista della carta passata in cima al gruppo e ridispone le carte in modo da rispettare lo shift assegnato
     *
     * @param cartaDaAggiungere l'oggetto carta da aggiungere
     * @return la nuova vista della carta passata
     */
    public CartaV4View aggiungiCartaInCima(Carta cartaDaAggiungere) {
        if (cartaDaAggiungere == null) {
            throw new RuntimeException("You cannot add a null card");
        }
        CartaV4View cartaV4View = new CartaV4View(getContext(), cartaDaAggiungere, this);
        posizionaCarte();
        posizionaCarta(cartaV4View);
        tavolo.addView(cartaV4View);
        carte.add(cartaV4View);
        if (cimaTouchable && cartaDaAggiungere.isScoperta()) {
            cartaV4View.attivaTouchListener();
        }
        if (onCartaAggiuntaInCima != null) {
            onCartaAggiuntaInCima.callback(cartaV4View);
        }
        return cartaV4View;
    }

    /**
     * Rimuove la vista della carta in cima al gruppo, e ridispone le carte in modo da rispettare lo shift assegnato
     * Se scopriCimaDopoRemove è vero la nuova carta in cima viene scoperta con animazione
     *
     * @return la carta che è stata rimossa
     */
    public Carta rimuoviCartaInCima() {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        Carta carta = null;
        if (cartaViewInCima != null) {
            carta = cartaViewInCima.getCarta();
            // Removed from the list before repositioning so posizionaCarte computes the step for
            // the reduced count.
            carte.remove(cartaViewInCima);
            tavolo.removeView(cartaViewInCima);
            posizionaCarte();
            cartaViewInCima = getCartaViewInCima();
            if (cartaViewInCima != null) {
                if (scopriCimaDopoRemove)
                    cartaViewInCima.scopriCartaConAnimazione(cimaTouchable && cartaViewInCima.getCarta().isScoperta(), null);
                // Decided on the state before any animation finishes, so a card just being
                // revealed may first be disabled here.
                if (cimaTouchable && cartaViewInCima.getCarta().isScoperta())
                    cartaViewInCima.attivaTouchListener();
                else
                    cartaViewInCima.disattivaTouchListener();
            }
        }
        return carta;
    }

    /**
     * Rimuove la vista della carta in fondo al gruppo, e ridispone le carte in modo da rispettare lo shift assegnato
     *
     * @return la carta che è stata rimossa
     */
    public Carta rimuoviCartaInFondo() {
        Carta carta = null;
        CartaV4View cartaV4ViewInFondo = getCartaViewInFondo();
        if (cartaV4ViewInFondo != null) {
            carta = cartaV4ViewInFondo.getCarta();
            carte.remove(cartaV4ViewInFondo);
            tavolo.removeView(cartaV4ViewInFondo);
            posizionaCarte();
        }
        return carta;
    }

    /**
     * Scopre la carta in cima al gruppo immediatamente, senza animazione
     */
    public CartaV4View scopriCartaInCimaSenzaAnimazione(boolean abilita) {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        if (cartaViewInCima != null)
            cartaViewInCima.scopriCartaSenzaAnimazione(abilita);
        return cartaViewInCima;
    }

    /**
     * Scopre la carta in cima al mazzo con animazione
     */
    public CartaV4View scopriCartaInCimaConAnimazione(boolean abilita) {
        CartaV4View cartaViewInCima = getCartaViewInCima();
        if (cartaViewInCima != null)
            cartaViewInCima.scopriCartaConAnimazione(abilita, null);
        return cartaViewInCima;
    }

    /**
     * Determina e rimanda indietro la carta in fondo al gruppo, dunque la prima carta posizionata al suo interno.
     *
     * @return la carta in fondo al gruppo
     */
    public Carta getCartaInFondo() {
        CartaV4View cartaV4ViewInFondo = getCartaViewInFondo();
        if (cartaV4ViewInFondo != null)
            return cartaV4ViewInFondo.getCarta();
        return null;
    }

    /**
     * Aggiunge in fondo al gruppo una nuova carta, riposizionando le carte già presenti
     *
     * @param cartaDaAggiungere l'oggetto carta da aggiungere al mazzo
     * @return la vista della carta in cima al gruppo
     */
    public CartaV4View aggiungiCartaInFondo(Carta cartaDaAggiungere) {
        if (cartaDaAggiungere == null) {
            throw new RuntimeException("You cannot add a null card");
        }
        CartaV4View cartaV4View = new CartaV4View(getContext(), cartaDaAggiungere, this);
        posizionaCarteInFondo();
        posizionaCartaInFondo(cartaV4View);
        // Inserted at index 0 so it becomes the bottom; bringToFront in list order then restores
        // the z-order so later cards draw above it.
        carte.add(0, cartaV4View);
        tavolo.addView(cartaV4View);
        for (int i = 0; i < carte.size(); i++) {
            cartaV4View = carte.get(i);
            cartaV4View.bringToFront();
        }
        // Assumes the group is non-empty, which holds because a card was just inserted.
        if (cimaTouchable) {
            CartaV4View cartaViewInCima = getCartaViewInCima();
            if (cartaViewInCima.getCarta().isScoperta()) {
                cartaViewInCima.attivaTouchListener();
            }

        }
        return cartaV4View;
    }

    /**
     * Determina il numero di carte presenti nel gruppo
     *
     * @return il numero di carte posizionate nel gruppo
     */
    public int quanteCarte() {
        return carte.size();
    }

    /**
     * Posiziona l'oggetto passato in cima al gruppo
     *
     * @param cartaV4View vista da posizionare
     */
    protected void posizionaCarta(CartaV4View cartaV4View) {
        // Sharing the base's layout params places the card at the base's origin and size; the
        // shifts below are then applied relative to that spot.
        cartaV4View.setLayoutParams(getLayoutParams());   //imposta le stesse dimensioni della base
        cartaV4View.setX(cartaV4View.getX() - getWidth() * shiftLeft);
        cartaV4View.setY(cartaV4View.getY() + getHeight() * shiftBottom);
        cartaV4View.setX(cartaV4View.getX() + getWidth() * shiftRight);
        cartaV4View.setY(cartaV4View.getY() - getHeight() * shiftTop);
        // Uses carte.size() before the new card is added, so the new card lands one step beyond
        // the current last card, using the step just set by posizionaCarte.
        cartaV4View.setX(cartaV4View.getX() - currentOffsetX * carte.size());
        cartaV4View.setY(cartaV4View.getY() - currentOffsetY * carte.size());
    }

    protected void posizionaCartaInFondo(CartaV4View cartaV4View) {
        cartaV4View.setLayoutParams(getLayoutParams());   //imposta le stesse dimensioni della base
        cartaV4View.setX(cartaV4View.getX() - getWidth() * shiftLeft);
        cartaV4View.setY(cartaV4View.getY() + getHeight() * shiftBottom);
        cartaV4View.setX(cartaV4View.getX() + getWidth() * shiftRight);
        cartaV4View.setY(cartaV4View.getY() - getHeight() * shiftTop);
    }

    protected void posizionaCarte() {
        float deltaOffsetX = currentOffsetX;
        float deltaOffsetY = currentOffsetY;
        // Recomputes the per-card step so the total fan stays offsetX/offsetY however many cards
        // there are; with offsetX 30 and 2 cards already present the step becomes 30 / 3 = 10.
        // Must run before carte.add, since the new card is counted by the +1.
        currentOffsetX = offsetX / (carte.size() + 1);
        currentOffsetY = offsetY / (carte.size() + 1);
        int i = 0;
        for (CartaV4View cartaV4View2 : carte) {
            // Shifts card i by the difference between the old step and the new one times i, so
            // card 0 never moves and each later card slides back to i times the new step, measured
            // from where it already sits.
            cartaV4View2.setX(cartaV4View2.getX() + deltaOffsetX * i - currentOffsetX * i);
            cartaV4View2.setY(cartaV4View2.getY() + deltaOffsetY * i - currentOffsetY * i);
            i++;
            // When only the top is touchable, every existing card loses its listener here; the
            // caller re-enables the top afterwards if needed.
            if (!scoperteTouchable) {
                cartaV4View2.disattivaTouchListener();
            } else if (cartaV4View2.getCarta().isScoperta()) {
                cartaV4View2.attivaTouchListener();
            }
        }
    }

    protected void posizionaCarteInFondo() {
        // Card 0 is taken as the anchor and every existing card, itself included, is pushed one
        // step further out, leaving the anchor spot free for the new bottom card.
        currentOffsetX = offsetX / (carte.size() + 1);
        currentOffsetY = offsetY / (carte.size() + 1);
        int i = 0;
        CartaV4View ultima = getCartaViewInFondo();

        if (ultima != null) {
            float carteX = ultima.getX();
            float carteY = ultima.getY();

            for (CartaV4View c : carte) {
                i++;
                c.setX(carteX - currentOffsetX * i);
                c.setY(carteY - currentOffsetY * i);
                if (!scoperteTouchable) {
                    c.disattivaTouchListener();
                } else if (c.getCarta().isScoperta()) {
                    c.attivaTouchListener();
                }
            }
        }


    }

    public final boolean isCartaAggiungibile(Carta cartaDaTestareSeCollegabile) {
        // Face-down cards are never accepted, whatever the subclass rule says.
        if (cartaDaTestareSeCollegabile.isScoperta()) {
            return puoAggiungere(cartaDaTestareSeCollegabile);
        }
        return false;
    }

    protected abstract boolean puoAggiungere(Carta cartaDaAggiungere);

    /**
     * Resizing
     */
    void resize(int w, int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = w;
        params.height = h;

        // offsetX/offsetY arrive from attributes as fractions of the size and become pixels here;
        // with offsetX 0.1 and w 200 the fan totals 20 px. Calling resize twice would multiply
        // again.
        offsetX *= w;
        offsetY *= h;
        currentOffsetX = offsetX;
        currentOffsetY = offsetY;

        // The base itself is moved by the same shift fractions that posizionaCarta applies to
        // cards, using the new size rather than the current width.
        setX(getX() - w * shiftLeft);
        setY(getY() + h * shiftBottom);

        setX(getX() + w * shiftRight);
        setY(getY() - h * shiftTop);

    }

    public BaseView salvaUltimoStato() {
        ultimoStato.clear();
        for (CartaV4View cartaV4View : carte) {
            // Cards are cloned and the callbacks kept, so a later restore rebuilds the views from
            // this snapshot.
            ultimoStato.add(new StatoCarta(cartaV4View.getCarta().clone(), cartaV4View.getOnDownCallback(), cartaV4View.getOnDrawCallback()));
        }
        return this;
    }

    public void ripristinaUltimoStato() {
        ripristinaUltimoStatoDefault();
    }

    protected final void ripristinaUltimoStatoDefault() {
        // Every current view is removed one by one through rimuoviCartaInCima, which may animate
        // reveals on cards that are about to be removed.
        while (carte.size() > 0) {
            rimuoviCartaInCima();
        }
        // Re-adding from bottom to top rebuilds the fan offsets step by step, exactly as normal
        // play would.
        for (StatoCarta statoCarta : ultimoStato) {
            CartaV4View cartaV4View = aggiungiCartaInCima(statoCarta.carta);
            cartaV4View.setOnDownCallback(statoCarta.onDownCallback);
            cartaV4View.setOnDrawCallback(statoCarta.onDrawCallback);
        }
    }

    /**
     * Clears views and list but leaves currentOffsetX/currentOffsetY at their last step.
     */
    public void svuota() {
        for (CartaV4View cartaV4View : carte) {
            tavolo.removeView(cartaV4View);
        }
        carte.clear();
    }

    @Override
    public void debug() {
        for (CartaV4View v : carte) {
            Log.d(TAG, "AAA1: " + v.getCarta());
        }
    }

    public float getCurrentOffsetX() {
        return currentOffsetX;
    }

    public float getCurrentOffsetY() {
        return currentOffsetY;
    }

    /**
     * With cards present the top card shows the candidacy; an empty base instead draws an overlay
     * and takes the click itself.
     */
    public void candida() {
        candidataPerAzione = true;
        CartaV4View cartaInCima = getCartaViewInCima();
        if (cartaInCima != null) {
            cartaInCima.candida();
        } else {
            internalCandida();
        }
    }

    void annullaCandidatura() {
        candidataPerAzione = false;
        CartaV4View cartaInCima = getCartaViewInCima();
        if (cartaInCima != null) {
            cartaInCima.annullaCandidatura();
        } else {
            setOnClickListener(null);
            invalidate();
        }
    }

    private void internalCandida() {
        candidataPerAzione = true;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again because annullaCandidatura may have run before the
                // click.
                if (candidataPerAzione) {
                    tavolo.finalizzaAzioneAutomatica(BaseView.this);
                    setOnClickListener(null);
                }
            }
        });
        invalidate();
    }

    protected void drawSign(Canvas canvas) {
        String signForOnDraw = getSignForOnDraw();
        if (!Utils.isEmpty(signForOnDraw)) {
            Risorse r = Risorse.getIstanza(getContext());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            paint.setColor(getSignForOnDrawColor());
            paint.setTextSize(getWidth() / getSignForOnDrawRatio());
            paint.setTypeface(r.getFontBold());

            Rect bounds = new Rect();
            paint.getTextBounds(signForOnDraw, 0, signForOnDraw.length(), bounds);

            // Calculate x and y for the text so it's centered horizontally
            int x = getWidth() / 2 - bounds.width() / 2;
            // For the forbidden sign the baseline is set lower by half the text height, centering
            // the glyph vertically; other signs sit higher, leaving room for the suit below.
            int y = !alignCenterSignForOnDraw() ? getHeight() / 2 - bounds.height() / 2 : getHeight() / 2 + bounds.height() / 2;
            // Draw the text
            canvas.drawText(signForOnDraw, x, y, paint);

            signForOnDraw = getSuitForOnDraw();
            if (!Utils.isEmpty(signForOnDraw)) {
                Rect bounds2 = new Rect();
                paint.getTextBounds(signForOnDraw, 0, signForOnDraw.length(), bounds2);
                // The suit text is narrowed to 70% when it would come within 30 px of the base
                // width.
                if (bounds2.width() >= getWidth() - 30) {
                    paint.setTextScaleX(0.7f);
                    paint.getTextBounds(signForOnDraw, 0, signForOnDraw.length(), bounds2);
                }
                // Calculate x and y for the text so it's centered horizontally
                x = getWidth() / 2 - bounds2.width() / 2;
                // Placed one sign-height plus 10 px below the center, using the bounds of the
                // sign, not the suit.
                y = getHeight() / 2 + bounds.height() + 10;
                // Draw the text
                canvas.drawText(signForOnDraw, x, y, paint);
            }
        }

    }

    protected float getSignForOnDrawRatio() {
        return SIGN_FORBIDDEN.equals(getSignForOnDraw()) ? 2f : 3.5f;
    }

    protected boolean alignCenterSignForOnDraw() {
        return SIGN_FORBIDDEN.equals(getSignForOnDraw());
    }

    protected String getSignForOnDraw() {
        return null;
    }

    protected int getSignForOnDrawColor() {
        return Color.WHITE;
    }

    protected String getSuitForOnDraw() {
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSign(canvas);
        // The sign is drawn before the border image, so the border covers it; the overlays come
        // last and cover both.
        super.onDraw(canvas);
        // Candidacy has priority over the suggestion highlight; both apply only to an empty base.
        if (isVuota() && candidataPerAzione) {
            Rect r = new Rect();
            getDrawingRect(r);
            RectF rectF = new RectF(r);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.cardCandidateForAction));
            canvas.drawRoundRect(rectF, 15, 15, paint);
        } else if (isVuota() && suggerita) {
            Rect r = new Rect();
            getDrawingRect(r);
            RectF rectF = new RectF(r);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.suggest1));
            canvas.drawRoundRect(rectF, 15, 15, paint);
        }
    }

    public final boolean contiene(Carta carta) {
        for (CartaV4View cartaV4View : carte) {
            if (cartaV4View.getCarta().equals(carta)) {
                return true;
            }
        }
        return false;
    }

    protected final List<Carta> getCarteSafe() {
        List<Carta> copia = new ArrayList<>();
        for (CartaV4View cartaV4View : carte) {
            copia.add(cartaV4View.getCarta().clone());
        }
        return copia;
    }

    public boolean tutteScoperteAndOrdinate() {
        if (!carte.isEmpty()) {
            int numeroLast = carte.get(0).getCarta().getNumero();
            Carta c;
            for (int i = 1; i < carte.size(); i++) {
                c = carte.get(i).getCarta();
                // Requires every card above the bottom to be face up and one lower than the card
                // beneath; the bottom card's face state is not checked. Empty and single-card
                // groups return true.
                if (c.isScoperta() && c.getNumero() == (numeroLast - 1)) {
                    numeroLast = c.getNumero();
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public CartaV4View getCartaV4ViewBySemeAndNumero(Seme seme, int numero) {
        for (CartaV4View cartaV4View : carte) {
            if (cartaV4View.getCarta().equalsBySemeAndNumero(seme, numero)) {
                return cartaV4View;
            }
        }
        return null;
    }

    public CartaV4View getCartaV4ViewAtIndex(int index) {
        // A negative index is not guarded and throws.
        if (index < quanteCarte()) {
            return carte.get(index);
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, unlike getCarteSafe.
     */
    final List<CartaV4View> getCarteV4Views() {
        return carte;
    }

    public void suggerisci(int delta) {
        CartaV4View cartaInCima = getCartaViewInCima();
        if (cartaInCima != null) {
            cartaInCima.suggerisci(delta);
        } else {
            suggerita = true;
            invalidate();
        }
    }

    public void resettaSuggerimento() {
        // If the base itself was marked, only that flag is cleared, without visiting the cards.
        if (suggerita) {
            suggerita = false;
            invalidate();
        } else {
            for (CartaV4View cartaV4View : carte) {
                cartaV4View.resettaSuggerimento();
            }
        }
    }

    public void setCimaTouchable(boolean cimaTouchable) {
        this.cimaTouchable = cimaTouchable;
        CartaV4View cartaV4View = getCartaViewInCima();
        // A face-down top is left unchanged in either case.
        if (cartaV4View != null && cartaV4View.getCarta().isScoperta()) {
            if (cimaTouchable)
                cartaV4View.attivaTouchListener();
            else
                cartaV4View.disattivaTouchListener();
        }
    }

    protected final Activity getActivity() {
        return Utils.getActivity(this);
    }

    public boolean isForSolitarioFrancese() {
        return francese;
    }

    public interface OnCartaAggiunta {
        void callback(CartaV4View cartaV4View);
    }

    public static class StatoCarta {
        final Carta carta;
        final CartaV4View.OnDownCallback onDownCallback;
        final CartaV4View.OnDrawCallback onDrawCallback;

        public StatoCarta(Carta carta, CartaV4View.OnDownCallback onDownCallback, CartaV4View.OnDrawCallback onDrawCallback) {
            this.carta = carta;
            this.onDownCallback = onDownCallback;
            this.onDrawCallback = onDrawCallback;
        }

        public Carta getCarta() {
            return carta;
        }

        public CartaV4View.OnDownCallback getOnDownCallback() {
            return onDownCallback;
        }

        public CartaV4View.OnDrawCallback getOnDrawCallback() {
            return onDrawCallback;
        }
    }

}
