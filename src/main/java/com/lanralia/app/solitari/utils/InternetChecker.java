/*
 * Gives one shared object that asks ConnectivityManager for a network with internet capability
 * over Wi-Fi or cellular and reports the result through a two-method callback. getInstance builds
 * it lazily from the first context passed. check registers a request that calls doIfConnected when
 * such a network becomes available, or doIfNotConnected when none appears within CHECK_TIMEOUT
 * milliseconds.
 */
package com.lanralia.app.solitari.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

public class InternetChecker {

    public final String TAG = getClass().getSimpleName();
    private final ConnectivityManager connectivityManager;
    public static final int CHECK_TIMEOUT = 10000;

    private static InternetChecker instance;

    private InternetChecker(Context context) {
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context.
     */
    synchronized public static InternetChecker getInstance(Context context) {
        if (instance == null)
            instance = new InternetChecker(context);

        return instance;
    }

    private NetworkRequest networkRequest() {
        return new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
    }

    public void check(final CheckCallback checkCallback) {
        connectivityManager.requestNetwork(networkRequest(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Unregistering first releases the request, so doIfConnected runs once per check.
                connectivityManager.unregisterNetworkCallback(this);
                checkCallback.doIfConnected();
            }

            @Override
            public void onUnavailable() {
                checkCallback.doIfNotConnected();
            }
        }, CHECK_TIMEOUT);
    }

    public interface CheckCallback {
        void doIfConnected();
        void doIfNotConnected();
    }
}
