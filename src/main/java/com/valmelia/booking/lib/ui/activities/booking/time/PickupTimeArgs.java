/*
 * Carries the pickup time screen's options in one Bundle: a caller chains Builder setters, build
 * wraps the Bundle, and the receiving screen rebuilds the args from it and reads them through the
 * getters. No key is required; a missing key reads as false, 0 or null, so a screen opened without
 * arguments gets every mode off. Some getters derive a value instead of reading one key, such as
 * the flight check and the capacity check.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.os.Bundle;

import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.Calendar;

/**
 * What the pickup time screen is opened with. It travels as a Bundle: toBundle writes it and the
 * Bundle constructor reads it back.
 */
public class PickupTimeArgs {

    /**
     * Keys of the Bundle; each one is written by exactly one Builder method.
     */
    private static final String KEY_PICKUP_MODE = "pickup_mode";
    private static final String KEY_STOP = "stop";
    private static final String KEY_HOLD_OFF = "hold_off";
    private static final String KEY_AIRPORT = "airport";
    private static final String KEY_TIME = "time";
    private static final String KEY_SHOW_ASAP = "show_asap";
    private static final String KEY_DATE = "date";
    private static final String KEY_SHOW_TIME = "show_time";
    private static final String KEY_LINKED = "linked";
    private static final String KEY_SHOW_FLIGHT = "show_flight";
    private static final String KEY_FLIGHT_NUMBER = "flight_number";
    private static final String KEY_FLIGHT_DELAY = "flight_delay";
    private static final String KEY_START_DATE = "start_date";
    private static final String KEY_END_DATE = "end_date";

    /**
     * Never null, because the constructor puts an empty Bundle in place of null.
     */
    private final Bundle bundle;

    public PickupTimeArgs(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public static Builder builder() {
        return new Builder();
    }

    public Bundle toBundle() {
        // Returns a copy, so keys a caller adds to the result do not reach this object; the copy
        // is shallow, so the stop Parcelable is the same object.
        return new Bundle(bundle);
    }

    /**
     * The pickup screen's own flow shows the pickup point on a map under a see-through toolbar.
     */
    public boolean isMapEnabled() {
        return bundle.getBoolean(KEY_PICKUP_MODE);
    }

    public boolean hasOverlayToolbar() {
        // Reads the same pickup_mode flag as isMapEnabled, so the two always agree.
        return bundle.getBoolean(KEY_PICKUP_MODE);
    }

    public BookingStop getStop() {
        // Null when no stop was set; getDepartureAirport checks for that.
        return bundle.getParcelable(KEY_STOP);
    }

    /**
     * Minutes from now before the earliest pickup time.
     */
    public int getLeadTimeMinutes() {
        // 0 when holdOff was never called.
        return bundle.getInt(KEY_HOLD_OFF);
    }

    /**
     * Flight mode is asked for by an airport pickup, a shown flight section or a linked flight.
     */
    public boolean isFlightCheckRequested() {
        // One flag is enough: airport(true) alone gives true, and with all three unset the result
        // is false.
        return bundle.getBoolean(KEY_AIRPORT) || bundle.getBoolean(KEY_SHOW_FLIGHT) || bundle.getBoolean(KEY_LINKED);
    }

    public boolean isPrebookAllowed() {
        // Reads the flag written by showAsap; false when it is unset.
        return bundle.getBoolean(KEY_SHOW_ASAP);
    }

    public BookingDate getBookingDate() {
        // Written by date or by its alias selectedDate; whichever is called later wins.
        return bundle.getParcelable(KEY_DATE);
    }

    public Calendar getMinDate() {
        // Stored as a Serializable by startDate and cast back here; null when unset.
        return (Calendar) bundle.getSerializable(KEY_START_DATE);
    }

    public Calendar getMaxDate() {
        return (Calendar) bundle.getSerializable(KEY_END_DATE);
    }

    /**
     * The id the capacity check is asked for; 0 when none was given.
     */
    public long getBookingId() {
        return bundle.getLong(KEY_TIME);
    }

    public boolean isCapacityCheckEnabled() {
        // Reads the same key as getBookingId: time(42) gives true, while time(0) or no call at all
        // gives false.
        return bundle.getLong(KEY_TIME) != 0;
    }

    public String getDepartureAirport() {
        BookingStop stop = getStop();
        // Null when there is no stop; otherwise whatever the stop reports.
        return stop != null ? stop.getDepartureAirport() : null;
    }

    public int getFlightDelay() {
        return bundle.getInt(KEY_FLIGHT_DELAY);
    }

    public static class Builder {
        /**
         * Each setter puts one key and returns this for chaining; a setter called twice keeps its
         * last value.
         */
        private final Bundle bundle = new Bundle();

        public Builder pickupMode(boolean pickupMode) {
            bundle.putBoolean(KEY_PICKUP_MODE, pickupMode);
            return this;
        }

        public Builder stop(BookingStop stop) {
            bundle.putParcelable(KEY_STOP, stop);
            return this;
        }

        public Builder holdOff(int minutes) {
            bundle.putInt(KEY_HOLD_OFF, minutes);
            return this;
        }

        public Builder airport(boolean airport) {
            bundle.putBoolean(KEY_AIRPORT, airport);
            return this;
        }

        /**
         * getBookingId reads this value back, and a nonzero value turns on isCapacityCheckEnabled.
         */
        public Builder time(long time) {
            bundle.putLong(KEY_TIME, time);
            return this;
        }

        public Builder showAsap(boolean showAsap) {
            bundle.putBoolean(KEY_SHOW_ASAP, showAsap);
            return this;
        }

        public Builder date(BookingDate date) {
            bundle.putParcelable(KEY_DATE, date);
            return this;
        }

        public Builder selectedDate(BookingDate date) {
            // Only forwards to date.
            return date(date);
        }

        public Builder showTime(boolean showTime) {
            bundle.putBoolean(KEY_SHOW_TIME, showTime);
            return this;
        }

        public Builder linked(boolean linked) {
            bundle.putBoolean(KEY_LINKED, linked);
            return this;
        }

        public Builder showFlight(boolean showFlight) {
            bundle.putBoolean(KEY_SHOW_FLIGHT, showFlight);
            return this;
        }

        public Builder flightNumber(String flightNumber) {
            bundle.putString(KEY_FLIGHT_NUMBER, flightNumber);
            return this;
        }

        public Builder flightDelay(int flightDelay) {
            bundle.putInt(KEY_FLIGHT_DELAY, flightDelay);
            return this;
        }

        public Builder startDate(Calendar startDate) {
            bundle.putSerializable(KEY_START_DATE, startDate);
            return this;
        }

        public Builder endDate(Calendar endDate) {
            bundle.putSerializable(KEY_END_DATE, endDate);
            return this;
        }

        public PickupTimeArgs build() {
            // The constructor keeps this Bundle itself; toBundle is where a copy is made.
            return new PickupTimeArgs(bundle);
        }
    }
}
