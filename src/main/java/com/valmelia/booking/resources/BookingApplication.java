/*
 * Wires the app together at process start. It sets up the settings, the formatter, logging and the
 * Guice injector in dependency order, then the geocoding and location helpers, then the business
 * services taken from the injector. createInjectorModule hands BookingModule to the base class.
 */
package com.valmelia.booking.resources;

import android.text.format.DateFormat;

import com.google.inject.Module;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.log.DefaultLogger;
import com.valmelia.booking.lib.log.NoOpLogger;
import com.valmelia.booking.lib.network.ReverseGeocoderHelper;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location.BLocationServiceWrapper;
import com.valmelia.booking.lib.services.location2.RxLocationHelperImpl;
import com.valmelia.booking.lib.services.push.WipeService;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;

import roboguice.RoboGuice;

/**
 * The app's Application class (named in the manifest). Its onCreate runs the one-time set-up of
 * the static helpers, in the order they read each other: settings, formatter, log, injector, then
 * the services taken from the injector.
 */
public class BookingApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // AppConfig.getInstance returns null until this line, so it runs before every other set-up
        // step.
        AppConfig.init(this);

        BookingFormatterHolder.setFormatterClass(BookingFormatter.class);
        // Passes true, meaning 12-hour display, when the device isn't set to 24-hour time.
        BookingFormatter.init(getResources(), !DateFormat.is24HourFormat(this));

        // Debug builds log through DefaultLogger; other builds are given NoOpLogger.
        ApplicationLog.initialize(this, isDebugBuild() ? new DefaultLogger() : new NoOpLogger());

        // No annotation processor runs in this build, so RoboGuice injects by reflection.
        RoboGuice.setUseAnnotationDatabases(false);
        // Every inject call below needs the injector this creates, so the service steps must stay
        // after it.
        Injector.init(this);

        ReverseGeocoderHelper.init(this);
        BLocationServiceWrapper.init(this);
        RxLocationHelperImpl.init(this);

        Injector injector = Injector.getInstance();
        // BookingBusinessLogic gets the injected LoginManager and BookingPropertiesProvider
        // through its static init.
        BookingBusinessLogic.init(injector.inject(LoginManager.class), injector.inject(BookingPropertiesProvider.class));
        injector.inject(RemoteConfig.class).init(this);
        // checkAndWipe is called on every process start, after the other services are in place.
        injector.inject(WipeService.class).checkAndWipe();
    }

    @Override
    public Module createInjectorModule() {
        return new BookingModule();
    }
}
