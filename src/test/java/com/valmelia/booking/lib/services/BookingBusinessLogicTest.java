/*
 * Tests the passenger and stop checks of BookingBusinessLogic, which report failures as a
 * BookingException whose code list names each failing rule. codesOf runs a check, returns those
 * codes, and fails the test when nothing is thrown. The boolean second argument of
 * validatePassenger turns the passport check on: an empty passport is rejected with 1043 only when
 * true is passed. Several failures come back together in one list, in a fixed order.
 */
package com.valmelia.booking.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valmelia.booking.AppTest;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Passenger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BookingBusinessLogicTest extends AppTest {

    /**
     * Builds the Passenger through setters only, so a null passport simply leaves that field
     * unset.
     */
    private static Passenger passenger(String name, String phone, String email, String passport) {
        Passenger passenger = new Passenger();
        passenger.setFullName(name);
        passenger.setPhone(phone);
        passenger.setEmail(email);
        passenger.setPassport(passport);
        return passenger;
    }

    /**
     * The return null after fail is never reached, because fail throws; it is there only because
     * the method must return on every path.
     */
    private static List<Integer> codesOf(Runnable check) {
        try {
            check.run();
        } catch (BookingException e) {
            return e.getCodes();
        }
        fail("no validation error");
        return null;
    }

    @Test
    public void aGoodPassengerPasses() throws Exception {
        // The test passes as long as nothing is thrown, with a null passport and the passport
        // check off.
        BookingBusinessLogic.validatePassenger(passenger("Jane Smith", "+447911123456", "jane@example.com", null), false);
    }

    @Test
    public void eachBadPassengerFieldHasItsCode() {
        assertEquals(Collections.singletonList(1005), codesOf(() -> BookingBusinessLogic.validatePassenger(
                passenger("Jane Smith", "+447911123456", "not-an-email", null), false)));
        assertEquals(Collections.singletonList(1006), codesOf(() -> BookingBusinessLogic.validatePassenger(
                passenger("Jane Smith", "12", "jane@example.com", null), false)));
        // The same passenger with an empty passport fails only because true switches the passport
        // check on.
        assertEquals(Collections.singletonList(1043), codesOf(() -> BookingBusinessLogic.validatePassenger(
                passenger("Jane Smith", "+447911123456", "jane@example.com", ""), true)));
        // a bad name and phone give the combined code first, then each field's
        assertEquals(Arrays.asList(1047, 1006, 1007), codesOf(() -> BookingBusinessLogic.validatePassenger(
                passenger("", "12", "jane@example.com", null), false)));
    }

    @Test
    public void aBookingNeedsAPickupAndADrop() {
        // A null stop list fails both checks, and the codes come in pickup-then-drop order: 1001,
        // then 1002.
        assertEquals(Arrays.asList(1001, 1002), codesOf(() -> BookingBusinessLogic.validateBookingStops(null)));
        // stop is a helper inherited from AppTest.
        BookingStop pickup = stop(
                BookingStop.StopType.PICKUP, "1 Baker Street", 51.52, -0.15);
        // A list that holds only a pickup still lacks a drop, so only 1002 is left.
        assertEquals(Collections.singletonList(1002), codesOf(() -> BookingBusinessLogic.validateBookingStops(
                Collections.singletonList(pickup))));
    }
}
