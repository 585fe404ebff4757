/*
 * Push notification kinds, parsed from the message's type field by exact constant name.
 */
package com.valmelia.booking.lib.services.push;

/**
 * Kind of a push notification, sent in the message's "notificationType" field under the
 * constant's name.
 */
public enum NotificationType {
    ACCEPTED_TO_PARTNER,
    CANCELLED,
    ALLOCATED_TO_PARTNER,
    ALLOCATED_TO_DRIVER,
    ACCEPTED_TO_DRIVER,
    DRIVER_IS_ARRIVED,
    PARTNER_IS_ARRIVED,
    FLIGHT_CHANGES,
    COA,
    COMPLETED,
    PRE_AUTHORIZED_DECLINED,
    DECLINED;

    /**
     * Null for a missing or unknown name.
     */
    public static NotificationType fromString(String name) {
        // Unlike valueOf, which throws on null or an unknown name, this returns null, so callers
        // must handle a missing kind.
        if (name == null) {
            return null;
        }
        for (NotificationType type : values()) {
            // Matching is case-sensitive, so "cancelled" gives null.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
