/*
 * Keeps the state that init hands it and, on the first view attach, starts two independent loads
 * that report through the AddressView view state. The stored lists are read on an io thread and
 * delivered on the main thread in one batch, after which the stop's current address is marked.
 * Nearby places come from the search strategy, and a failure there quietly becomes an empty list.
 * Only the nearby subscription is held, and onDestroy cancels it.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.nearby.NearbySearchStrategy;
import com.valmelia.booking.lib.ui.adapters.NavSection;
import com.valmelia.booking.lib.utils.Coordinates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the places an address can be picked from: favourites, recent addresses, airports and
 * stations from the local store, and places near the given point.
 */
public class AddressPresenter extends MvpPresenter<AddressView> {

    private SpecialAddressProvider addressProvider;
    private NearbySearchStrategy nearbySearch;
    private BookingStop stop;
    private boolean pickup;
    private Coordinates location;
    /**
     * Held so that onDestroy can stop nearby results from arriving after the presenter is gone.
     */
    private Subscription nearbySubscription;

    /**
     * Must run before the view is first attached, which starts the loading.
     */
    public void init(SpecialAddressProvider addressProvider, NearbySearchStrategy nearbySearch, BookingStop stop,
                     boolean pickup, Coordinates location) {
        this.addressProvider = addressProvider;
        this.nearbySearch = nearbySearch;
        this.stop = stop;
        this.pickup = pickup;
        this.location = location;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Sent before any list, so the nearby section's visibility is set before its places can
        // arrive.
        getViewState().buildViews(pickup);
        loadAddresses();
        loadNearby();
    }

    private void loadAddresses() {
        getViewState().showProgress();
        // fromCallable runs readAddresses on an io thread; any exception it throws reaches the
        // error handler, which ends the progress and shows the error.
        Observable.fromCallable(this::readAddresses)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAddresses, throwable -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(throwable));
                });
    }

    private StoredAddresses readAddresses() {
        StoredAddresses addresses = new StoredAddresses();
        // Copied into a new list so that adding the account favourites leaves the provider's list
        // as it was; personal favourites come first.
        addresses.favorites = new ArrayList<>(addressProvider.getPersonalFavorites());
        addresses.favorites.addAll(addressProvider.getAccountFavorites());
        addresses.recents = addressProvider.getRecentAddresses();
        Map<NavSection, List<SpecialAddress>> meetingPlaces = addressProvider.getMeetingPlaces();
        // A map without an airports or stations key gives an empty section rather than null.
        addresses.airports = listOrEmpty(meetingPlaces.get(NavSection.airports));
        addresses.stations = listOrEmpty(meetingPlaces.get(NavSection.stations));
        return addresses;
    }

    private static List<SpecialAddress> listOrEmpty(List<SpecialAddress> list) {
        return list != null ? list : Collections.<SpecialAddress>emptyList();
    }

    private void showAddresses(StoredAddresses addresses) {
        getViewState().hideProgress();
        getViewState().showFavorites(addresses.favorites, addresses.recents);
        getViewState().showAirports(addresses.airports);
        getViewState().showStations(addresses.stations);

        // The address the edited stop already has is marked, when it is one of the listed ones.
        SpecialAddress current = findCurrent(addresses);
        if (current != null) {
            getViewState().selectAddress(current);
        }
    }

    private SpecialAddress findCurrent(StoredAddresses addresses) {
        if (stop == null || stop.getLatitude() == null || stop.getLongitude() == null) {
            return null;
        }
        List<SpecialAddress> all = new ArrayList<>(addresses.favorites);
        all.addAll(addresses.recents);
        all.addAll(addresses.airports);
        all.addAll(addresses.stations);
        for (SpecialAddress address : all) {
            // Coordinates must match exactly through equals. The first hit in the order
            // favourites, recents, airports, stations wins, and nearby places are never searched.
            if (stop.getLatitude().equals(address.getLatitude()) && stop.getLongitude().equals(address.getLongitude())) {
                return address;
            }
        }
        return null;
    }

    /**
     * Nearby places are offered for a pickup only, around the given point.
     */
    private void loadNearby() {
        // Nothing is loaded for a drop-off, without a centre point or without a strategy, so the
        // nearby section then stays empty.
        if (!pickup || location == null || nearbySearch == null) {
            return;
        }
        // The strategy's result is a pair whose second element is the place list; on error an
        // empty list is shown instead, with no error message. No subscribeOn is set, so the
        // strategy's own observable decides where the work runs.
        nearbySubscription = nearbySearch.get(new LocationRequest(location.getLatitude(), location.getLongitude()))
                .map(result -> result.second)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(places -> getViewState().showNearby(places), throwable -> getViewState().showNearby(Collections.<Place>emptyList()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nearbySubscription != null) {
            nearbySubscription.unsubscribe();
        }
    }

    private static class StoredAddresses {
        List<SpecialAddress> favorites;
        List<SpecialAddress> recents;
        List<SpecialAddress> airports;
        List<SpecialAddress> stations;
    }
}
