/*
 * On removal of the app's task, starts StatsTerminaSolitarioService in the foreground to close out
 * the game in progress; binding is not supported.
 */
package com.lanralia.app.solitari.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class AppKilledDetectionService extends Service {
    private static final String TAG = AppKilledDetectionService.class.getSimpleName();

    public AppKilledDetectionService() {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent termina = new Intent(getApplicationContext(), StatsTerminaSolitarioService.class);
        try {
            ContextCompat.startForegroundService(getApplicationContext(), termina);
        } catch (Exception e) {
            // A failed start leaves nothing further to do, so this service ends itself.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
