/*
 * Drives a favorite-address editor that starts either from an existing Place (editing) or from
 * only an alias (new favorite). It tracks the selected place and the notes, and enables Save only
 * when they differ from the original. Saving runs an Rx chain. For a new favorite it first rejects
 * an alias that already exists. It then sends the address to the server through WsClient, stores
 * the returned remote id, saves the favorite locally through SpecialAddressProvider and returns
 * the address to the view. inject must be called before the view first attaches, because
 * onFirstViewAttach reads configuration and saving uses the other two fields.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite

import com.arellomobile.mvp.MvpPresenter
import com.google.android.gms.maps.model.LatLng
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.core.R
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.CommunicationException
import com.valmelia.booking.lib.log.EventLog
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.model.SpecialAddress
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.SpecialAddressProvider
import com.valmelia.booking.lib.utils.BundleBuilder
import com.valmelia.booking.lib.utils.format.BookingFormatter as StringResources
import org.apache.commons.lang3.StringUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class FavoriteAddressPresenter : MvpPresenter<FavoriteEditorView>() {

	private lateinit var wsClient: WsClient
	private lateinit var specialAddressProvider: SpecialAddressProvider
	private lateinit var configuration: AppConfig

	private var originalPlace: Place? = null
	private var currentPlace: Place? = null

	private var alias: String? = null
	private var notes: String? = null
	private var remoteId: Long? = null
	/**
	 * Stays 0 unless the edited place is a SpecialAddress.
	 */
	private var localId: Long = 0

	/**
	 * Set only by applyPlace; when true, the duplicate-alias check in saveFavourite is skipped.
	 */
	private var isEditing = false
	/**
	 * When true, picking an address saves right away instead of waiting for the Save button.
	 */
	private var saveAliasOnSelect = false

	fun inject(wsClient: WsClient, specialAddressProvider: SpecialAddressProvider, configuration: AppConfig) {
		this.wsClient = wsClient
		this.specialAddressProvider = specialAddressProvider
		this.configuration = configuration
	}

	fun restoreState(alias: String?, place: Place?, isNewFavorite: Boolean) {
		if (place != null)
			applyPlace(place)
		else
			applyAlias(alias, isNewFavorite)
	}

	private fun applyPlace(place: Place) {
		isEditing = true

		originalPlace = place
		currentPlace = place

		alias = place.alias
		remoteId = place.remoteId
		localId = if (place is SpecialAddress) place.localId else 0

		// The alias comes straight from the place here. The name field is left enabled, unlike in
		// applyAlias.
		viewState.setName(alias)
		place.addressReference?.notes?.let {
			notes = it
			viewState.showNote(it)
		}

		viewState.showTitle(place.addressReference.address)
	}

	private fun applyAlias(alias: String?, isNewFavorite: Boolean) {
		this.alias = alias

		if (StringUtils.isNotBlank(alias)) {
			viewState.setName(alias)
			// A preset alias locks the name field; the map or search opens at once so the user can
			// pick the address.
			viewState.setNameEnabled(false)
			updateMap()
			saveAliasOnSelect = !isNewFavorite
		}
	}

	private fun hasChanges(): Boolean {
		return notesChanged() || addressChanged()
	}

	/**
	 * With no original place and no notes, null equals null, so this counts as unchanged.
	 */
	private fun notesChanged() = originalPlace?.addressReference?.notes != notes

	private fun addressChanged(): Boolean {
		val originalAddress = originalPlace?.addressReference
		val newAddress = currentPlace?.addressReference
		// Covers both being null and the same object being reselected.
		if (originalAddress === newAddress) return false

		// The original is known to differ here, so losing the address counts as a change.
		newAddress ?: return true

		// Example: same address text but latitude 51.5 versus 51.6 makes this true.
		if (originalAddress?.address != newAddress.address) return true
		if (originalAddress?.latitude != newAddress.latitude) return true
		if (originalAddress?.longitude != newAddress.longitude) return true

		return false
	}

	private fun isValid(): Boolean {
		// Hiding the loading indicator is a side effect of every validity check.
		viewState.hideLoading()

		return (currentPlace != null) && StringUtils.isNotBlank(alias)
	}

	private fun updateMap() {
		// With a place already selected the map opens at its coordinates; otherwise address search
		// opens.
		currentPlace?.let {
			viewState.openMapSelection(LatLng(it.latitude, it.longitude))
		} ?: viewState.openSearch()
	}

	override fun onFirstViewAttach() {
		super.onFirstViewAttach()

		viewState.setSaveEnabled(hasChanges())
		viewState.setNameFocus(configuration.isFavoriteNameEnabled)
	}

	fun onMapReady() {
		updateMap()
	}

	fun restoreNotes() {
		viewState.openInput(notes)
	}

	fun onAliasChanged(name: String) {
		alias = name
		viewState.setSaveEnabled(isValid())
	}

	fun onNotesChanged(notes: String?) {
		// Blank notes are stored as null so they compare equal to an original with no notes.
		if (notes.isNullOrBlank()) {
			this.notes = null
			viewState.hideNote()
		} else {
			this.notes = notes
			viewState.showNote(notes)
		}
		viewState.setSaveEnabled(hasChanges())
	}

	fun onAddressSelected(place: Place) {
		currentPlace = place

		val valid = hasChanges()

		viewState.showTitle(place.description)
		viewState.setSaveEnabled(valid)

		// Example: with alias "Home" preset for an existing favorite, choosing a new address saves
		// without a Save tap.
		if (valid && isValid() && saveAliasOnSelect)
			onSaveClicked(alias)
	}

	fun onSaveClicked(alias: String?) {
		currentPlace ?: return

		if (hasChanges()) {
			// When this warning is on and an existing favorite is being edited, a confirmation
			// dialog is shown instead; onSaveAlias performs the save afterwards.
			val disableErrorOnClose = configuration.isEditNotesWarningEnabled
			if (disableErrorOnClose && originalPlace != null) {
				viewState.showCloseDialog()
			} else
				saveFavourite(alias)

		} else
			viewState.cancel()
	}

	fun onCancelClicked() {
		viewState.cancel()
	}

	fun onSaveAlias(alias: String?) {
		saveFavourite(alias)
	}

	private fun saveFavourite(alias: String?) {
		// onSaveClicked returns early when currentPlace is null.
		val address = currentPlace!!.addressReference

		Observable
				.fromCallable {
					// The check runs inside the stream, so the thrown exception reaches the error
					// handler rather than the caller.
					if (!isEditing && specialAddressProvider.containsFavorite(alias)) {
						throw BookingException(StringResources.getFormattedString(R.string.favorite_exists_error, alias))
					}
					null
				}
				.flatMap {
					// These changes are made directly on the selected place's address object
					// before the request is sent.
					address.alias = StringUtils.capitalize(alias)
					address.setRemoteId(remoteId)
					address.notes = notes

					// Progress appears only when the request is subscribed, and the network call
					// runs on the io scheduler.
					wsClient.updateFavouriteAsObservable(address)
							.doOnSubscribe({ viewState.showProgress() })
							.subscribeOn(Schedulers.io())
				}
				.map(RemoteIdMapper(address))
				.flatMap { specialAddressProvider.saveFavorite(it, localId) }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ address ->
					viewState.hideProgress()
					viewState.returnAddress(address)

					// The match ignores case, so "HOME" produces "setHome" when the home label is
					// "Home".
					val name = when {
						alias.equals(StringResources.getString(R.string.favorite_home), true) -> "setHome"
						alias.equals(StringResources.getString(R.string.favorite_work), true) -> "setWork"
						else -> "setNewFavourite"
					}

					EventLog.logEvent(name,
							BundleBuilder()
									.putString("name", alias)
									.putString("address", currentPlace?.description ?: "")
									.getParams())
				}, { e ->
					viewState.hideProgress()
					// Network failures get their own dialog; every other error is wrapped and
					// shown as a general error.
					if (e is CommunicationException && e.isNetworkError) {
						viewState.showExceptionDialog(e)
					} else {
						viewState.showError(BookingException(e))
					}
				})
	}

	/**
	 * Writes the parsed id onto the given address object and returns that same object.
	 */
	private class RemoteIdMapper(private val address: Address) : Func1<String, Address> {
		override fun call(s: String): Address {
			address.setRemoteId(s.toLong())
			return address
		}
	}
}
