package com.valmelia.booking.lib.model;

/**
 * Marks a model kept on the device (database or preferences).
 */
public interface Persistable {
}
