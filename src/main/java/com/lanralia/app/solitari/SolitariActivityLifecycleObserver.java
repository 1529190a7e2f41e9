package com.lanralia.app.solitari;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanralia.app.solitari.services.AppKilledDetectionService;
import com.lanralia.app.solitari.v4.SolitarioV4Activity;

/**
 * A game's table coming on screen makes its game the one in progress and starts
 * AppKilledDetectionService, so that removing the app from recents closes that game; any other
 * screen coming up means no game is in progress.
 */
public class SolitariActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private final Context context;

    SolitariActivityLifecycleObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Each resume of another screen clears the game in progress, so returning to a table sets
        // it again. The service is started on every resume of a table.
        if (activity instanceof SolitarioV4Activity) {
            SolitariManager.setSolitarioInCorso(((SolitarioV4Activity) activity).getSolitario());
            context.startService(new Intent(context, AppKilledDetectionService.class));
        } else {
            // Any other screen, the home catalogue included, means no game is in progress.
            SolitariManager.setSolitarioInCorso(null);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
