package com.lanralia.app.solitari;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A device starts the app in a new process; Robolectric runs every test in one JVM. Before each
 * test's application, the process lifecycle gets back the state of a new process: no activity
 * counted, no observer, not yet initialised.
 */
public class NuovoProcesso implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        LifecycleOwner processo = ProcessLifecycleOwner.get();
        // A new process has counted no started or resumed activity and counts pause and stop as
        // already sent; leftovers from the previous test would make the first screen of this test
        // look like a return.
        ReflectionHelpers.setField(processo, "mStartedCounter", 0);
        ReflectionHelpers.setField(processo, "mResumedCounter", 0);
        ReflectionHelpers.setField(processo, "mPauseSent", true);
        ReflectionHelpers.setField(processo, "mStopSent", true);
        // A new registry drops the observers added by earlier tests and starts again from
        // INITIALIZED.
        ReflectionHelpers.setField(processo, "mRegistry", new LifecycleRegistry(processo));
        // Cleared so that the dispatcher sets itself up again when avvia creates the provider.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "androidx.lifecycle.LifecycleDispatcher"), "sInitialized", new AtomicBoolean());
    }

    /**
     * What a device has done before the first screen and Robolectric leaves undone: the provider
     * of lifecycle-process that the manifest declares is created (it starts the process
     * lifecycle), and the device has its ANDROID_ID.
     */
    public static void avvia(Context context) {
        // Stored before any screen reads the device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e0a1d3e4f");
        // Acquiring the client is what creates the provider; it is closed at once because only
        // that creation is needed.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".lifecycle-process").close();
    }
}
