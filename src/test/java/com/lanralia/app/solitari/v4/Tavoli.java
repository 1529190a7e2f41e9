package com.lanralia.app.solitari.v4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanralia.app.solitari.Carta;
import com.lanralia.app.solitari.Seme;
import com.lanralia.app.solitari.v4.risorse.Pref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;
import java.util.List;

/** Starts a game as the host does and draws it once: the table deals on its first draw. */
public final class Tavoli {
    /**
     * Static helpers only; never instantiated.
     */
    private Tavoli() {
    }

    public static <T extends SolitarioV4Activity> T avvia(Class<T> gioco) {
        // setup() takes the activity through create, start and resume; the deal comes only with
        // the first draw below.
        T activity = Robolectric.buildActivity(gioco).setup().get();
        disegna(activity);
        return activity;
    }

    /** Starts a game with the waste on the right (right-hand layout) or on the left (the _sx layout). */
    public static <T extends SolitarioV4Activity> T avvia(Class<T> gioco, boolean pozzoADestra) {
        // Preferences are loaded, then the waste position is set before the activity is built, so
        // the new game sees it.
        Pref.caricaPrefs(RuntimeEnvironment.getApplication());
        Pref.setIntPref(Pref.IntPrefs.PK_POSIZIONE_POZZO, pozzoADestra ? Pref.IntPrefs.DX : Pref.IntPrefs.SX);
        return avvia(gioco);
    }

    /** A finger's tap: down and up on the view. */
    public static void tocca(View view) {
        // Down and up at 0,0 with zero times; then 1 s of looper time runs what the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        attendi(1000);
    }

    /**
     * A finger's drag: down on the card and a move; if the card starts a drag, the table's drag
     * events up to the drop on the destination's top card.
     */
    public static void trascina(CartaV4View carta, BaseView verso) {
        // Earlier animations finish before this drag begins.
        attendi(1000);
        // Cleared so that a non-null clip after the move proves this drag was started.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        carta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A move 100 px from the down point, so the card sees a finger that has moved.
        carta.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // A refused drag returns silently; callers check the outcome by counting cards.
        if (ShadowWindowManagerGlobal.getLastDragClipData() == null) {
            return;
        }
        // Aim at the empty base itself or at its top card.
        View meta = verso.isVuota() ? verso : verso.getCartaViewInCima();
        // Started, location, drop and ended, in platform order; the local state carries the
        // dragged card.
        for (int azione : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            carta.getBase().tavolo.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(azione).setX(meta.getX()).setY(meta.getY()).setLocalState(carta).build());
        }
        attendi(1000);
    }

    /** Empties the base, then puts on it, face up from the bottom, these numbers of the suit. */
    public static void poni(BaseView base, Seme seme, int... numeri) {
        // Emptied first, so whatever was dealt there is replaced, not covered.
        base.svuota();
        for (int numero : numeri) {
            base.aggiungiCartaInCima(new Carta(seme, numero).scopri());
        }
    }

    /** Lays each suit on its foundation from 1 to ultima, the last foundation one card short. */
    public static void quasiComplete(List<? extends BaseView> basi, int ultima) {
        for (int i = 0; i < 4; i++) {
            // Example: ultima 10 gives foundations 0 to 2 the cards 1 to 10 and foundation 3 the
            // cards 1 to 9.
            int[] numeri = new int[i < 3 ? ultima : ultima - 1];
            for (int n = 0; n < numeri.length; n++) {
                numeri[n] = n + 1;
            }
            // Suits follow Seme's declaration order, one per foundation.
            poni(basi.get(i), Seme.values()[i], numeri);
        }
    }

    /** Every card view on the tableaus has the width of the first tableau, and each bottom card lies on its tableau. */
    public static void carteAlPosto(SolitarioV4Activity activity) {
        List<TableauBaseView> posti = activity.getTavolo().getTableaus();
        for (TableauBaseView posto : posti) {
            assertEquals(posti.get(0).getWidth(), posto.getWidth());
            for (int i = 0; i < posto.quanteCarte(); i++) {
                assertEquals(posto.getWidth(), posto.getCartaV4ViewAtIndex(i).getWidth());
            }
            if (!posto.isVuota()) {
                // Zero tolerance: the bottom card must lie exactly on its tableau.
                assertEquals(posto.getX(), posto.getCartaV4ViewAtIndex(0).getX(), 0);
                assertEquals(posto.getY(), posto.getCartaV4ViewAtIndex(0).getY(), 0);
            }
        }
    }

    public static void disegna(SolitarioV4Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        attendi(2000);
    }

    public static void attendi(long millis) {
        // Runs the main-looper tasks due within this much simulated time, without really sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
