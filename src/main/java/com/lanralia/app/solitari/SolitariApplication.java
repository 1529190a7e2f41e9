/*
 * Sets up the process: it observes the whole-app lifecycle through ProcessLifecycleOwner and
 * per-activity events through registered callbacks, and it exposes mode flags.
 */
package com.lanralia.app.solitari;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

public class SolitariApplication extends MultiDexApplication implements DefaultLifecycleObserver {

    @Override
    public void onCreate(){
        super.onCreate();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SolitariApplicationLifecycleObserver(SolitariApplication.this));

        registerActivityLifecycleCallbacks(new SolitariActivityLifecycleObserver(this));
    }

    /* APP Methods */
    public static boolean isInOnlineMode(){
        // Both checks return false as shown, so this returns true.
        return !isInDebugMode() && !isInTestMode();
    }

    public static boolean isInDebugMode(){
        return false;
    }

    public static boolean isInTestMode(){
        return false;
    }
}
