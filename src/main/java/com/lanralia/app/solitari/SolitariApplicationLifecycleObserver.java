/*
 * Reacts to the whole process coming to the foreground, as registered by SolitariApplication
 * through ProcessLifecycleOwner. On each resume it reloads resources, runs the player registration
 * flow and resends stats that are waiting for a retry. It holds the application context it was
 * given.
 */
package com.lanralia.app.solitari;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lanralia.app.solitari.app.OnlineStatService;
import com.lanralia.app.solitari.app.PlayerService;
import com.lanralia.app.solitari.v4.risorse.AllRes;

public class SolitariApplicationLifecycleObserver implements DefaultLifecycleObserver {

    private static final String TAG = SolitariApplicationLifecycleObserver.class.getSimpleName();

    private final Context context;

    SolitariApplicationLifecycleObserver(Context context){

        this.context = context;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    /**
     * Runs every time the app returns to the foreground, not just once. The calls run in order:
     * resources are loaded before registration and the stats retry.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

        Log.i(TAG, "RESUME APPLICATION");

        AllRes.loadAll(this.context);

        PlayerService.playerRegistrationFlow(this.context);

        OnlineStatService.getInstance(this.context).sendRetryStats(this.context);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }
}
