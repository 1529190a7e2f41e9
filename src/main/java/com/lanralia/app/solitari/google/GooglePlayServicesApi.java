/*
 * Wraps Google sign-in and Play Games player lookup behind static methods that all share one
 * lazily built instance, which holds the sign-in client, the default shared preferences and the
 * account and player cached from the last successful silent sign-in. The "linked" flag in
 * preferences records the user's choice. The cached account and player record whether a session is
 * live. doByAccountState combines the two: it reports unlinked, reuses a live session, or starts
 * signInSilently and routes its outcome to the caller's DoIfCallback.
 */
package com.lanralia.app.solitari.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lanralia.app.solitari.activities.AppActivity;

public class GooglePlayServicesApi {

    private static final String TAG = GooglePlayServicesApi.class.getSimpleName();

    /**
     * Preference key for the linked flag; only linkGoogleAccount and unlinkGoogleAccount write it,
     * and a missing value reads as false.
     */
    private static final String GOOGLE_ACCOUNT_LINKED = "google_account_linked";

    /**
     * Every static method reaches state through getInstance, so they all share one client,
     * preference store, account and player.
     */
    private static GooglePlayServicesApi instance = null;

    private final GoogleSignInClient googleSignInClient;
    private final SharedPreferences pref;

    /**
     * Set only by signInSilently's success handlers; no method here sets them back to null, so
     * they keep the last successful values.
     */
    private GoogleSignInAccount googleSignInAccount;
    private Player player;

    /**
     * Synchronized so concurrent first calls build a single instance; the context matters only on
     * that first call and later contexts are ignored.
     */
    private static synchronized GooglePlayServicesApi getInstance(Context context) {
        if (instance == null) {
            instance = new GooglePlayServicesApi(context);
        }
        return instance;
    }

    private GooglePlayServicesApi(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Games sign-in defaults plus one extra OAuth scope; a silently restored account must
        // already carry the same grants for silentSignIn to succeed.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();

        googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);

    }

    public static GoogleSignInClient getClient(Context context) {
        return getInstance(context).googleSignInClient;
    }

    /**
     * Null until a silent sign-in has succeeded in this process.
     */
    public static GoogleSignInAccount getGoogleAccount(Context context) {
        return getInstance(context).googleSignInAccount;
    }

    /**
     * Null when no player has been loaded yet, for example when the player lookup after sign-in
     * failed.
     */
    public static String getGoogleGamesPlayerID(Context context) {
        Player player = getInstance(context).player;
        return (player != null) ? player.getPlayerId() : null;
    }

    public static Player getGoogleGamesPlayer(Context context) {
        return getInstance(context).player;
    }

    /**
     * All three checks must pass. For example, if sign-in succeeded but the player lookup failed,
     * the account is cached but player is null, so this returns false.
     */
    public static boolean isClientConnected(Context context) {
        final GooglePlayServicesApi i = getInstance(context);
        return i.googleSignInAccount != null
                && i.player != null
                && GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Two chained async stages: silent sign-in, then the current Games player. The success
     * listener fires only after both stages finish, and a failure in either stage goes to the same
     * failure listener; either listener may be null.
     */
    public static void signInSilently(final Context context, final com.google.android.gms.tasks.OnSuccessListener<GoogleSignInAccount> onLoginSuccessListener, final com.google.android.gms.tasks.OnFailureListener onLoginFailureListener) {
        final GooglePlayServicesApi i = getInstance(context);
        Log.i(TAG, "Silent SignIn");
        i.googleSignInClient.silentSignIn()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<GoogleSignInAccount>() {

                    @Override
                    public void onSuccess(GoogleSignInAccount account) {
                        Log.i(TAG, "Silent SignIn SUCCESS");
                        // Stored before the player query, so the account stays cached even if that
                        // query fails.
                        i.googleSignInAccount = account;
                        Games.getPlayersClient(context, account)
                                .getCurrentPlayer()
                                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Player>() {

                                    @Override
                                    public void onSuccess(Player player) {

                                        // The player is cached before the caller is notified, so
                                        // isClientConnected can already be true inside
                                        // onLoginSuccessListener.
                                        i.player = player;
                                        if (onLoginSuccessListener != null) {
                                            onLoginSuccessListener.onSuccess(i.googleSignInAccount);
                                        }
                                    }
                                })
                                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {

                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e(TAG, "GetPlayer FAILED", e);
                                        if (onLoginFailureListener != null) {
                                            onLoginFailureListener.onFailure(e);
                                        }
                                    }
                                });
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Silent SignIn FAILED", e);
                        if (onLoginFailureListener != null) {
                            onLoginFailureListener.onFailure(e);
                        }
                    }
                });
    }

    /**
     * commit writes synchronously, so the flag is on disk when this returns; it records intent
     * only and neither signs in nor out.
     */
    public static void linkGoogleAccount(Context context) {
        SharedPreferences.Editor edit = getInstance(context).pref.edit();
        edit.putBoolean(GOOGLE_ACCOUNT_LINKED, Boolean.TRUE);
        edit.commit();
    }

    public static void unlinkGoogleAccount(Context context) {
        SharedPreferences.Editor edit = getInstance(context).pref.edit();
        edit.putBoolean(GOOGLE_ACCOUNT_LINKED, Boolean.FALSE);
        edit.commit();
    }

    public static boolean isGoogleAccountLinked(Context context) {
        // Reads the stored flag and defaults to false.
        return getInstance(context).pref.getBoolean(GOOGLE_ACCOUNT_LINKED, false);
    }

    public static boolean isGoogleAccountLinkedAndClientConnected(Context context) {
        return isGoogleAccountLinked(context) && isClientConnected(context);
    }

    /**
     * This is the state in which doByAccountState falls through to a silent sign-in.
     */
    public static boolean isGoogleAccountLinkedButClientDisconnected(Context context) {
        return isGoogleAccountLinked(context) && !isClientConnected(context);
    }

    /*
     Calls the callback matching the account state, signing in silently when linked but not connected.
    */
    public static void doByAccountState(AppActivity appActivity, final DoIfCallback doIfCallback) {
        // The linked flag is checked before the session, so an unlinked user gets doIfUnlinked
        // even when a session is live.
        if (!isGoogleAccountLinked(appActivity)) {
            doIfCallback.doIfUnlinked();
        } else if (isClientConnected(appActivity)) {
            // The account cached here is non-null, because isClientConnected required it.
            doIfCallback.doIfLinked(getGoogleAccount(appActivity));
        } else {
            // In this branch the callback runs asynchronously, after both sign-in stages, instead
            // of before doByAccountState returns.
            GooglePlayServicesApi.signInSilently(appActivity,
                    new OnSuccessListener<GoogleSignInAccount>() {
                        @Override
                        public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                            doIfCallback.doIfLinked(googleSignInAccount);
                        }
                    },

                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            doIfCallback.doIfSignInError(e);
                        }
                    });
        }
    }

    /**
     * Every doByAccountState call ends in one of these three methods: the first two may run
     * synchronously, and the last two may arrive from sign-in task listeners.
     */
    public interface DoIfCallback {
        void doIfUnlinked();

        void doIfLinked(GoogleSignInAccount googleSignInAccount);

        void doIfSignInError(Exception e);
    }

}
