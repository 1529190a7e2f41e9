/*
 * Runs as a short-lived foreground service that closes the game in progress when the app's task is
 * removed. onStartCommand first posts a low-importance notification on the "stats" channel, then
 * asks SolitariManager to end the current game. If a game was running, its consecutive-win count
 * is reset and a termination stat is sent through WebClient, whose completion callback stops the
 * service. With no game in progress, or if sending throws, the service stops at once.
 */
package com.lanralia.app.solitari.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanralia.app.solitari.R;
import com.lanralia.app.solitari.SolitariManager;
import com.lanralia.app.solitari.Solitario;
import com.lanralia.app.solitari.stats.RecordsAndStatsManager;
import com.lanralia.app.solitari.web.WebClient;

/**
 * @see AppKilledDetectionService, Task killato-uscendo dall'applicazione.
 */
public class StatsTerminaSolitarioService extends Service {
    private static final String TAG = StatsTerminaSolitarioService.class.getSimpleName();
    private static final String CANALE = "stats";
    /**
     * Notification id passed to startForeground, which requires a non-zero id.
     */
    private static final int NOTIFICA = 1;

    public StatsTerminaSolitarioService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService: without startForeground the system stops the app.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                CANALE, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        startForeground(NOTIFICA, new NotificationCompat.Builder(this, CANALE)
                .setSmallIcon(R.drawable.app_ic_stats).setContentTitle(getString(R.string.app_name)).build());
        Solitario in_corso = SolitariManager.getInstance(getApplicationContext()).terminaSolitarioInCorso();
        if (in_corso != null) {
            Log.i(TAG, "Solitario in corso: "+ in_corso.getLabel());
            // A game ended by task removal has its consecutive-win count set to 0.
            RecordsAndStatsManager.impostaVittoreConsecutive(getApplicationContext(), in_corso, 0);

            try {
                WebClient.getInstance(this).appendStatTerminaSolitario(in_corso, () -> stopSelf());
            } catch (Exception e) {
                Log.e(TAG, "appendStatTerminaSolitario", e);
                stopSelf();
            }
        } else {
            Log.i(TAG, "Nessun solitario in corso");
            stopSelf();
        }

        // If the process is killed, the system does not recreate the service to redeliver this
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
