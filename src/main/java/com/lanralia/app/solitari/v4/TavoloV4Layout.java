/*
 * Hosts the solitaire game table. It reads its layout attributes, sizes its BaseView children
 * after the first layout pass, and handles the drags of card views that it receives, picking a
 * destination base and moving the card there. Every player move goes through
 * spostaCartaVersoAltraBase. That method snapshots both bases for a one-level undo, updates the
 * activity's move count and end-of-game check, and notifies an optional callback. A periodic timer
 * task re-enables the table when it stays disabled too long, and setEnabled tells it the time and
 * state of each change. Automatic actions either move a card at once or mark candidate bases for a
 * later finalizzaAzioneAutomatica, using the shared candidate list and candidataSrc.
 */
package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;

import com.lanralia.app.solitari.Device;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.SolitariApplication;
import com.lanralia.app.solitari.tavolo.somma8.Somma8Activity;
import com.lanralia.app.solitari.utils.AzioniOnTest;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.dialogs.InfoDialogDisattivabile;
import com.lanralia.app.solitari.v4.dialogs.SolitariV4MenuDialog;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses customise the table through setChildAttrs, the protected drag handlers and the
 * resolver class named in the XML attributes.
 */
public class TavoloV4Layout extends RelativeLayout {

    /**
     * A single listener instance serves the whole table. It is installed on this layout in init.
     */
    private final CartaV4DragListener CARTAV4_DRAG_LISTENER = new CartaV4DragListener();

    protected final String TAG = this.getClass()
                                     .getSimpleName();

    /**
     * When the card size is computed, ripartizioneVerticale divides the screen width and
     * ripartizioneOrizzontale divides the available height. setAttrs throws if either is 0.
     */
    private float ripartizioneVerticale;
    private float ripartizioneOrizzontale;
    /**
     * True on devices where the re-enable timer is never scheduled. In that case aggiornaTempo
     * records nothing either.
     */
    private boolean lagModelForCheckSchedule;

    /**
     * In milliseconds, this is both the timer period and the minimum time the table may stay
     * disabled before the task re-enables it. impostaMaxDurataInattivita sets it from the
     * animation speed preference.
     */
    private int MAX_DURATA_INATTIVITA = 300;

    /**
     * Filled in the global layout callback from the direct BaseView children. sequenze and
     * tableaus hold the matching subtypes, and the pozzo is stored in pozzoBaseView.
     */
    protected final List<BaseView> basi = new ArrayList<>();
    protected final List<SequenzaBaseView> sequenze = new ArrayList<>();
    protected final List<TableauBaseView> tableaus = new ArrayList<>();
    /**
     * Bases marked with candida() as possible destinations for candidataSrc. Use
     * annullaCandidature to empty it, so that every marked base is also unmarked.
     */
    protected final List<BaseView> candidate = new ArrayList<>();

    /**
     * Snapshots returned by salvaUltimoStato for the last move. Undo needs both to be non-null.
     */
    protected BaseView undoBaseDiProvenienza;
    protected BaseView undoBaseDestinazione;

    protected PozzoBaseView pozzoBaseView;

    private Timer checkTavoloEnabledTimer = new Timer();
    /**
     * Fraction of the height left after the ad that goes into card sizing. It only has an effect
     * if set before the layout callback computes the sizes.
     */
    private float resizePerc = 1f;
    protected SolitarioV4Activity solitarioActivity;
    protected ApriMenuButton apriMenu;
    SolitariV4MenuDialog dialogMenuAzioni;
    boolean completamentoInCorso = false;
    protected ImageButton completaSolitario;
    protected InfoDialogDisattivabile infoCompletaSolitario;
    protected Class<? extends SolitarioResolver> solitarioResolver;
    /**
     * In questa variabile sono state salvate le coordinate x,y relative al punto di inizio di uno spostamento
     */
    float dragStartedX = 0, dragStartedY = 0;
    /**
     * Coordinate x,y del punto in cui è avvenuto l'ultimo drop
     */
    float dropX = 0, dropY = 0;
    /**
     * Indica se il layout è stato disegnato
     */
    boolean init = false;
    /**
     * Indica quante volte è stato annullata l'ultima mossa
     */
    protected int quanteVolteUndo = 0;
    /**
     * Indica il riferimento della carta sorgente di una azione automatica
     */
    protected CartaV4View candidataSrc = null;

    /**
     * Set to true by azioneAutomatica and exposed through isDoppioClickUsato.
     */
    boolean doppioClickUsato = false;

    /**
     * Read from the cliccaEpunta attribute. It defaults to false when absent.
     */
    protected boolean cliccaEpunta;

    /**
     * This constructor has no AttributeSet, so setAttrs does not run. The ripartizioni stay 0,
     * cliccaEpunta stays false and solitarioResolver stays null.
     */
    public TavoloV4Layout(Context context) {
        super(context);

        init();
    }

    public TavoloV4Layout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAttrs(attrs);

