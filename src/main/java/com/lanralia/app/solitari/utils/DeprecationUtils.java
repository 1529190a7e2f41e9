/*
 * Wraps Android framework calls whose signatures or recommended forms differ across API levels, so
 * callers use one static method per operation. Each method acts directly on the window, view,
 * display, bundle or intent passed in and keeps no state. Where a method has two branches, it
 * picks one from Build.VERSION.SDK_INT.
 */
package com.lanralia.app.solitari.utils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.List;

public class DeprecationUtils {

    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private DeprecationUtils() {
    }

    /**
     * Both branches read the window's current attributes, OR in FLAG_FULLSCREEN so the other flags
     * stay set, and write them back; editing the returned params alone does not change the window.
     */
    public static void setFullScreen(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //noinspection deprecation
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
        } else {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
        }
    }

    public static void removeOnGlobalLayout(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, 0);
    }

    public static void startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
        view.startDragAndDrop(data, shadowBuilder, myLocalState, flags);
    }

    /**
     * Fills a new Point from the default display's getSize, the app-usable area that can leave out
     * system decorations such as the navigation bar; getScreenRealSize below uses getRealSize, the
     * full display size in pixels.
     */
    public static Point getScreenSize(WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Display display = windowManager.getDefaultDisplay();
            final Point size = new Point();
            //noinspection deprecation
            display.getSize(size);
            return size;
        } else {
            final Point size = new Point();
            //noinspection deprecation
            windowManager.getDefaultDisplay().getSize(size);
            return size;
        }
    }

    public static Point getScreenRealSize(WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Display display = windowManager.getDefaultDisplay();
            final Point size = new Point();
            //noinspection deprecation
            display.getRealSize(size);
            return size;
        } else {
            final Point size = new Point();
            //noinspection deprecation
            windowManager.getDefaultDisplay().getRealSize(size);
            return size;
        }
    }

    /**
     * From API 33 the typed getSerializable overload checks the stored value against
     * serializableClass. Below that the value is cast unchecked, so a mismatched type only fails
     * with ClassCastException where the caller uses it as T.
     */
    public static <T extends Serializable> T getSerializableFromBundle(Bundle extras, String key, Class<T> serializableClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return extras.getSerializable(key, serializableClass);
        } else {
            //noinspection unchecked
            return (T) extras.getSerializable(key);
        }
    }

    /**
     * Reads from intent.getExtras(), so the intent must carry extras. The split matches the method
     * above: a typed lookup from API 33, an unchecked cast before.
     */
    public static <T> List<T> getParcelableArrayListExtra(Intent intent, String key, Class<T> serializableClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getExtras().getParcelableArrayList(key, serializableClass);
        } else {
            //noinspection unchecked
            return (List<T>) intent.getExtras().getParcelableArrayList(key);
        }
    }
}
