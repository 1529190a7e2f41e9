/*
 * Shows one card on the table, drawing its face or back according to the card's covered state, and
 * turns touches into taps, double taps or drags. onTouch saves the finger's offset and the card's
 * position on down. Movement past the touch slop starts a platform drag with an empty shadow,
 * while an up without a drag counts as a tap handed to the table's automatic action. Moves are
 * animated with a duration that scales with distance and with the animation-speed preference, and
 * transfers change both bases in the end callback. The candidate, suggestion and touch-enabled
 * flags all feed onDraw, which lays a rounded veil over the card.
 */
package com.lanralia.app.solitari.v4;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.utils.DeprecationUtils;
import com.lanralia.app.solitari.utils.Utils;
import com.lanralia.app.solitari.v4.risorse.CardDrawingsProvider;
import com.lanralia.app.solitari.v4.risorse.Pref;
import com.lanralia.app.solitari.v4.risorse.Suoni;

/**
 * Una carta sul tavolo: mostra fronte o dorso, si trascina, si sposta con il doppio tap (o con il
 * tocco singolo sui tavoli "clicca e punta") e si anima verso le altre basi.
 */
@SuppressLint("ViewConstructor")
public class CartaV4View extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Base duration in milliseconds for moving a card between bases, before the distance and speed
     * scaling in anima.
     */
    private static final int DURATA_TRASFERISCI = 500;
    /**
     * Full flip duration in milliseconds, split into two halves by gira.
     */
    private static final int DURATA_GIRATA = 300;

    private final Carta carta;
    private final BaseView base;
    /**
     * Whether the card accepts taps and drags; onDraw also reads it to darken face-up cards that
     * cannot be touched.
     */
    private boolean touchListenerAttivo;
    /**
     * True while the card is offered as a destination; touching it completes the pending automatic
     * action instead of starting a tap or drag.
     */
    private boolean candidata;
    private boolean suggerita;
    /**
     * Reset when a drag starts and set by callDrop, so isDropCalled reports whether the current
     * drag has been dropped.
     */
    private boolean dropCalled;
    /**
     * True from the moment the touch slop is crossed until a drop or return, and stops ACTION_UP
     * from also counting as a tap.
     */
    private boolean trascinamento;
    /**
     * Records whether the gesture began on a candidate, so its later move, up and other events are
     * consumed without dragging.
     */
    private boolean downGestito;
    /**
     * Finger position inside the view at ACTION_DOWN, which is the reference point for the slop
     * test.
     */
    private float deltaDragX, deltaDragY;
    /**
     * Card position at ACTION_DOWN, where the tornaAllaBase methods put it back.
     */
    private float xIniziale, yIniziale;
    /**
     * Event time of the last single tap, and 0 after a double tap so that a third tap starts a new
     * pair.
     */
    private long ultimoTap;
    private int durataBaseTrasferisci = DURATA_TRASFERISCI;
    private OnDownCallback onDownCallback;
    private OnDrawCallback onDrawCallback;
    /**
     * Posted with a delay by suggerisci; it only sets the flag and asks for a redraw.
     */
    private final Runnable suggerimento = new Runnable() {
        @Override
        public void run() {
            suggerita = true;
            invalidate();
        }
    };

    public CartaV4View(Context context, Carta carta, BaseView base) {
        super(context);
        this.carta = carta;
        this.base = base;
        // FIT_XY stretches the card bitmap to the view's full bounds whatever its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setSoundEffectsEnabled(false);
        setOnTouchListener(this);
        // Sets the first image right away, so the view never appears without a bitmap.
        aggiornaImmagine();
    }

    public Carta getCarta() {
        return carta;
    }

    public BaseView getBase() {
        return base;
    }

    public boolean isScoperta() {
        return carta.isScoperta();
    }

    private void aggiornaImmagine() {
        if (carta.isScoperta()) {
            CardDrawingsProvider.setCardBitmap(this, carta, base.isForSolitarioFrancese());
        } else {
            CardDrawingsProvider.setBackCardBitmap(this, base.isForSolitarioFrancese());
        }
        // Also redraws the veil, which depends on whether the card is face up.
        invalidate();
    }

    // ----------------------------------------------------------------- tocco e trascinamento

    /**
     * Abilita trascinamento e tocchi sulla carta
     */
    public void attivaTouchListener() {
        touchListenerAttivo = true;
        // onDraw's darkening depends on this flag, so the view must redraw.
        invalidate();
    }

    public void disattivaTouchListener() {
        touchListenerAttivo = false;
        invalidate();
    }

    public boolean isTouchListenerAttivo() {
        return touchListenerAttivo;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TavoloV4Layout tavolo = base.tavolo;
        // Returning true consumes the event, so while the card or table is disabled nothing
        // underneath receives the touch either.
        if (!isEnabled() || tavolo == null || !tavolo.isEnabled()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Captures the candidate state at the start of the gesture; later events use this
                // value even if the state changes mid-gesture.
                downGestito = candidata;
                if (candidata) {
                    return true;
                }
                // Toccare un'altra carta lascia cadere la scelta tra le destinazioni proposte
                tavolo.annullaCandidature();
                // Returning false lets the touch pass through to whatever lies under an inactive
                // card.
                if (!touchListenerAttivo) {
                    return false;
                }
                // Il tocco della carta (es. il 10 che si toglie) non ne impedisce il trascinamento
                if (onDownCallback != null) {
                    onDownCallback.onDown(this);
                }
                // Distanza del dito dall'angolo della carta: il trascinamento la mantiene
                deltaDragX = event.getX();
                deltaDragY = event.getY();
                // Saved before any movement, so a failed drag can restore exactly this spot.
                xIniziale = getX();
                yIniziale = getY();
                // Cleared so that this gesture's up counts as a tap unless a drag starts.
                trascinamento = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture that began on a candidate is swallowed, and an inactive card declines
                // it.
                if (downGestito || !touchListenerAttivo) {
                    return downGestito;
                }
                // Distance from the down point: a move of 6 px across and 8 px down gives 10,
                // which starts a drag only if the scaled slop is below 10. With drag-and-drop
                // turned off no drag ever starts, and the up counts as a tap.
                if (!trascinamento && Pref.dragAndDrop() && Math.hypot(event.getX() - deltaDragX, event.getY() - deltaDragY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    trascinamento = true;
                    dropCalled = false;
                    // The view itself is passed as the drag's local state, and Ombra draws
                    // nothing, so only the card view is seen moving.
                    DeprecationUtils.startDragAndDrop(this, ClipData.newPlainText("carta", carta.toString()), new Ombra(this), this, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Una carta scelta con un proprio clic (Mahjong) riceve il clic anche da candidata
                if (candidata && hasOnClickListeners()) {
                    return performClick();
                }
                if (candidata) {
                    // The candidate's own base becomes the destination of the pending action.
                    tavolo.finalizzaAzioneAutomatica(base);
                    return true;
                }
                if (downGestito || !touchListenerAttivo) {
                    return downGestito;
                }
                // A gesture that turned into a drag never also counts as a tap.
                if (!trascinamento) {
                    tap(tavolo, event.getEventTime());
                }
                return true;
            default:
                // Other actions, such as cancel, are consumed on the same terms as the rest of the
                // gesture.
                return downGestito || touchListenerAttivo;
        }
    }

    /**
     * Tocco singolo: clic se la carta ha un ascoltatore, altrimenti azione automatica al tocco
     * (tavoli "clicca e punta") o al doppio tocco
     */
    private void tap(TavoloV4Layout tavolo, long tempo) {
        // An explicit click listener always wins. Otherwise click-and-point tables act on every
        // tap, and other tables act only on a double tap within the timeout. With a 300 ms
        // timeout, taps at 1000 and 1250 ms act, while taps at 1000 and 1400 ms just record the
        // second tap.
        if (hasOnClickListeners()) {
            performClick();
        } else if (tavolo.isCliccaEpunta() || (Pref.doppioTap() && tempo - ultimoTap <= ViewConfiguration.getDoubleTapTimeout())) {
            // Zeroing stops the next tap from pairing with this one.
            ultimoTap = 0;
            tavolo.azioneAutomatica(this);
        } else {
            ultimoTap = tempo;
        }
    }

    public boolean isDropCalled() {
        return dropCalled;
    }

    /**
     * Called when the dragged card has been dropped, which ends the drag state without moving the
     * card.
     */
    public void callDrop() {
        dropCalled = true;
        trascinamento = false;
    }

    public float getDeltaDragX() {
        return deltaDragX;
    }

    public float getDeltaDragY() {
        return deltaDragY;
    }

    /**
     * Returns to the position saved at the last ACTION_DOWN, with the same base duration as a
     * transfer.
     */
    public void tornaAllaBaseConAnimazione() {
        trascinamento = false;
        anima(xIniziale, yIniziale, durataBaseTrasferisci, null);
    }

    public void tornaAllaBaseSenzaAnimazione() {
        trascinamento = false;
        setX(xIniziale);
        setY(yIniziale);
    }

    public OnDownCallback getOnDownCallback() {
        return onDownCallback;
    }

    public void setOnDownCallback(OnDownCallback onDownCallback) {
        this.onDownCallback = onDownCallback;
    }

    public void removeOnDownCallback() {
        onDownCallback = null;
    }

    public OnDrawCallback getOnDrawCallback() {
        return onDrawCallback;
    }

    public void setOnDrawCallback(OnDrawCallback onDrawCallback) {
        this.onDrawCallback = onDrawCallback;
        // The callback runs inside onDraw, so setting it takes effect only after a redraw.
        invalidate();
    }

    // ----------------------------------------------------------------- scopri e copri

    public void scopriCartaSenzaAnimazione(boolean abilita) {
        // Unlike the animated version, this always refreshes the image, even for a card that is
        // already face up.
        carta.scopri();
        if (abilita) {
            attivaTouchListener();
        }
        aggiornaImmagine();
    }

    /**
     * La carta risulta scoperta subito, l'immagine cambia a metà della girata
     *
     * @param abilita se vero abilita subito il tocco; se falso lo lascia com'è
     */
    public void scopriCartaConAnimazione(boolean abilita, OnAnimationEnd onAnimationEnd) {
        // Read before scopri, which would make it true.
        boolean giaScoperta = carta.isScoperta();
        carta.scopri();
        if (abilita) {
            attivaTouchListener();
        }
        // Una carta già scoperta non si gira di nuovo
        if (giaScoperta) {
            // An already uncovered card calls the callback at once and synchronously, without
            // sound or flip.
            if (onAnimationEnd != null) {
                onAnimationEnd.callback();
            }
            return;
        }
        // The flip sound plays only when a flip is actually shown.
        Suoni.suonaFlipCarta();
        gira(onAnimationEnd);
    }

    public void copriCartaSenzaAnimazione() {
        // A covered card always loses touch.
        carta.copri();
        disattivaTouchListener();
        aggiornaImmagine();
    }

    /**
     * Unlike uncovering, this always animates a flip; abilita chooses between enabling and
     * disabling touch, never leaving it as it was.
     */
    public void copriCartaConAnimazione(boolean abilita, OnAnimationEnd onAnimationEnd) {
        carta.copri();
        if (abilita) {
            attivaTouchListener();
        } else {
            disattivaTouchListener();
        }
        gira(onAnimationEnd);
    }

    private void gira(final OnAnimationEnd onAnimationEnd) {
        // Each half takes half the flip scaled by the speed preference: with speed 1.0, 300 / 2 =
        // 150 ms to shrink and 150 ms to grow back.
        final long durata = (long) (DURATA_GIRATA * Pref.velocitaAnimazioni() / 2);
        animate().scaleX(0).setDuration(durata).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The bitmap changes while the width is 0, so the swap is never visible.
                aggiornaImmagine();
                animate().scaleX(1).setDuration(durata).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (onAnimationEnd != null) {
                            onAnimationEnd.callback();
                        }
                    }
                }).start();
            }
        }).start();
    }

    // ----------------------------------------------------------------- spostamenti animati

    public void overrideDurataBaseAnimazioneTrasferisci(int durata) {
        // Replaces the base duration for all later moves of this card, including returns to the
        // base.
        durataBaseTrasferisci = durata;
    }

    /**
     * Porta la carta sopra la destinazione; lo spostamento vero lo fa la callback
     */
    public void spostaVersoAltraBaseConAnimazione(BaseView destinazione, OnAnimationEnd onAnimationEnd) {
        // Only the view moves; the bases stay unchanged unless the callback updates them.
        float[] meta = getPosizioneSu(destinazione);
        anima(meta[0], meta[1], durataBaseTrasferisci, onAnimationEnd);
    }

    /**
     * Porta la carta sopra la destinazione e ve la trasferisce, poi chiama la callback
     */
    public void trasferisciVersoAltraBaseConAnimazione(BaseView destinazione, OnAnimationEnd onAnimationEnd) {
        trasferisci(destinazione, durataBaseTrasferisci, onAnimationEnd);
    }

    /**
     * Come trasferisciVersoAltraBaseConAnimazione, a velocità doppia
     */
    public void trasferisciVersoAltraBasePerCompletamentoAutomatico(BaseView destinazione, OnAnimationEnd onAnimationEnd) {
        // A 500 ms base becomes 250 ms, before the distance and speed scaling.
        trasferisci(destinazione, durataBaseTrasferisci / 2, onAnimationEnd);
    }

    /**
     * Requires this card to be the top of its base, because the end action removes the base's top
     * card rather than this particular view.
     */
    private void trasferisci(final BaseView destinazione, int durata, final OnAnimationEnd onAnimationEnd) {
        float[] meta = getPosizioneSu(destinazione);
        anima(meta[0], meta[1], durata, new OnAnimationEnd() {
            @Override
            public void callback() {
                // The destination is updated before this base, and both happen only after the
                // animation has reached its target.
                destinazione.aggiungiCartaInCima(carta);
                base.rimuoviCartaInCima();
                base.tavolo.linguettaOnTop();
                if (onAnimationEnd != null) {
                    onAnimationEnd.callback();
                }
            }
        });
    }

    private float[] getPosizioneSu(BaseView destinazione) {
        // The waste computes its own landing spot, because its cards are fanned by a variable
        // offset.
        if (destinazione instanceof PozzoBaseView) {
            return ((PozzoBaseView) destinazione).getPosizioneProssimaCarta();
        }
        CartaV4View cima = destinazione.getCartaViewInCima();
        if (cima == null) {
            // An empty destination receives the card at its own origin.
            return new float[]{destinazione.getX(), destinazione.getY()};
        }
        // Target is the top card's position minus the destination's current offset: a top card at
        // (200, 400) with offsets (0, -40) gives (200, 440).
        return new float[]{cima.getX() - destinazione.getCurrentOffsetX(), cima.getY() - destinazione.getCurrentOffsetY()};
    }

    private void anima(float x, float y, int durataBase, final OnAnimationEnd onAnimationEnd) {
        // Brought to front first, so the card travels above every other card.
        Utils.bringToFront(this);
        // La durata cresce con la distanza, fino a durataBase per la diagonale dello schermo
        int durata = Math.min(durataBase, Utils.getDurataAnimazione(getContext(), durataBase, getX(), getY(), x, y));
        // Negative durations are clamped to 0, and the result is scaled by the speed preference:
        // 400 ms at speed 0.5 gives 200 ms.
        animate().x(x).y(y).setDuration((long) (Math.max(0, durata) * Pref.velocitaAnimazioni())).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onAnimationEnd != null) {
                    onAnimationEnd.callback();
                }
            }
        }).start();
    }

    // ----------------------------------------------------------------- candidature e suggerimenti

    /**
     * La carta diventa una destinazione proposta: toccandola vi si sposta la carta scelta
     */
    public void candida() {
        // onDraw shows the candidate veil, which takes priority over the suggestion veil.
        candidata = true;
        invalidate();
    }

    public void annullaCandidatura() {
        candidata = false;
        invalidate();
    }

    /**
     * Evidenzia la carta come parte di una mossa suggerita, dopo ritardo millisecondi
     */
    public void suggerisci(int ritardo) {
        // Removing the pending runnable first makes repeated calls restart the delay instead of
        // stacking up.
        removeCallbacks(suggerimento);
        postDelayed(suggerimento, ritardo);
    }

    public void resettaSuggerimento() {
        // Also cancels a suggestion still waiting to appear.
        removeCallbacks(suggerimento);
        suggerita = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDrawStart runs beneath the card image and onDrawEnd above the veil.
        if (onDrawCallback != null) {
            onDrawCallback.onDrawStart(canvas);
        }
        super.onDraw(canvas);
        // Velo sopra la carta: candidata, suggerita o, se la base lo chiede, non toccabile
        int colore = Color.TRANSPARENT;
        if (candidata) {
            colore = ContextCompat.getColor(getContext(), R.color.cardCandidateForAction);
        } else if (suggerita) {
            colore = ContextCompat.getColor(getContext(), R.color.suggest1);
        } else if (!touchListenerAttivo && carta.isScoperta() && base.isScurisciSeTouchListenerDisattivo()) {
            // Alpha 100 of 255 is roughly 39% black.
            colore = Color.argb(100, 0, 0, 0);
        }
        // No Paint is created and nothing is drawn when there is no veil.
        if (colore != Color.TRANSPARENT) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(colore);
            // Corner radius of 15 px on both axes.
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 15, 15, paint);
        }
        if (onDrawCallback != null) {
            onDrawCallback.onDrawEnd(canvas);
        }
    }

    /**
     * Ombra vuota: durante il trascinamento si muove la carta stessa
     */
    private static final class Ombra extends View.DragShadowBuilder {
        Ombra(View view) {
            super(view);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // A 1×1 shadow with nothing drawn in it makes the platform's drag shadow invisible.
            outShadowSize.set(1, 1);
            outShadowTouchPoint.set(0, 0);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
        }
    }

    public interface OnAnimationEnd {
        void callback();
    }

    public interface OnDownCallback {
        void onDown(CartaV4View cartaV4View);
    }

    public interface OnDrawCallback {
        void onDrawStart(Canvas canvas);

        void onDrawEnd(Canvas canvas);
    }
}
