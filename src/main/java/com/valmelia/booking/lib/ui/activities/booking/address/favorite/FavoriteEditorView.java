/*
 * Lists the field updates, navigations, dialogs and result hand-back of the favourite editor
 * screen. FavoriteViewState queues each call: field and note state replays to a re-created screen,
 * while navigations, dialogs and results run only once.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.resources.view.BaseView;

/**
 * The favourite editor screen as FavoriteAddressPresenter drives it.
 */
public interface FavoriteEditorView extends BaseView {

    void setName(String name);

    void setNameEnabled(boolean enabled);

    void showNote(String text);

    void hideNote();

    void showTitle(String title);

    void openMapSelection(LatLng latLng);

    void openSearch();

    void setSaveEnabled(boolean enabled);

    void setNameFocus(boolean focusable);

    void hideLoading();

    void openInput(String text);

    void showCloseDialog();

    void cancel();

    /**
     * Passes the finished address back; its command runs once and is then dropped from the queue.
     */
    void returnAddress(SpecialAddress selectedAddress);

    void showExceptionDialog(BookingException exception);
}
