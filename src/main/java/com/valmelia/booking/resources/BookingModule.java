/*
 * Guice module that binds three interfaces to the app's implementations, so injecting AuthService,
 * MoneyBackService or NavigationManager gives EchoAuthService, MoneyBackServiceImpl or
 * IntentFactory.
 */
package com.valmelia.booking.resources;

import com.google.inject.AbstractModule;
import com.valmelia.booking.lib.network.AuthService;
import com.valmelia.booking.lib.network.EchoAuthService;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.MoneyBackServiceImpl;

/**
 * The app's own bindings, laid over GuiceIntegrationModule by Injector.init.
 */
public class BookingModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AuthService.class).to(EchoAuthService.class);
        bind(MoneyBackService.class).to(MoneyBackServiceImpl.class);
        // The binding compiles only while IntentFactory implements NavigationManager.
        bind(NavigationManager.class).to(IntentFactory.class);
    }
}
