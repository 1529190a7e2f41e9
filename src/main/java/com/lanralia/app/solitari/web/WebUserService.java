/*
 * Reads web-user values from the private SharedPreferences file "WEB_USER_PREF" through a lazily
 * created singleton. getInstance builds it once from the first caller's context and keeps that
 * preferences handle.
 */
package com.lanralia.app.solitari.web;

import android.content.Context;
import android.content.SharedPreferences;

public class WebUserService {

    public static final String NO_ADV_ID_STRING = "00000000-0000-0000-0000-000000000000";
    private static final String TAG = "WebUserService";
    private static final String WEB_USER_PREFERENCES_NAME = "WEB_USER_PREF";
    private static final String ADV_ID_PREF_NAME = "ADV_ID";
    private static final String TRIAL_EXPIRED_PREF_NAME = "TRIAL_EXPIRED";
    private static final String UUID_PREF_NAME = "UUID";
    private static WebUserService instance;
    private final SharedPreferences preferences;

    private WebUserService(Context context) {
        this.preferences = context.getSharedPreferences(WEB_USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

    }


    /**
     * Returns the ADV_ID value when one is stored and otherwise falls back to the UUID value. For
     * example, if only UUID is stored as "abc", the result is "abc"; if neither key is stored, it
     * returns null.
     */
    public String getBackwardCompatibilityAdvId() {
        final String uuidExMarket = preferences.getString(UUID_PREF_NAME, null);
        return preferences.getString(ADV_ID_PREF_NAME, uuidExMarket);
    }


    /**
     * The synchronized keyword ensures concurrent first calls open the preferences only once.
     */
    public static synchronized WebUserService getInstance(Context context) {
        if (instance == null) {
            instance = new WebUserService(context);
        }
        return instance;
    }
}
