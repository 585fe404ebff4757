/*
 * Stands between AddressGeocodingPresenter and the activity. Each view call becomes a command
 * object and is queued through mViewCommands, then run on every attached view. The queue is
 * replayed to a view that attaches later. Each command's strategy decides what the queue keeps.
 * AddToEndSingleStrategy keeps only the newest command of its class, so a recreated activity
 * regains its latest UI state. OneExecutionStateStrategy drops a command once it has run, so
 * one-off actions such as finishing the screen are not repeated.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;

/**
 * Keeps the AddressGeocodingView calls as commands and forwards each to the attached views.
 */
public class AddressGeocodingViewState extends MvpViewState<AddressGeocodingView> implements AddressGeocodingView {

    @Override
    public void setConfirmMode(boolean confirmMode) {
        // Every method below follows the same order: build the command, queue it with beforeApply,
        // run it on each attached view, then call afterApply.
        SetConfirmModeCommand command = new SetConfirmModeCommand(confirmMode);
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so the command stays queued
        // and reaches the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.setConfirmMode(confirmMode);
        }
        // afterApply lets the command's strategy remove it from the queue once it has run; a
        // one-execution command is dropped here.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showConfirmMarker() {
        ShowConfirmMarkerCommand command = new ShowConfirmMarkerCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.showConfirmMarker();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAvailable() {
        SetAvailableCommand command = new SetAvailableCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.setAvailable();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAddressText(String address) {
        // A null address is stored and forwarded as it is.
        SetAddressTextCommand command = new SetAddressTextCommand(address);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.setAddressText(address);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showLocation(Double latitude, Double longitude) {
        // A one-execution command: it is queued until some view runs it, then dropped, so a
        // recreated activity does not animate the camera again.
        ShowLocationCommand command = new ShowLocationCommand(latitude, longitude);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.showLocation(latitude, longitude);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String message, boolean canContact) {
        // canContact is stored in the command and replayed along with the message.
        ShowWarningCommand command = new ShowWarningCommand(message, canContact);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.showWarning(message, canContact);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideWarning() {
        HideWarningCommand command = new HideWarningCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.hideWarning();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void returnPlace(Place place) {
        // Queued until it runs once, so a place chosen while no view is attached still reaches the
        // next view and is not delivered twice.
        ReturnPlaceCommand command = new ReturnPlaceCommand(place);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.returnPlace(place);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void returnAddress(String address) {
        // Same one-execution handling as returnPlace, for the confirm-mode text result.
        ReturnAddressCommand command = new ReturnAddressCommand(address);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.returnAddress(address);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress are separate classes, so each keeps its own latest entry.
        // Example: the calls show, hide, show leave hide then show in the queue, and replaying
        // them ends in the loading state.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // A one-execution command, so a recreated view does not show the error again.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddressGeocodingView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    public class SetConfirmModeCommand extends ViewCommand<AddressGeocodingView> {
        public final boolean confirmMode;

        SetConfirmModeCommand(boolean confirmMode) {
            // Example: setConfirmMode(true) followed by setConfirmMode(false) leaves only the
            // false command in the queue.
            super("setConfirmMode", AddToEndSingleStrategy.class);
            this.confirmMode = confirmMode;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.setConfirmMode(confirmMode);
        }
    }

    public class ShowConfirmMarkerCommand extends ViewCommand<AddressGeocodingView> {

        ShowConfirmMarkerCommand() {
            super("showConfirmMarker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.showConfirmMarker();
        }
    }

    public class SetAvailableCommand extends ViewCommand<AddressGeocodingView> {

        SetAvailableCommand() {
            super("setAvailable", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.setAvailable();
        }
    }

    public class SetAddressTextCommand extends ViewCommand<AddressGeocodingView> {
        public final String address;

        SetAddressTextCommand(String address) {
            super("setAddressText", AddToEndSingleStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.setAddressText(address);
        }
    }

    public class ShowLocationCommand extends ViewCommand<AddressGeocodingView> {
        public final Double latitude;
        public final Double longitude;

        ShowLocationCommand(Double latitude, Double longitude) {
            // The only stored-state command that takes two values; both may be null and are passed
            // through unchanged.
            super("showLocation", OneExecutionStateStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.showLocation(latitude, longitude);
        }
    }

    public class ShowWarningCommand extends ViewCommand<AddressGeocodingView> {
        public final String message;
        public final boolean canContact;

        ShowWarningCommand(String message, boolean canContact) {
            // Replacing an earlier ShowWarningCommand means only the latest message is replayed.
            super("showWarning", AddToEndSingleStrategy.class);
            this.message = message;
            this.canContact = canContact;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.showWarning(message, canContact);
        }
    }

    public class HideWarningCommand extends ViewCommand<AddressGeocodingView> {

        HideWarningCommand() {
            // Because its class differs from ShowWarningCommand, a hide does not remove a queued
            // show; the replay order decides which state wins.
            super("hideWarning", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.hideWarning();
        }
    }

    public class ReturnPlaceCommand extends ViewCommand<AddressGeocodingView> {
        public final Place place;

        ReturnPlaceCommand(Place place) {
            super("returnPlace", OneExecutionStateStrategy.class);
            this.place = place;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.returnPlace(place);
        }
    }

    public class ReturnAddressCommand extends ViewCommand<AddressGeocodingView> {
        public final String address;

        ReturnAddressCommand(String address) {
            super("returnAddress", OneExecutionStateStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.returnAddress(address);
        }
    }

    public class ShowProgressCommand extends ViewCommand<AddressGeocodingView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AddressGeocodingView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AddressGeocodingView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            // Holds the exception itself until a view receives it.
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(AddressGeocodingView mvpView) {
            mvpView.showError(exception);
        }
    }
}
