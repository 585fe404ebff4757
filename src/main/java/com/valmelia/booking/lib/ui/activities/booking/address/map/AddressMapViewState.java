package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every method follows the same order. It builds a command and hands it to mViewCommands.b before
 * checking for views. It then applies the command to each attached view, and only after that hands
 * it to mViewCommands.a.
 */
public class AddressMapViewState extends d.a.a.l.a<AddressMapView> implements AddressMapView {

    @Override
    public void showAddress(String address) {
        ShowAddressCommand command = new ShowAddressCommand(address);
        mViewCommands.b(command);
        // With no attached view, only mViewCommands.b has run for this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showAddress(address);
        }

        // Reached only after every attached view has been updated.
        mViewCommands.a(command);
    }

    @Override
    public void showStopsNumber(int stopOrder) {
        ShowStopsNumberCommand command = new ShowStopsNumberCommand(stopOrder);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showStopsNumber(stopOrder);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException throwable) {
        ShowErrorCommand command = new ShowErrorCommand(throwable);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showError(throwable);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showResponseTime(Integer responseTime) {
        ShowResponseTimeCommand command = new ShowResponseTimeCommand(responseTime);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showResponseTime(responseTime);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setAvailable(boolean available) {
        SetAvailableCommand command = new SetAvailableCommand(available);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.setAvailable(available);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showWarning(String message, boolean canContact) {
        ShowWarningCommand command = new ShowWarningCommand(message, canContact);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showWarning(message, canContact);
        }

        mViewCommands.a(command);
    }

    @Override
    public void hideWarning() {
        HideWarningCommand command = new HideWarningCommand();
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.hideWarning();
        }

        mViewCommands.a(command);
    }

    @Override
    public void clearText() {
        ClearTextCommand command = new ClearTextCommand();
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.clearText();
        }

        mViewCommands.a(command);
    }

    /**
     * Each command passes its method's name and the same second argument to the base class. apply
     * replays the call with the stored arguments.
     */
    public class ShowAddressCommand extends d.a.a.l.b_2<AddressMapView> {
        public final String address;

        ShowAddressCommand(String address) {
            super("showAddress", d.a.a.l.d.b_2.class);
            this.address = address;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showAddress(address);
        }
    }

    public class ShowStopsNumberCommand extends d.a.a.l.b_2<AddressMapView> {
        public final int stopsNumber;

        ShowStopsNumberCommand(int stopsNumber) {
            super("showStopsNumber", d.a.a.l.d.b_2.class);
            this.stopsNumber = stopsNumber;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showStopsNumber(stopsNumber);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<AddressMapView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<AddressMapView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<AddressMapView> {
        public final BookingException throwable;

        ShowErrorCommand(BookingException throwable) {
            super("showError", d.a.a.l.d.b_2.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showError(throwable);
        }
    }

    public class ShowResponseTimeCommand extends d.a.a.l.b_2<AddressMapView> {
        public final Integer responseTime;

        ShowResponseTimeCommand(Integer responseTime) {
            super("showResponseTime", d.a.a.l.d.b_2.class);
            this.responseTime = responseTime;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showResponseTime(responseTime);
        }
    }

    public class SetAvailableCommand extends d.a.a.l.b_2<AddressMapView> {
        public final boolean available;

        SetAvailableCommand(boolean available) {
            super("setAvailable", d.a.a.l.d.b_2.class);
            this.available = available;
        }

        @Override
        public void apply(AddressMapView view) {
            view.setAvailable(available);
        }
    }

    /**
     * warningVisible holds the canContact flag passed to showWarning. It is not a visibility
     * state.
     */
    public class ShowWarningCommand extends d.a.a.l.b_2<AddressMapView> {
        public final String warningText;
        public final boolean warningVisible;

        ShowWarningCommand(String warningText, boolean warningVisible) {
            super("showWarning", d.a.a.l.d.b_2.class);
            this.warningText = warningText;
            this.warningVisible = warningVisible;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showWarning(warningText, warningVisible);
        }
    }

    public class HideWarningCommand extends d.a.a.l.b_2<AddressMapView> {
        HideWarningCommand() {
            super("hideWarning", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.hideWarning();
        }
    }

    public class ClearTextCommand extends d.a.a.l.b_2<AddressMapView> {
        ClearTextCommand() {
            super("clearText", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.clearText();
        }
    }
}
