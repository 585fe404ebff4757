/*
 * An item that KeyedRegistry stores and finds by its key.
 */
package com.valmelia.booking.lib.utils.registry;

public interface Keyed {

    String getKey();
}
