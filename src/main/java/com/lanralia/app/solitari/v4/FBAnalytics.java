/*
 * Sends errors and events both to Logcat and to Firebase Crashlytics: exceptions become non-fatal
 * reports with a context line, and events become plain log lines.
 */
package com.lanralia.app.solitari.v4;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Invia eccezioni ed eventi al log e al servizio di crash report.
 */
public class FBAnalytics {

    private static final String TAG = FBAnalytics.class.getSimpleName();

    public static void inviaEccezione(Context context, String contesto, Throwable e) {
        Log.e(TAG, contesto, e);
        // The context is logged before recordException, so that line goes with this report.
        FirebaseCrashlytics.getInstance().log(contesto);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void inviaEvento(Context context, String evento, String valore) {
        Log.i(TAG, evento + ": " + valore);
        FirebaseCrashlytics.getInstance().log(evento + ": " + valore);
    }
}
