/*
 * Identity predicate on Boolean values, shared through the one INSTANCE since the constructor is
 * private; loadWhenReady uses it to drop false readiness results.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import rx.functions.Func1;

/**
 * Lets only {@code true} values pass.
 */
public final class BooleanFilter implements Func1<Boolean, Boolean> {

    public static final BooleanFilter INSTANCE = new BooleanFilter();

    private BooleanFilter() {
    }

    @Override
    public Boolean call(Boolean aBoolean) {
        return aBoolean;
    }
}
