/*
 * Turns map positions into a readable address and returns the chosen address to the view.
 * Positions from onLocationChanged go into a subject, and observeLocation resolves them through
 * Google reverse geocoding or the booking backend, then shows the text on the main thread. The
 * stream, onPlaceSelected and onAddressEntered all change one shared Address, which
 * onAddressEntered and onDone hand back. observeLocation sets confirmMode, and onFirstViewAttach
 * reads it, so observeLocation must run before the first view attaches or the view is told false.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.AddressPlace
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.ReverseGeocoderHelper
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.RemoteConfig
import com.valmelia.booking.lib.utils.Coordinates
import com.valmelia.booking.lib.utils.format.BookingFormatter
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.resources.StringResourceIds
import com.arellomobile.mvp.MvpPresenter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AddressGeocodingPresenter : MvpPresenter<AddressGeocodingView>() {

    /**
     * Being a BehaviorSubject, it replays the latest position to the subscription made in
     * observeLocation, so a position sent before that call is still resolved.
     */
    private val locationSubject = BehaviorSubject.create<Coordinates?>()
    private var confirmMode: Boolean = false
    /**
     * One mutable address is reused for every lookup and passed by reference inside AddressPlace.
     */
    private val address = Address()

    /**
     * mapDragDelay must be non-null or the !! throws; with a 500 ms delay and positions at 0, 100
     * and 200 ms, only the 200 ms position passes, at 700 ms.
     */
    fun observeLocation(wsClient: WsClient, remoteConfig: RemoteConfig, confirmMode: Boolean) {
        this.confirmMode = confirmMode

        // Only map positions that really moved away from the current address are resolved
        val observable = locationSubject.debounce(remoteConfig.mapDragDelay!!, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .filter { it != null && address.isDifferentLocation(it) }
            .doOnNext {
                // Coordinates go into the shared address before the lookup, so the resolved text
                // matches them and the next isDifferentLocation check compares against this
                // position.
                viewState.showProgress()
                viewState.hideWarning()

                if (it != null) {
                    address.longitude = it.longitude
                    address.latitude = it.latitude
                }
            }

        val observableAddress: Observable<Address>

        // Reverse geocoding runs either on the Google geocoder or on the booking backend
        if (AppConfig.getInstance().isGoogleGeocoding) {

            observableAddress = observable
                .switchMap {
                    // switchMap drops an unfinished lookup when a newer position arrives, so only
                    // the latest position's address reaches the view.
                    ReverseGeocoderHelper.get().geocodeGoogleAsObservable(it!!.latitude, it.longitude)
                        .subscribeOn(Schedulers.io())
                }
                .map { currentAddress ->
                    if (currentAddress == null) {
                        // The thrown error goes to handleError and ends this subscription.
                        throw RuntimeException("No google currentAddress")
                    } else {
                        address.address = currentAddress.getAddressLine(0)
                        // Only this branch sets the source; the backend branch keeps the previous
                        // one.
                        address.source = "REVERSE_GEOCODING"
                        address
                    }
                }
        } else {
            observableAddress = observable
                .switchMap { wsClient.findAddressByPointAsObservable(it!!.latitude, it.longitude).subscribeOn(Schedulers.io()) }
                .map { action ->
                    address.address = action.address
                    address
                }
        }


        observableAddress
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it != null) {
                        viewState.setAvailable()
                        viewState.setAddressText(it.address)
                        viewState.hideProgress()
                    } else {
                        handleError(BookingException(BookingFormatter.string(StringResourceIds.addressNotFound)))
                    }

                },
                { handleError(BookingException(it)) })
    }

    /**
     * Clears the address text, stops progress and reports the error both through showError and as
     * a resolved warning message.
     */
    private fun handleError(e: BookingException) {
        viewState.setAddressText("")
        viewState.hideProgress()
        viewState.showError(e)
        viewState.showWarning(ErrorMessageResolver().getErrorMessage(e), true)
    }

    fun onMapIdle() {
        if (confirmMode) {
            viewState.showConfirmMarker()
        }
    }

    fun onLocationChanged(location: Coordinates?) {
        locationSubject.onNext(location)
    }

    fun onAddressEntered(address: String?) {
        if (address.isNullOrBlank()) {
            return
        }

        // A manually changed address text is marked as entered by the user
        if (address != this.address.address) {
            this.address.source = "USER"
        }

        this.address.address = address
        // The AddressPlace carries the coordinates from the last lookup or selection.
        viewState.returnPlace(AddressPlace(this.address))
    }

    fun onPlaceSelected(place: Place?) {
        if (place == null) {
            return
        }

        address.source = place.source
        address.address = place.description
        address.latitude = place.latitude
        address.longitude = place.longitude
        viewState.setAddressText(place.description)
        viewState.showLocation(place.latitude, place.longitude)

        address.source = place.source
        address.address = place.description
        address.latitude = place.latitude
        address.longitude = place.longitude
        viewState.setAddressText(place.description)
        viewState.showLocation(place.latitude, place.longitude)
    }

    fun onDone() {
        if (confirmMode) {
            // Confirm mode returns only the text; otherwise the full address with coordinates and
            // source is returned.
            viewState.returnAddress(address.address)
        } else {
            viewState.returnPlace(AddressPlace(this.address))
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setConfirmMode(confirmMode)
    }

}
