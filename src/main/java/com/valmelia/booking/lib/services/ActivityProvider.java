/*
 * Turns a fully qualified class name, given at construction, into a Class object each time get()
 * is called; Class.forName runs on every call, and an unknown name is logged and yields null.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Provider;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;

public class ActivityProvider implements Provider<Class> {

    private static final String TAG = StringHelper.classNameOf(ActivityProvider.class);

    private String name;

    public ActivityProvider(String name) {
        this.name = name;
    }

    @Override
    public Class get() {
        Class activityClass = null;
        try {
            activityClass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            ApplicationLog.error(TAG, e);
        }
        return activityClass;
    }
}
