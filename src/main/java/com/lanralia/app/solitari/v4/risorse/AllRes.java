/*
 * Prepares the app's shared resources in one call: it loads preferences first, then sounds, then
 * obtains the Risorse and SolitariManager instances from the given context.
 */
package com.lanralia.app.solitari.v4.risorse;

import android.content.Context;

import com.lanralia.app.solitari.Risorse;
import com.lanralia.app.solitari.SolitariManager;

public class AllRes {

    private AllRes() {
    }

    public static void loadAll(Context context){
        Pref.caricaPrefs(context);
        Suoni.caricaSuoni(context);
        Risorse.getIstanza(context);
        SolitariManager.getInstance(context);
    }
}
