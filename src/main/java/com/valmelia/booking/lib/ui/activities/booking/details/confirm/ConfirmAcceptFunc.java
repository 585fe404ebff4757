/*
 * Stateless Func2 shared through INSTANCE: it casts the first argument to c_2 and hands it, with
 * the second argument as Void, to ConfirmBookingFragment.access$3400, then returns the same c_2
 * object.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.google.android.gms.maps.c_2;

import rx.functions.Func2;

public final class ConfirmAcceptFunc implements Func2 {
    public static final ConfirmAcceptFunc INSTANCE = new ConfirmAcceptFunc();

    private ConfirmAcceptFunc() {
    }

    @Override
    public final Object call(Object mapObject, Object event) {
        c_2 map = (c_2) mapObject;
        ConfirmBookingFragment.access$3400(map, (Void) event);
        return map;
    }
}