        init();
    }

    public TavoloV4Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAttrs(attrs);

        init();
    }

    /**
     * Reads the custom attributes before init runs. The resolver falls back to the base
     * SolitarioResolver when the attribute is missing or the class cannot be found. The layout is
     * rejected when a ripartizione is 0, and only after that check does the subclass hook receive
     * the same attrs.
     */
    private void setAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TavoloV4Layout);
        ripartizioneOrizzontale = a.getFloat(R.styleable.TavoloV4Layout_ripartizioneOrizzontale, 0);
        ripartizioneVerticale = a.getFloat(R.styleable.TavoloV4Layout_ripartizioneVerticale, 0);
        cliccaEpunta = a.getBoolean(R.styleable.TavoloV4Layout_cliccaEpunta, false);
        String solitarioResolverString = a.getString(R.styleable.TavoloV4Layout_resolver);

        if (solitarioResolverString != null) {
            try {
                // The attribute holds a fully qualified class name that is loaded reflectively.
                // The instance itself is created later, in completaSolitario.
                solitarioResolver = (Class<? extends SolitarioResolver>) Class.forName(solitarioResolverString);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "impossibile individuare il solitario resolver", e);
                solitarioResolver = SolitarioResolver.class;
            }
        }
        else {
            solitarioResolver = SolitarioResolver.class;
        }

        // Recycled before the validation below, so the TypedArray is released even when the
        // exception is thrown.
        a.recycle();

        // getFloat returns the default 0 when the attribute is missing, so this check also rejects
        // layouts that omit either ripartizione.
        if (ripartizioneOrizzontale == 0 || ripartizioneVerticale == 0) {
            throw new RuntimeException("Impostare il ripartizioneOrizzontale e/o il ripartizioneVerticale");
        }

        // Subclasses receive the attributes only after the ripartizioni have been validated.
        setChildAttrs(attrs);
    }

    public boolean isCliccaEpunta() {
        return cliccaEpunta;
    }

    public float getRipartizioneVerticale() {
        return ripartizioneVerticale;
    }

    public float getRipartizioneOrizzontale() {
        return ripartizioneOrizzontale;
    }

    public List<BaseView> getBasi() {
        return basi;
    }

    public List<SequenzaBaseView> getSequenze() {
        return sequenze;
    }

    public List<TableauBaseView> getTableaus() {
        return tableaus;
    }

    void setResizePerc(float resizePerc) {
        this.resizePerc = resizePerc;
    }

    /**
     * Maps the animation speed preference to a timeout: normal gives 700 ms, high gives 500 ms,
     * and any other value gives 300 ms.
     */
    void impostaMaxDurataInattivita() {
        float velocitaAnimazioni = Pref.velocitaAnimazioni();

        if (velocitaAnimazioni == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_NORMALE) {
            MAX_DURATA_INATTIVITA = 700;
        }
        else if (velocitaAnimazioni == Pref.FloatPrefs.VELOCITA_ANIMAZIONI_ALTA) {
            MAX_DURATA_INATTIVITA = 500;
        }
        else {
            MAX_DURATA_INATTIVITA = 300;
        }
    }

    /**
     * Questo metodo viene invocato prima di <code>onDraw()</code>
     */
    protected void init() {
        // The hosting context must be a SolitarioV4Activity, otherwise this cast throws.
        solitarioActivity = (SolitarioV4Activity) getContext();
        dialogMenuAzioni = new SolitariV4MenuDialog(getContext(), solitarioActivity);

        this.setOnDragListener(CARTAV4_DRAG_LISTENER);
        this.setWillNotDraw(false);// Questo serve per far si che ondraw venga chiamato

        // Must run before the layout callback schedules the timer, because the period is read when
        // schedule is called.
        impostaMaxDurataInattivita();

        // Waits for the first layout so that the screen and ad sizes can be turned into card sizes
        // before the children are registered.
        this.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    solitarioActivity.evaluateAdSize(new SolitarioV4Activity.OnAdSizeEvaluated() {
                        @Override
                        public void onDone(int adWidth, int adHeight) {
                            // Height left for the table. For example, a 1920 px tall screen with a
                            // 100 px ad and resizePerc 1 gives 1820.
                            float screenHeight = ((float) Risorse.getIstanza(getContext()).getScreenHeightOrientationBased(solitarioActivity) - adHeight) * resizePerc;
                            // size[0] is the card width and size[1] the card height, both possibly
                            // taken from the cache in getSizeCarte.
                            int[] size = getSizeCarte(screenHeight);

                            for (int i = 0; i < getChildCount(); i++) {
                                View v = getChildAt(i);

                                if (v instanceof BaseView) {
                                    BaseView base = (BaseView) v;
                                    base.resize(size[0], size[1]);
                                    // Every BaseView child is resized and added to basi.
                                    // Sequences, tableaus and the pozzo are also recorded by their
                                    // subtype.
                                    basi.add(base);

                                    if (base instanceof SequenzaBaseView) {
                                        sequenze.add((SequenzaBaseView) base);
                                    }
                                    else if (base instanceof TableauBaseView) {
                                        tableaus.add((TableauBaseView) base);
                                    }
                                    else if (base instanceof PozzoBaseView) {
                                        pozzoBaseView = (PozzoBaseView) base;
                                    }
                                }
                            }
                        }
                    });

                    dialogMenuAzioni.prepare();
                    lagModelForCheckSchedule = Device.isLagModelForCheckSchedule();

                    if (!lagModelForCheckSchedule) {
                        // Starts at once and repeats every MAX_DURATA_INATTIVITA ms on the Timer's
                        // own thread.
                        checkTavoloEnabledTimer.schedule(checkTavoloEnabled, 0, MAX_DURATA_INATTIVITA);
                    }
                    else {
                        Log.i(TAG, "Il device non supporta il check per l'autosblocco");
                    }

                    // The listener removes itself, so this setup, including scheduling the timer,
                    // happens on the first global layout only.
                    DeprecationUtils.removeOnGlobalLayout(TavoloV4Layout.this, this);

                    // A long press on the table moves the menu button back to its reset position.
                    // Returning true consumes the press.
                    setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            if (apriMenu != null) {
                                apriMenu.resettaPosizione();
                            }

                            return true;
                        }
                    });

                    AzioniOnTest.onTestSolitario(solitarioActivity);
                }
            });

        // Padding and width of the menu button, scaled from the screen width through Risorse.
        int padding = Risorse.getIstanza(getContext())
                             .getLarghezzaInProporzione(12);
        int width = Risorse.getIstanza(getContext())
                           .getLarghezzaInProporzione(3);

        apriMenu = new ApriMenuButton(this, padding, width);
        addView(apriMenu);

        // The detector separates taps on the completion button: a double tap starts the automatic
        // completion, while a confirmed single tap only shows the information dialog.
        final GestureDetector dtCompletaSolitario = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // While the table is disabled the tap is not consumed and nothing starts.
                if (!isEnabled()) {
                    return false;
                }

                // completamentoInCorso stops a second double tap from starting another completion
                // while one is running.
                if (!completamentoInCorso) {
                    completamentoInCorso = true;
                    completaSolitario();
                }

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isEnabled()) {
                    return false;
                }

                if (!completamentoInCorso) {
                    // The dialog is created on the first single tap and reused afterwards.
                    if (infoCompletaSolitario == null) {
                        infoCompletaSolitario = new InfoDialogDisattivabile(getContext(), Pref.BooleanPrefs.PK_RICHIEDI_CONFERMA_COMPLETAMENTO_AUTOMATICO, R.string.v4_info_completamento_automatico_titolo, R.string.v4_info_completamento_automatico_descrizione, null);
                    }

                    // Skipped while the dialog is already on screen, so repeated taps do not stack
                    // it.
                    if (!infoCompletaSolitario.isShowing()) {
                        infoCompletaSolitario.askIfNeeded();
                    }
                }

                return true;
            }
        });

        completaSolitario = new AppCompatImageButton(getContext()) {
            // Il tocco è gestito interamente dal GestureDetector per distinguere il tap singolo dal doppio tap
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every touch goes to the detector instead of the button's default click handling.
                return dtCompletaSolitario.onTouchEvent(event);
            }
        };

        completaSolitario.setBackgroundResource(R.drawable.app_button_selector);
        completaSolitario.setScaleType(ImageView.ScaleType.CENTER_CROP);
        completaSolitario.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.app_ic_autocomplete));
        // Borrows apriMenu's non-conflicting layout params so the two buttons do not overlap.
        completaSolitario.setLayoutParams(apriMenu.getNonConflictLayoutParams());
        completaSolitario.setAlpha(0.5f);
        // Starts hidden and half transparent. mostraCompletaSolitario reveals it.
        completaSolitario.setVisibility(View.INVISIBLE);

        addView(completaSolitario);
    }

    /**
     * The visibility change is posted to the UI thread so that callers on other threads can use
     * this. The visibility check itself runs on the calling thread.
     */
    void nascondiCompletaSolitario() {
        if (completaSolitario != null && completaSolitario.getVisibility() == View.VISIBLE) {
            getSolitarioActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completaSolitario.setVisibility(INVISIBLE);
                }
            });
        }
    }

    void mostraCompletaSolitario() {
        // Acts only while the button is INVISIBLE, so repeated calls do not replay the bounce and
        // the sound.
        if (completaSolitario != null && completaSolitario.getVisibility() == View.INVISIBLE) {
            completaSolitario.setVisibility(View.VISIBLE);

            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            // Bounce with decay constant 0.3 and angular frequency 40. See MyBounceInterpolator
            // for the resulting curve.
            MyBounceInterpolator interpolator = new MyBounceInterpolator(0.3, 40);
            myAnim.setInterpolator(interpolator);

            completaSolitario.startAnimation(myAnim);
            // Brought to the front so that the button stays above the card views.
            Utils.bringToFront(completaSolitario);

            Suoni.suonaCompletaSolitario();
        }
    }

    /**
     * Runs the configured resolver on this table. The re-enable timer is stopped for the duration,
     * and the outcome arrives through a callback that ends the game on success or restarts the
     * timer on error.
     */
    void completaSolitario() {
        try {
            // Cancelled so the task cannot re-enable the table while the resolver plays its moves.
            // A cancelled Timer cannot schedule tasks again, and a TimerTask cannot be scheduled
            // twice, which is why the error path creates both anew.
            checkTavoloEnabledTimer.cancel();
            // newInstance needs an accessible no-argument constructor. Its failures are caught
            // below together with an interruption of completa.
            SolitarioResolver solitarioResolver = this.solitarioResolver.newInstance();
            solitarioResolver.completa(this, new SolitarioResolver.OnSolitarioCompletato() {
                @Override
                public void callback(final boolean error) {
                    // The callback may arrive on another thread, so the UI work is posted to the
                    // activity's UI thread.
                    solitarioActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!error) {
                                solitarioActivity.vittoria();
                            }
                            else {
                                checkTavoloEnabledTimer = new Timer();
                                checkTavoloEnabled = new CheckTavoloEnabled();
                                checkTavoloEnabledTimer.schedule(checkTavoloEnabled, 0, MAX_DURATA_INATTIVITA);
                            }
                        }
                    });
                }
            });
        } catch (InterruptedException | InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "err", e);
            FBAnalytics.inviaEccezione(getContext(), "Completa solitario", e);
            Risorse.getIstanza(getContext())
                   .toast(getContext(), "Si è verificato un errore durante il completamento automatico del solitario. Invia segnalazione");
        }

        // The analytics event is sent after the try block, whether completa was started or the
        // exception path ran.
        FBAnalytics.inviaEvento(getContext(), "Completa solitario", "COMPLETAMENTO AUTOMATICO");
    }

    /**
     * Riabilita il tavolo quando resta disabilitato oltre {@link #MAX_DURATA_INATTIVITA} millisecondi
     */
    private CheckTavoloEnabled checkTavoloEnabled = new CheckTavoloEnabled();

    /**
     * Runs on the Timer thread at each period. When the last recorded state was disabled and at
     * least MAX_DURATA_INATTIVITA ms have passed, it re-enables the table on the UI thread. For
     * example, if the table is disabled at t=1000 with a 300 ms limit, a tick at 1200 does nothing
     * and the first tick at 1300 or later re-enables it.
     */
    private class CheckTavoloEnabled extends TimerTask {

        /**
         * Stays -1 until the first setEnabled. With the state still false, the elapsed time is
         * then huge, so any tick before that call enables the table.
         */
        private long tempoUltimoAggiornamento = -1L;
        private boolean statoUltimoAggiornamento = false;

        @Override
        public void run() {
            if (!statoUltimoAggiornamento) {
                if ((System.currentTimeMillis() - tempoUltimoAggiornamento) >= MAX_DURATA_INATTIVITA && solitarioActivity != null) {
                    solitarioActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setEnabled(true);
                        }
                    });
                }
            }
        }

        /**
         * Called from setEnabled. Nothing is recorded on devices where the task is not scheduled.
         */
        public void aggiornaTempo(boolean enabled) {
            if (!lagModelForCheckSchedule) {
                tempoUltimoAggiornamento = System.currentTimeMillis();
                statoUltimoAggiornamento = enabled;
            }
        }
    }

    /**
     * Returns {width, height} for the cards. It reuses a size cached in SharedPreferences when the
     * cached height matches, and otherwise fits the card back bitmap into one grid cell while
     * keeping its proportions, then stores the result.
     */
    private int[] getSizeCarte(float screenHeight) {
        int ret[] = new int[2];

        String nomeDeck;

        // Game type 1 uses the Italian deck style; any other type uses the French one.
        if (solitarioActivity.getTipoSolitario() == 1) {
            nomeDeck = Pref.italianDeckStyle();
        }
        else {
            nomeDeck = Pref.frenchDeckStyle();
        }

        // The cache is separate for each game's resource name and deck style.
        SharedPreferences sp = getContext().getSharedPreferences(solitarioActivity.solitario.getNomiRisorsa() + nomeDeck + "_size", Context.MODE_PRIVATE);
        ret[0] = sp.getInt("width", -1);
        ret[1] = sp.getInt("height", -1);

        // Test mode forces the size to be recomputed.
        if (SolitariApplication.isInTestMode()) {
            ret[0] = -1;
            ret[1] = -1;
        }

        // The height the cached size was computed for. A different height invalidates the cache.
        float _screenHeight = sp.getFloat("screen_height", -1);

        // Outside online mode the cached size is also discarded and recomputed.
        if (!SolitariApplication.isInOnlineMode()) {
            ret[0] = -1;
            ret[1] = -1;
        }

        if (ret[0] == -1 || ret[1] == -1 || _screenHeight != screenHeight) {
            Bitmap bitmap = CardDrawingsProvider.getBackBitmap(getContext());
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Spazio disponibile per ogni carta: larghezza divisa per la ripartizione verticale,
            // altezza divisa per la ripartizione orizzontale
            float _screenWidth = Risorse.getIstanza(getContext()).getScreenWidthOrientationBased(solitarioActivity);
            float screenWidth = _screenWidth / getRipartizioneVerticale();
            float altezzaBase = screenHeight / getRipartizioneOrizzontale();

            // Calcolo la proporzione rispetto alla larghezza e all'altezza
            float width1 = screenWidth / (float) bitmapWidth;
            float height1 = altezzaBase / (float) bitmapHeight;

            // For example, a 1080 px wide screen with ripartizioneVerticale 7 gives a cell width
            // of about 154.3 px, and 1820 px with ripartizioneOrizzontale 4 gives a cell height of
            // 455 px. For a 200x300 back bitmap, width1 ≈ 0.771 and height1 ≈ 1.517, so the width
            // branch applies and the result is 154x231.
            int height;
            int width;

            // La carta viene scalata secondo il rapporto minore, mantenendo le proporzioni
            if (height1 < width1) {
                height = (int) altezzaBase;
                width = (int) (height1 * (float) bitmapWidth);
            }
            else {
                width = (int) screenWidth;
                height = (int) (width1 * (float) bitmapHeight);
            }

            ret[0] = width;
            ret[1] = height;

            // commit writes synchronously, so the cache is on disk before the sizes are used.
            sp.edit()
              .putInt("width", ret[0])
              .putInt("height", ret[1])
              .putFloat("screen_height", screenHeight)
              .commit();
        }

        return ret;
    }

    private final class CartaV4DragListener implements OnDragListener {

        @Override
        public boolean onDrag(View currentTarget, DragEvent de) {
            // Drags that carry a card view are dispatched by action. Among other drags, only drops
            // are handled.
            if (de.getLocalState() != null && de.getLocalState() instanceof CartaV4View) {
                switch (de.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        onCartaDragStarted(currentTarget, de);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        onCartaDragEntered(currentTarget, de);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        onCartaDragExited(currentTarget, de);
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        onCartaDragLocation(currentTarget, de);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        onCartaDragEnded(currentTarget, de);
                        break;
                    case DragEvent.ACTION_DROP:
                        onCartaDrop(currentTarget, de);
                        break;
                }
            }
            else if (de.getLocalState() != null && de.getAction() == DragEvent.ACTION_DROP) {
                onOtherDrop(currentTarget, de);
            }

            // Returning true, in particular for ACTION_DRAG_STARTED, is what keeps this view
            // receiving the later events of the drag.
            return true;
        }

    }

    /**
     * Handles a drop of the menu button. It is centred on the drop point when it fits, or pushed
     * against the right or bottom edge when it would overflow, and the position is then saved.
     */
    private void onOtherDrop(View currentTarget, DragEvent de) {
        if (de.getLocalState() == apriMenu) {
            if (de.getX() + apriMenu.getWidth() < getWidth()) {
                apriMenu.setX(de.getX() - apriMenu.getWidth() / 2);
            }
            else {
                apriMenu.setX(getWidth() - apriMenu.getWidth());
            }

            if (de.getY() + apriMenu.getHeight() < getHeight()) {
                apriMenu.setY(de.getY() - apriMenu.getWidth() / 2);
            }
            else {
                apriMenu.setY(getHeight() - apriMenu.getHeight());
            }

            // Persists the new position so that ApriMenuButton can restore it.
            apriMenu.salvaPosizione();
        }

        // Runs for any non-card drop, so the menu and completion buttons stay above the cards.
        linguettaOnTop();
    }

    /**
     * On cartaDragStarted
     *
     * @param currentTarget Questa view non è per niente utile
     * @param de Evento per collezionare i dati da analizzare
     */
    protected void onCartaDragStarted(View currentTarget, DragEvent de) {
        // Stores the start point in table coordinates for later use by subclasses or other
        // handlers.
        dragStartedX = de.getX();
        dragStartedY = de.getY();

        Log.i(TAG, "DRAG STARTED (" + dragStartedX + "," + dragStartedY + ")");
    }

    protected void onCartaDragEntered(View currentTarget, DragEvent de) {
        Log.i(TAG, "DRAG ENTERED");
    }

    protected void onCartaDragExited(View currentTarget, DragEvent de) {
        Log.i(TAG, "DRAG EXITED");

        // If the drag leaves the table before any drop, the card animates back to its base.
        CartaV4View v = ((CartaV4View) de.getLocalState());

        if (v != null) {
            if (!v.isDropCalled()) {
                v.tornaAllaBaseConAnimazione();
            }
        }
    }

    /**
     * Il drag è stato terminato attraverso un drop
     *
     * @param currentTarget Questa view non è per niente utile
     * @param de Evento per collezionare i dati da analizzare
     */
    protected void onCartaDrop(View currentTarget, DragEvent de) {
        dropX = de.getX();
        dropY = de.getY();

        Log.i(TAG, "DROP (" + dropX + "," + dropY + ")");

        CartaV4View movingView = (CartaV4View) de.getLocalState();
        if (movingView == null) {
            return;
        }
        // Marked first so that the exited and ended handlers, which check isDropCalled, do not
        // also send the card back.
        movingView.callDrop();

        // A null destination means no valid overlap was found, and the card returns to its base.
        BaseView destinazione = getDestinazioneValida(movingView);

        if (destinazione != null) {
            // La verifica della fine è eseguita in spostaCartaVersoAltraBase
            spostaCartaVersoAltraBase(movingView, destinazione);
        }
        else {
            movingView.tornaAllaBaseConAnimazione();
        }

        linguettaOnTop();
    }

    protected void onCartaDragLocation(View currentTarget, DragEvent de) {
        Log.i(TAG, "DRAG LOCATION");

        // Keeps the dragged card on top and under the finger. The deltas are the offset between
        // the touch point and the card's corner.
        CartaV4View v = (CartaV4View) de.getLocalState();

        if (v != null) {
            v.bringToFront();
            v.setX(de.getX() - v.getDeltaDragX());
            v.setY(de.getY() - v.getDeltaDragY());
        }
    }

    protected void onCartaDragEnded(View currentTarget, DragEvent de) {
        Log.i(TAG, "DRAG ENDED");

        // Runs for every drag end, including cancelled ones, before the card may be sent back.
        linguettaOnTop();

        CartaV4View v = ((CartaV4View) de.getLocalState());

        if (v != null) {
            if (!v.isDropCalled()) {
                v.tornaAllaBaseConAnimazione();
            }
        }
    }

    /**
     * Picks the base for a dropped card from the children whose visible rectangles overlap it.
     * Empty bases that accept the card come first; otherwise the top card of another base that
     * accepts it is used. When there are several matches, the one with the largest overlap area
     * wins.
     */
    protected BaseView getDestinazioneValida(CartaV4View source) {
        int i = 0, childCount = getChildCount();

        Rect rectcsrc = new Rect();
        source.getGlobalVisibleRect(rectcsrc);//Questo è il rettangolo della carta che si sta spostando

        //La chiave è una destinazione per source, il valore è l'Intersection Rettangle
        Map<CartaV4View, Rect> carteCandidate = new HashMap<>();
        Map<BaseView, Rect> basiCandidate = new HashMap<>();

        BaseView basePiuGrande = null;
        CartaV4View cartaPiuGrande = null;

        int maxArea = 0;

        CartaV4View view = null;

        for (; i < childCount; i++) {
            View v = getChildAt(i);
            Rect tempRectCdst;

            if (v instanceof CartaV4View) {
                view = (CartaV4View) v;
                tempRectCdst = new Rect();
                view.getGlobalVisibleRect(tempRectCdst);

                // Cards of the source card's own base are never destinations.
                if (source.getBase() != view.getBase()) {
                    // Only the top card of a base counts. Rect.intersect also replaces
                    // tempRectCdst with the overlap, and that overlap is what gets stored.
                    if (view.getBase()
                            .getCartaViewInCima() == view && view.getBase()
                                                                 .isCartaAggiungibile(source.getCarta())
                            && tempRectCdst.intersect(rectcsrc) && source != view) {
                        carteCandidate.put(view, tempRectCdst);
                    }
                }
            }
            else if (v instanceof BaseView) {
                BaseView b = (BaseView) v;
                tempRectCdst = new Rect();
                b.getGlobalVisibleRect(tempRectCdst);

                // Only empty bases that accept the card and overlap it are considered here.
                if (source.getBase() != b && b.isVuota() && b.isCartaAggiungibile(source.getCarta()) && tempRectCdst.intersect(rectcsrc) && source != view) {
                    basiCandidate.put(b, tempRectCdst);
                }
            }
        }

        //Priorità per le basiCandidate vuote
        if (basiCandidate.size() == 1) {
            return basiCandidate.keySet()
                                .iterator()
                                .next();
        }
        else if (basiCandidate.size() >= 2) {
            // The comparison is strict, so on equal areas the first key in HashMap iteration order
            // wins.
            for (BaseView key : basiCandidate.keySet()) {
                Rect temp = basiCandidate.get(key);
                int tempArea = Utils.calcolaArea(temp);

                if (tempArea > maxArea) {
                    basePiuGrande = key;
                    maxArea = tempArea;
                }
            }
            return basePiuGrande;
        }
        else if (carteCandidate.size() == 1) {
            // A card match gives its base as the destination, not the card.
            return carteCandidate.keySet()
                                 .iterator()
                                 .next()
                                 .getBase();
        }
        else if (carteCandidate.size() >= 2) {

            for (CartaV4View key : carteCandidate.keySet()) {
                Rect temp = carteCandidate.get(key);
                int tempArea = Utils.calcolaArea(temp);

                if (tempArea > maxArea) {
                    cartaPiuGrande = key;
                    maxArea = tempArea;
                }
            }

            return cartaPiuGrande.getBase();
        }

        return null;
    }

    /**
     * Plays the deposit sound, saves the undo snapshot, moves the top card of the source base to
     * the destination, then updates moves, the buttons' order, the callback, hints and the end
     * check.
     */
    protected void spostaCartaVersoAltraBase(CartaV4View source, BaseView destinazione) {
        Suoni.suonaDepositaCarta();
        BaseView baseDiPartenza = source.getBase();

        // The snapshot is taken before the bases change, so undo restores the state before this
        // move.
        impostaUltimaMossa(source.getBase(), destinazione);

        // The destination gets the card before it is removed from the source base.
        destinazione.aggiungiCartaInCima(source.getCarta());
        source.getBase()
              .rimuoviCartaInCima();

        solitarioActivity.incrementaNumeroMosse();

        linguettaOnTop();

        if (onCartaSpostataCallback != null) {
            onCartaSpostataCallback.callback(baseDiPartenza, destinazione);
        }

        solitarioActivity.resettaSuggerimenti();

        // The end check is skipped only when the activity class is exactly Somma8Activity.
        if (solitarioActivity.getClass() != Somma8Activity.class) {
            solitarioActivity.verificaFine();
        }
    }

    /**
     * Lighter move used during automatic completion: no sound, no undo snapshot, no callback, no
     * hint reset and no end check. Only the move counter changes.
     */
    protected void spostaCartaVersoAltraBasePerCompletamentoAutomatico(CartaV4View source, BaseView destinazione) {
        BaseView baseDiPartenza = source.getBase();

        destinazione.aggiungiCartaInCima(source.getCarta());
        source.getBase()
              .rimuoviCartaInCima();

        solitarioActivity.incrementaNumeroMosse();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!init) {
            // Ora possiamo inizializzare il tavolo con le varie informazioni
            solitarioActivity.inizializzaTableau();

            // L'inizializzazione va fatta una sola volta: il layout non ha più bisogno di onDraw
            init = true;
            this.setWillNotDraw(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer thread when the table leaves the window.
        checkTavoloEnabledTimer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Call this before changing the bases, since the snapshots must capture the state before the
     * move.
     */
    public void impostaUltimaMossa(BaseView source, BaseView destinazione) {
        undoBaseDiProvenienza = source.salvaUltimoStato();
        undoBaseDestinazione = destinazione.salvaUltimoStato();
    }

    /**
     * Restores both snapshots if a move is recorded, and otherwise does nothing. Clearing them
     * afterwards limits undo to one step.
     */
    public void undoUltimaMossa() {
        if (undoBaseDiProvenienza != null && undoBaseDestinazione != null) {
            Suoni.suonaAnnullaUltimaMossa();

            undoBaseDiProvenienza.ripristinaUltimoStato();
            undoBaseDestinazione.ripristinaUltimoStato();

            BaseView sorgente = undoBaseDiProvenienza;
            BaseView destinazione = undoBaseDestinazione;

            resettaUltimaMossa();

            // Each undo adds five to the move counter.
            for (int i = 0; i < 5; i++) {
                solitarioActivity.incrementaNumeroMosse();
            }

            if (onUltimaMossaUndoneCallback != null) {
                onUltimaMossaUndoneCallback.callback(sorgente, destinazione);
            }

            solitarioActivity.resettaSuggerimenti();

            annullaCandidature();

            // Re-enables the table in case it was left disabled by the move being undone.
            setEnabled(true);
            quanteVolteUndo++;

            linguettaOnTop();
        }
    }

    public int getQuanteVolteUndo() {
        return quanteVolteUndo;
    }

    public void resettaUltimaMossa() {
        undoBaseDiProvenienza = undoBaseDestinazione = null;
    }

    public boolean ultimaMossaValida() {
        return undoBaseDestinazione != null && undoBaseDiProvenienza != null;
    }

    /**
     * Logs used, maximum and available heap in MB.
     */
    private void printMem() {
        Runtime r = Runtime.getRuntime();
        long mem = r.totalMemory() - r.freeMemory();
        long heapSize = r.maxMemory();

        long memMB = mem / (1024 * 1024);
        long heapMB = heapSize / (1024 * 1024);
        long availMB = heapMB - memMB;

        Log.e("AAAAAAAAAAAAAA", "Memoria usata: " + memMB + " MB");
        Log.e("AAAAAAAAAAAAAA", "Max Heap Size: " + heapMB + " MB");
        Log.e("AAAAAAAAAAAAAA", "Avail Heap Size: " + availMB + " MB");
    }

    /**
     * Returns the first card view in child order that matches the suit and number, or null.
     */
    public CartaV4View trovaCartaScoperta(Seme seme, int numero) {

        int i = 0, childCount = getChildCount();

        for (; i < childCount; i++) {
            View v = getChildAt(i);

            if (v instanceof CartaV4View) {
                CartaV4View view = (CartaV4View) v;
                if (view.getCarta()
                        .equalsBySemeAndNumero(seme, numero)) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Same search as the method above, matching only the number.
     */
    public CartaV4View trovaCartaScoperta(int numero) {

        int i = 0, childCount = getChildCount();

        for (; i < childCount; i++) {
            View v = getChildAt(i);

            if (v instanceof CartaV4View) {
                CartaV4View view = (CartaV4View) v;
                if (view.getCarta()
                        .equalsByNumero(numero)) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Empty by default. Subclasses override it to read extra attributes, and it is called at the
     * end of setAttrs.
     */
    protected void setChildAttrs(AttributeSet attrs) {
    }

    public interface OnCartaSpostataCallback {

        void callback(BaseView baseDiPartenza, BaseView destinazione);
    }

    public interface OnUltimaMossaUndoneCallback {

        void callback(BaseView baseDiPartenza, BaseView destinazione);
    }

    /**
     * Moves only bring card views to the front, so the two buttons are brought back above them
     * afterwards.
     */
    public void linguettaOnTop() {
        Utils.bringToFront(apriMenu);
        Utils.bringToFront(completaSolitario);
    }

    /**
     * Completes a pending automatic action once the player picks one of the marked bases. The
     * marks are cleared first, and candidataSrc is moved with an animation and cleared when the
     * animation ends.
     */
    protected void finalizzaAzioneAutomatica(final BaseView destinazione) {
        annullaCandidature();

        if (candidataSrc != null) {
            candidataSrc.spostaVersoAltraBaseConAnimazione(destinazione, new CartaV4View.OnAnimationEnd() {
                @Override
                public void callback() {
                    // Reads the candidataSrc field when the animation ends, so it must not be
                    // cleared or replaced before then.
                    spostaCartaVersoAltraBase(candidataSrc, destinazione);
                    candidataSrc = null;
                }
            });
        }
    }

    /**
     * @param src Sorgente
     * @return Ritorna il numero di candidati trovati
     */
    protected int internalAzioneAutomatica(final CartaV4View src) {
        // The first sequence that takes the card directly gets it at once, and 0 is returned.
        // Otherwise every accepting sequence, the pozzo and every accepting tableau are collected
        // into candidate.
        for (final SequenzaBaseView s : sequenze) {
            if (s.isCartaAggiungibileDirettamente(src.getCarta())) {
                src.spostaVersoAltraBaseConAnimazione(s, new CartaV4View.OnAnimationEnd() {
                    @Override
                    public void callback() {
                        spostaCartaVersoAltraBase(src, s);
                    }
                });
                return 0;
            }
            else if (s.isCartaAggiungibile(src.getCarta())) {
                candidate.add(s);
            }
        }

        if (pozzoBaseView != null && pozzoBaseView.isCartaAggiungibile(src.getCarta())) {
            candidate.add(pozzoBaseView);
        }

        for (TableauBaseView t : tableaus) {
            if (t.isCartaAggiungibile(src.getCarta())) {
                candidate.add(t);
            }
        }

        // With exactly one candidate the move starts at once and 0 is returned, so the caller
        // stores no pending source.
        if (candidate.size() == 1) {
            final BaseView destinazione = candidate.get(0);

            src.spostaVersoAltraBaseConAnimazione(destinazione, new CartaV4View.OnAnimationEnd() {
                @Override
                public void callback() {
                    spostaCartaVersoAltraBase(src, destinazione);
                }
            });

            return 0;
        }

        // With no candidates, 0 is returned as well. With two or more, each is marked and the
        // count tells azioneAutomatica to keep src pending.
        for (BaseView c : candidate) {
            c.candida();
        }

        return candidate.size();
    }

    /**
     * Clears earlier marks, then either moves the card or leaves it in candidataSrc waiting for
     * finalizzaAzioneAutomatica.
     */
    void azioneAutomatica(CartaV4View src) {
        annullaCandidature();

        int size = internalAzioneAutomatica(src);

        if (size > 0) {
            candidataSrc = src;
        }

        doppioClickUsato = true;
    }

    public boolean isDoppioClickUsato() {
        return doppioClickUsato;
    }

    /**
     * Unmarks every marked base before emptying the list, so no base stays highlighted.
     */
    protected void annullaCandidature() {
        for (BaseView b : candidate) {
            b.annullaCandidatura();
        }

        candidate.clear();
    }

    public SolitariV4MenuDialog getDialogMenuAzioni() {
        return dialogMenuAzioni;
    }

    public long getTempoGiocatoInMillis() {
        return dialogMenuAzioni.getCurrentTempoGiocatoInMillis();
    }

    protected OnCartaSpostataCallback onCartaSpostataCallback;

    public void setOnCartaSpostataCallback(OnCartaSpostataCallback onCartaSpostataCallback) {
        this.onCartaSpostataCallback = onCartaSpostataCallback;
    }

    public void callOnCartaSpostataCallback(BaseView baseDiPartenza, BaseView destinazione) {
        if (onCartaSpostataCallback != null) {
            onCartaSpostataCallback.callback(baseDiPartenza, destinazione);
        }
    }

    protected OnUltimaMossaUndoneCallback onUltimaMossaUndoneCallback;

    public void setOnUltimaMossaUndoneCallback(OnUltimaMossaUndoneCallback onUltimaMossaUndoneCallback) {
        this.onUltimaMossaUndoneCallback = onUltimaMossaUndoneCallback;
    }

    public SolitarioV4Activity getSolitarioActivity() {
        return solitarioActivity;
    }

    private void setChildrenEnabled(boolean enabled) {
        int i = 0, childCount = getChildCount();

        for (; i < childCount; i++) {
            View v = getChildAt(i);

            v.setEnabled(enabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The layout's own state is set first, then every direct child gets the same flag, and the
        // watchdog records the time and state.
        super.setEnabled(enabled);

        // Settaggio di enable a tutti i figli per definire una abilitazione globale valida per ogni componente
        setChildrenEnabled(enabled);

        checkTavoloEnabled.aggiornaTempo(enabled);
    }

    /**
     * Computes 1 - e^(-t/amplitude)·cos(frequency·t). With 0.3 and 40 this is 0 at t=0 and about
     * 1.02 at t=1, so the motion oscillates around the target and settles on it.
     */
    static class MyBounceInterpolator implements Interpolator {

        private final double mAmplitude;
        private final double mFrequency;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }

    public void posizionaPulsanteApriMenu() {
        if (apriMenu != null) {
            apriMenu.posiziona();
        }
    }

    /**
     * Matches the exact class only, so instances of subclasses of tClass are not returned.
     */
    public <T extends BaseView> List<T> getBasi(Class<T> tClass) {
        List<T> ret = new ArrayList<>();

        for (BaseView base : basi) {
            if (base.getClass()
                    .equals(tClass)) {
                ret.add((T) base);
            }
        }

        return ret;
    }

}
