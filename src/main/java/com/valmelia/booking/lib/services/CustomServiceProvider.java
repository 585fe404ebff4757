package com.valmelia.booking.lib.services;

import android.app.Application;

import com.google.inject.Inject;
import com.google.inject.Provider;

/* Does very little except keep a copy of the requested serviceName and app instance.
   Custom service providers should override get() and return the instance at that point. */

public class CustomServiceProvider<T> implements Provider<T> {

    protected String serviceName;

    /**
     * Field-injected after construction, so this is still null inside the constructor.
     */
    @Inject
    protected Application app;

    public CustomServiceProvider(String name) {
        super();
        serviceName = name;
    }

    /**
     * Always null here; subclasses must override this to supply the instance.
     */
    @Override
    public T get() {
        return null;
    }
}
