/*
 * Presenter for the favorites list. It reads personal and account favorites from the
 * SpecialAddressProvider on an IO thread and hands both lists to the view on the main thread.
 * Removal calls the web service first and then the provider, shows progress while both run, and
 * reloads the list on success. attachDependencies must run before any public method, since both
 * fields start out null.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.ui.adapters.NavSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unchecked")
public class FavoritesPresenter extends MvpPresenter<FavoritesView> {
    private static final String logTag = "h0";
    private SpecialAddressProvider addressProvider;
    private WsClient wsClient;

    /**
     * Keys the two lists by NavSection in a raw map. renderFavorites reads them back with
     * unchecked casts, so the keys and list types here must stay in step with it.
     */
    private Map collectFavorites() {
        final Map favorites = new HashMap<NavSection, List<SpecialAddress>>();
        favorites.put(NavSection.favorites, addressProvider.getPersonalFavorites());
        favorites.put(NavSection.account, addressProvider.getAccountFavorites());

        return favorites;
    }

    private void renderFavorites(final Map favorites) {
        getViewState().showFavorites((List<SpecialAddress>) favorites.get(NavSection.favorites), (List<SpecialAddress>) favorites.get(NavSection.account));
    }

    /**
     * The server response is ignored. The emitted Integer comes from
     * addressProvider.deleteFavorite and is passed on to onFavoriteRemoved.
     */
    private Observable<Integer> deleteFavoriteOnServer(final Place favorite, final WsResponse response) {
        return addressProvider.deleteFavorite(favorite);
    }

    /**
     * Runs only after both deletions succeed. Progress is hidden before the reload starts, and the
     * reload shows no progress of its own.
     */
    private void onFavoriteRemoved(final Integer profile) {
        getViewState().hideFavoriteProgress();

        loadFavorites();
    }

    private void onRemoveFailed(final Throwable exception) {
        getViewState().hideFavoriteProgress();

        getViewState().showError(new BookingException(exception));
    }

    public void attachDependencies(final SpecialAddressProvider addressProvider,
                                   final WsClient
            wsClient) {
        this.addressProvider = addressProvider;
        this.wsClient = wsClient;
    }

    public void loadFavorites() {
        // Load errors are only logged, so the view gets neither an error nor a progress change.
        Observable.fromCallable(() -> collectFavorites())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorites -> renderFavorites(favorites), error -> ApplicationLog.d(logTag, "Error on load " +
                        "favorites", error));
    }

    public void removeFavorite(final Place favorite) {
        // The web service call gets a new Address that carries only the favorite's remote id.
        final Address address = new Address();
        address.setRemoteId(favorite.getRemoteId());

        getViewState().showFavoriteProgress();

        wsClient.deleteFavourite(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> deleteFavoriteOnServer(favorite, response))
                .subscribe(id -> onFavoriteRemoved(id), error -> onRemoveFailed(error));
    }

    public void onRetry() {
        loadFavorites();
    }

    public void onRefresh() {
        loadFavorites();
    }
}
