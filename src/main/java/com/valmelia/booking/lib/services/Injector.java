/*
 * Keeps one app-wide handle to the RoboGuice injector: init builds the injector once at startup,
 * and inject looks up instances from it afterwards.
 */
package com.valmelia.booking.lib.services;

import android.app.Application;
import android.content.Context;

import com.google.inject.Module;
import com.valmelia.booking.resources.BaseApplication;

import roboguice.RoboGuice;

public class Injector {

    private Context application;

    private Injector(Application application) {
        this.application = application;
    }

    private static Injector instance;

    /**
     * Returns null until init has run.
     */
    public static Injector getInstance() {
        return instance;
    }

    /**
     * A second call throws IllegalStateException. Bindings from the app's createInjectorModule
     * replace any matching bindings from GuiceIntegrationModule.
     */
    public static void init(BaseApplication baseApplication) {
        if (instance != null) {
            throw new IllegalStateException();
        }
        instance = new Injector(baseApplication);
        Module injector = com.google.inject.util.Modules.override(new GuiceIntegrationModule(baseApplication))
                .with(baseApplication.createInjectorModule());
        RoboGuice.getOrCreateBaseApplicationInjector(baseApplication, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(baseApplication), injector);
    }

    /**
     * Looks up the injector that RoboGuice keeps for the application context stored by init.
     */
    public <T> T inject(Class<T> tClass) {
        return RoboGuice.getInjector(application).getInstance(tClass);
    }
}
