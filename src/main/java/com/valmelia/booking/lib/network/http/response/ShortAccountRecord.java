/*
 * Response record with one public, mutable field, accountName.
 */
package com.valmelia.booking.lib.network.http.response;

public class ShortAccountRecord {
    public String accountName;
}
