/*
 * Drives the pickup screen for one booking. `init` supplies the dependencies. `attachBooking` sets
 * the booking, loads the active services, triggers `loadAndSend` on the money-back service and
 * shows or hides the pickup-later option. Picker addresses are kept in `place`. Choosing a pickup,
 * a pickup time or a drop adds stops to the booking and moves on to address picking or booking
 * details, passing along the response time received through the listener. `onPause` and `onResume`
 * recentre the map when the screen was away longer than `offsetTime` minutes.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickupScreenPresenter extends MvpPresenter<PickupScreenView> implements OnBookingCreateListener, OnResponseTimeReceiveListener {

    private static final String TAG = "PickupScreenPresenter";

    private Booking booking;
    private Place place;
    private CreditCardManager creditCardManager;
    private ResponseTimeRange responseTimeRange;
    private BookingDatabaseHelper dataBaseHelper;
    private BookingPropertiesProvider propertiesProvider;
    private MoneyBackService moneyBackService;

    /**
     * Minutes away after which `onResume` recentres the map; the default is 60 and can be changed
     * with `setOffsetTime`.
     */
    private int offsetTime = 60;
    private Date lastTimeOnPause;

    private void loadBookingServices() {
        // The DAO query runs on the io scheduler and the list reaches the view on the main thread.
        // A failure is only logged, so the view keeps whatever services it last showed.
        Observable.fromCallable(() -> {
            List<BookingService> services = ((BookingServiceDao) dataBaseHelper.getDao(BookingService.class)).queryActiveServices();
            // The active services are reordered by `sortServicesWithDefault` before they are
            // shown.
            BookingBusinessLogic.sortServicesWithDefault(services);
            return services;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(services -> getViewState().showBookingServices(services), throwable -> {
                    ApplicationLog.logError(PickupScreenFragment.class.getName(), throwable.getMessage(), throwable);
                });
    }

    private void openAddressPick(boolean pickupSelected) {
        // Before a booking is attached, navigation is skipped and only a log message is written.
        if (booking != null) {
            getViewState().openAddressPick(booking, pickupSelected);
        } else {
            ApplicationLog.logMessage(TAG, "ECHO-16462");
        }
    }

    /**
     * Also called from `onBookingCreated`, so every new booking reloads the services and runs
     * `loadAndSend` again.
     */
    public void attachBooking(Booking booking) {
        this.booking = booking;
        loadBookingServices();
        moneyBackService.loadAndSend();
        getViewState().setPickupLaterVisible(propertiesProvider.isPickupLaterEnabled());
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Must run before `attachBooking`, which uses `moneyBackService` and `propertiesProvider`.
     */
    public void init(BookingDatabaseHelper dataBaseHelper, BookingPropertiesProvider propertiesProvider, CreditCardManager creditCardManager, MoneyBackService moneyBackService) {
        this.dataBaseHelper = dataBaseHelper;
        this.propertiesProvider = propertiesProvider;
        this.creditCardManager = creditCardManager;
        this.moneyBackService = moneyBackService;
    }

    public void onAddressReceived(Place place) {
        // Only stores the place; unlike `onAddressSelected`, it neither moves the picker nor
        // changes the address text.
        this.place = place;
    }

    public void onAddressSelected(Place place) {
        this.place = place;
        getViewState().movePickerToLocation(place.getLatitude(), place.getLongitude());
        // Falls back to the address details when the address is null, empty or whitespace.
        String addressText = org.apache.commons.lang3.StringUtils.defaultIfBlank(place.getAddressReference().getAddress(), place.getAddressReference().getDetails());
        getViewState().setAddressText(addressText);
    }

    @Override
    public void onBookingCreated(Booking newBooking) {
        attachBooking(newBooking);
    }

    public void onDropSelected(Place place) {
        // Needs an attached booking. The method of payment is invalidated after the drop stop is
        // added, and `responseTimeRange` may still be null here.
        BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.DROP);
        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, creditCardManager);
        getViewState().openBookingDetails(booking, responseTimeRange);
    }

    public void onPause() {
        lastTimeOnPause = Calendar.getInstance().getTime();
    }

    public void onPickupLater(Place place) {
        this.place = place;
        // Passes 0 when no response time has arrived yet; needs an attached booking with a service
        // record.
        getViewState().setPickupTime(responseTimeRange != null ? responseTimeRange.getResponseTime() : 0, booking.getServiceRecord().getRemoteId());
    }

    public void onPickupSelected(Place place) {
        // A place already stored from the picker wins over the argument, which is used only when
        // nothing is stored. If both are null, nothing happens.
        place = this.place != null ? this.place : place;

        if (place != null) {
            BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.PICKUP);
            // Resets the date type to ASAP, replacing any time set earlier through pickup later.
            booking.getBookingDate().setType(BookingDate.Type.ASAP);
            openAddressPick(true);
        }
    }

    public void onPickupTimeSet(BookingDate bookingDate, int holdOffTime, boolean isAddFlight, String flightNumber, BookingStop stop) {
        BookingStop newStop;

        // A given stop is added through `addStopToBooking`; without one, a new pickup stop is
        // built from the stored `place`.
        if (stop != null) {
            newStop = BookingBusinessLogic.addStopToBooking(booking, BookingStop.StopType.PICKUP, 0L, stop);
        } else {
            newStop = BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.PICKUP);
        }

        booking.setBookingDate(bookingDate);

        // For a flight, both the scheduled landing date and the scheduled arrival date are set to
        // the booking date.
        if (isAddFlight) {
            newStop.setFlightNumber(flightNumber);
            newStop.setHoldOffTime(holdOffTime);

            newStop.setScheduledLandingDate(bookingDate.getDate());
            newStop.setScheduledArrivalDate(bookingDate.getDate());
        }

        openAddressPick(true);
    }

    public void onReceiveServicesUpdate() {
        loadBookingServices();
    }

    @Override
    public void onResponseTimeReceived(ResponseTimeRange time) {
        responseTimeRange = time;
    }

    public void onResume() {
        // No pause recorded yet means nothing happens. Example with `offsetTime` 60: paused at
        // 10:00, resuming at 11:01 is after 11:00 and recentres the map, while resuming at 10:59
        // does not.
        if (lastTimeOnPause != null) {
            Calendar calendar = Calendar.getInstance();
            // The current time is read before the calendar is reused to hold pause time plus
            // offset.
            Date nowDate = calendar.getTime();
            calendar.setTime(lastTimeOnPause);
            calendar.add(Calendar.MINUTE, offsetTime);
            if (nowDate.after(calendar.getTime())) {
                getViewState().moveToCurrentLocation(true);
            }
        }
    }

    public void onSearch() {
        openAddressPick(false);
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }
}
