/*
 * Holds an account's data as mapped by Gson SerializedName keys: addresses, bookings, extras,
 * rating questions, reference types, services and profile, plus two lists marked with
 * ModelAnnotations.FieldOption. It satisfies RemoteEntity with fixed ids and setters that do
 * nothing, so it carries no identity of its own. Services arrive in two lists, which callers read
 * merged through getAllServices, or through getServicesOrNull when an empty result should become
 * null. Getters hand out the lists as held, and setters replace them whole.
 */
package com.valmelia.booking.lib.model;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.ModelAnnotations;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountData implements RemoteEntity {

    /**
     * Read only through getNewestBookingTimestamp; no setter here assigns it, and it stays 0 until
     * a value is read in.
     */
    @SerializedName("timestampOfNewestBooking")
    private long newestBookingTimestamp;

    @SerializedName("addresses")
    private List<SpecialAddress> addresses;

    @SerializedName("specialAddresses")
    private List<SpecialAddress> specialAddresses;

    @SerializedName("accountAddresses")
    private List<SpecialAddress> accountAddresses;

    @SerializedName("bookings")
    private List<Booking> bookings;

    @SerializedName("jobExtras")
    private List<BookingExtra> jobExtras;

    /**
     * Marked with ModelAnnotations.FieldOption instead of SerializedName, as bookingSettings is;
     * it has a setter but no getter here.
     */
    @ModelAnnotations.FieldOption(name = "accountMops")
    private List<PaymentType> accountMops;

    @SerializedName("jobRatingQuestions")
    private List<RatingQuestionType> jobRatingQuestions;

    @SerializedName("referenceTypes")
    private List<ReferenceType> referenceTypes;

    @SerializedName("accountServices")
    private List<BookingService> accountServices;

    @SerializedName("contactServices")
    private List<BookingService> contactServices;

    @SerializedName("profile")
    private Customer profile;

    @ModelAnnotations.FieldOption(name = "bookingSettings")
    private List<BookingProperty> bookingSettings;

    public List<SpecialAddress> getAccountAddresses() {
        return accountAddresses;
    }

    public List<SpecialAddress> getAddresses() {
        return addresses;
    }

    public List<Booking> getBookings() {
        return bookings;
    }

    public Customer getProfile() {
        return profile;
    }

    public List<BookingExtra> getJobExtras() {
        return jobExtras;
    }

    public List<RatingQuestionType> getJobRatingQuestions() {
        return jobRatingQuestions;
    }

    public List<ReferenceType> getReferenceTypes() {
        return referenceTypes;
    }

    /**
     * The RemoteEntity ids are fixed at local id 0 and remote id 0L, whatever data has been read
     * in.
     */
    @Override
    public long getLocalId() {
        return 0;
    }

    @Override
    public Long getRemoteId() {
        return 0L;
    }

    /**
     * Both setters ignore their argument, so getLocalId and getRemoteId keep returning 0 after any
     * set call.
     */
    @Override
    public void setLocalId(long localId) {

    }

    @Override
    public void setAccountId(int accountId) {

    }

    /**
     * Builds a new list on each call, with the account services first and then the contact
     * services; a null list is skipped instead of failing. Example: two account services and null
     * contact services give a two-element list, and both null give an empty list, never null.
     * Changes to the returned list do not reach the fields.
     */
    public List<BookingService> getAllServices() {
        List<BookingService> bookingServices = new ArrayList<>();
        if (accountServices != null) {
            bookingServices.addAll(accountServices);
        }

        if (contactServices != null) {
            bookingServices.addAll(contactServices);
        }

        return bookingServices;
    }

    public List<BookingService> getServicesOrNull() {
        // Calls getAllServices twice, building two separate lists, and returns the second when the
        // first is not empty, else null. So two account services give that list, while both lists
        // null or empty give null.
        return CollectionUtils.isNotEmpty(getAllServices()) ? getAllServices() : null;
    }

    public List<BookingProperty> getBookingSettings() {
        return bookingSettings;
    }

    public List<SpecialAddress> getSpecialAddresses() {
        return specialAddresses;
    }

    public long getNewestBookingTimestamp() {
        return newestBookingTimestamp;
    }

    public void setAccountAddresses(List<SpecialAddress> accountAddresses) {
        this.accountAddresses = accountAddresses;
    }


    public void setAddresses(List<SpecialAddress> addresses) {
        this.addresses = addresses;
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

    public void setJobExtras(List<BookingExtra> jobExtras) {
        this.jobExtras = jobExtras;
    }

    public void setAccountMops(List<PaymentType> accountMops) {
        this.accountMops = accountMops;
    }

    public void setJobRatingQuestions(List<RatingQuestionType> jobRatingQuestions) {
        this.jobRatingQuestions = jobRatingQuestions;
    }

    public void setReferenceTypes(List<ReferenceType> referenceTypes) {
        this.referenceTypes = referenceTypes;
    }

    public void setAccountServices(List<BookingService> accountServices) {
        this.accountServices = accountServices;
    }

    public void setBookingSettings(List<BookingProperty> bookingSettings) {
        this.bookingSettings = bookingSettings;
    }

    public void setSpecialAddresses(List<SpecialAddress> specialAddresses) {
        this.specialAddresses = specialAddresses;
    }
}
