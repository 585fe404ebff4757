/*
 * Pairs a local number with its Country and prints both as one dialable string.
 */
package com.valmelia.booking.lib.model;

public class PhoneNumber {

    private String number;
    private Country country;

    public PhoneNumber(String number, Country country) {
        this.number = number;
        this.country = country;
    }

    public Country getCountry() {
        return country;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The country must be non-null; dial code "+1 268" and number "123" give "+1268123".
     */
    @Override
    public String toString() {
        return country.getDialCodeWithoutSpaces() + number;
    }

}
