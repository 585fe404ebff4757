/*
 * Base Application that tracks whether the app has gone to the background with a main-thread
 * Handler. startBackgroundTimer schedules a task that sets inBackground after a delay, and
 * stopBackgroundTimer cancels it and clears the flag. Subclasses supply the injector module, and
 * the sync processor comes from the Injector on each call.
 */
package com.valmelia.booking.resources;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Module;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.sync.SyncProcessor;

/**
 * Base of the app's Application class. The subclass supplies the Guice module that goes over the
 * shared one. Screens start the background timer when they pause and stop it when one resumes;
 * inBackground turns true once no screen has resumed for BACKGROUND_DELAY.
 */
public abstract class BaseApplication extends Application {

    private static final long BACKGROUND_DELAY = 2000;

    public boolean inBackground;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted to the main looper, so inBackground is only written on the main thread.
     */
    private final Runnable backgroundTask = () -> inBackground = true;

    /**
     * The app's own bindings; they override the shared module's.
     */
    public abstract Module createInjectorModule();

    public void startBackgroundTimer() {
        // Removing first keeps at most one pending task, so a second pause restarts the 2000 ms
        // delay instead of adding another task.
        handler.removeCallbacks(backgroundTask);
        handler.postDelayed(backgroundTask, BACKGROUND_DELAY);
    }

    public void stopBackgroundTimer() {
        handler.removeCallbacks(backgroundTask);
        inBackground = false;
    }

    public SyncProcessor getSyncProcessor() {
        return Injector.getInstance().inject(SyncProcessor.class);
    }

    public boolean isDebugBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
