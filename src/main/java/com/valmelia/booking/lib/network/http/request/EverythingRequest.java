/*
 * Builds a single request body that asks for any mix of account data. The constructor is private,
 * so instances come only from Builder. Each builder method writes straight into one held instance
 * and returns the builder for chaining, and build hands back that same instance. Yes/no parts are
 * Boolean flags that the builder only ever sets to TRUE. List parts hold a paging request object,
 * and anything never touched stays null. The static create methods supply first-page, sorted list
 * requests to pass to the matching request methods.
 */
package com.valmelia.booking.lib.network.http.request;

import com.valmelia.booking.lib.model.LoginDetails;

/**
 * One request for any set of account data. A flag set to true or a list request present asks for
 * that part; parts not asked for are left out of the body and of the answer.
 */
public class EverythingRequest {

    /**
     * Credentials sent with the request. This is the only field with a setter on the built object,
     * so it can still be replaced after build.
     */
    private LoginDetails authInfo;
    /**
     * These flags stay null unless the builder sets them; no code here ever sets one to FALSE.
     */
    private Boolean profile;
    private Boolean services;
    private Boolean bookingSettings;
    private Boolean mops;
    private Boolean jobRatingQuestions;
    private Boolean jobExtras;
    /**
     * For list parts, null means the part is not asked for, and a paging request object means it
     * is asked for with that page and sort.
     */
    private BookingRequest bookings;
    private WsRequest addresses;
    private WsRequest specialAddresses;
    private WsRequest accountAddresses;
    private WsRequest referenceTypes;

    /**
     * Private, so Builder is the only way to create an instance.
     */
    private EverythingRequest() {
    }

    public LoginDetails getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(LoginDetails authInfo) {
        this.authInfo = authInfo;
    }

    public BookingRequest getBookingRequest() {
        return bookings;
    }

    /**
     * True whenever a reference-type paging request was set, whatever its page or sort.
     */
    public boolean isReferenceTypeRequested() {
        return referenceTypes != null;
    }

    public static class Builder {

        /**
         * The single instance that every builder call writes into. Because build returns it rather
         * than a copy, builder calls made after build still change the request already returned.
         */
        private final EverythingRequest request = new EverythingRequest();

        /**
         * Current bookings, starting at page 0 and sorted by date ascending with status CURRENT.
         * Each call returns a new object, so changing one never affects another.
         */
        public static BookingRequest createBookingRequest() {
            BookingRequest bookingRequest = new BookingRequest(0, WsRequest.SortField.DATE, WsRequest.SortType.ASC);
            bookingRequest.setStatus(BookingRequest.StatusField.CURRENT);
            return bookingRequest;
        }

        /**
         * The same as createBookingRequest except for the sort direction and the status: date
         * descending with status HISTORY, so the newest bookings come first.
         */
        public static BookingRequest createBookingHistoryRequest() {
            BookingRequest bookingRequest = new BookingRequest(0, WsRequest.SortField.DATE, WsRequest.SortType.DESC);
            bookingRequest.setStatus(BookingRequest.StatusField.HISTORY);
            return bookingRequest;
        }

        /**
         * Addresses, special addresses and reference types all start at page 0, sorted by name
         * ascending. Each call builds its own WsRequest.
         */
        public static WsRequest createAddressesRequest() {
            return new WsRequest(0, WsRequest.SortField.NAME, WsRequest.SortType.ASC);
        }

        public static WsRequest createSpecialAddressesRequest() {
            return new WsRequest(0, WsRequest.SortField.NAME, WsRequest.SortType.ASC);
        }

        public static WsRequest createReferenceTypeRequest() {
            return new WsRequest(0, WsRequest.SortField.NAME, WsRequest.SortType.ASC);
        }

        /**
         * Passing null clears credentials that were already set.
         */
        public Builder authenticationInfo(LoginDetails authInfo) {
            request.authInfo = authInfo;
            return this;
        }

        /**
         * Setting a flag twice leaves it TRUE, so repeated calls are harmless.
         */
        public Builder requestProfile() {
            request.profile = Boolean.TRUE;
            return this;
        }

        public Builder requestServices() {
            request.services = Boolean.TRUE;
            return this;
        }

        public Builder requestBookingSettings() {
            request.bookingSettings = Boolean.TRUE;
            return this;
        }

        public Builder requestMops() {
            request.mops = Boolean.TRUE;
            return this;
        }

        public Builder requestJobRatingQuestions() {
            request.jobRatingQuestions = Boolean.TRUE;
            return this;
        }

        public Builder requestExtras() {
            request.jobExtras = Boolean.TRUE;
            return this;
        }

        /**
         * Passing null withdraws the bookings part. For the usual first page, pass the result of
         * createBookingRequest or createBookingHistoryRequest.
         */
        public Builder requestBookings(BookingRequest bookings) {
            request.bookings = bookings;
            return this;
        }

        public Builder requestAddresses(WsRequest addresses) {
            request.addresses = addresses;
            return this;
        }

        public Builder requestSpecialAddresses(WsRequest specialAddresses) {
            request.specialAddresses = specialAddresses;
            return this;
        }

        /**
         * There is no factory for account addresses; createAddressesRequest gives the same page 0,
         * name-ascending start.
         */
        public Builder requestAccountAddresses(WsRequest accountAddresses) {
            request.accountAddresses = accountAddresses;
            return this;
        }

        public Builder requestReferenceTypes(WsRequest referenceTypes) {
            request.referenceTypes = referenceTypes;
            return this;
        }

        /**
         * May be called more than once; every call returns the same object.
         */
        public EverythingRequest build() {
            return request;
        }
    }
}
