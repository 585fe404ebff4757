/*
 * View contract for the favorites screen: it receives the personal and account favorite lists
 * together, errors wrapped in BookingException, and paired show and hide progress calls.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

import java.util.List;

public interface FavoritesView extends MvpView {

    public void showFavorites(final List<SpecialAddress> favorites, final List<SpecialAddress> accountFavorites);

    public void showError(BookingException exception);

    public void showFavoriteProgress();

    public void hideFavoriteProgress();

}
