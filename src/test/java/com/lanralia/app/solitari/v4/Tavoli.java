package com.lanralia.app.solitari.v4;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Starts a game as the host does and draws it once: the table deals on its first draw. */
public final class Tavoli {
    private Tavoli() {
    }

    public static <T extends SolitarioV4Activity> T avvia(Class<T> gioco) {
        T activity = Robolectric.buildActivity(gioco).setup().get();
        disegna(activity);
        return activity;
    }

    public static void disegna(SolitarioV4Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        attendi(2000);
    }

    public static void attendi(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
