/*
 * A varargs callback; the caller and the implementer must agree on the order and types of the
 * arguments.
 */
package com.valmelia.booking.lib.utils;

/**
 * A callback taking any arguments.
 */
public interface ArgsCallback {

    void call(Object... args);
}
