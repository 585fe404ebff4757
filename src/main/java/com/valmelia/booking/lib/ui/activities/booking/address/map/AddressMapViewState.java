/*
 * Stands between AddressMapPresenter and the attached AddressMapView instances. Each view call is
 * turned into a ViewCommand that keeps the arguments and can repeat the call through apply; that
 * command is passed to mViewCommands, and the call goes to every attached view. All ten commands
 * use their method name as tag and AddToEndStrategy. The nested command classes only store
 * arguments and forward them unchanged.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every method follows the same order. It builds a command and hands it to mViewCommands.beforeApply before
 * checking for views. It then applies the command to each attached view, and only after that hands
 * it to mViewCommands.afterApply.
 */
public class AddressMapViewState extends MvpViewState<AddressMapView> implements AddressMapView {

    @Override
    public void showAddress(String address) {
        ShowAddressCommand command = new ShowAddressCommand(address);
        mViewCommands.beforeApply(command);
        // With no attached view, only mViewCommands.beforeApply has run for this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showAddress(address);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The presenter sends this from init during the activity's onCreate; if no view is attached
     * yet, the call stops after beforeApply.
     */
    @Override
    public void showStopsNumber(int stopOrder) {
        ShowStopsNumberCommand command = new ShowStopsNumberCommand(stopOrder);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showStopsNumber(stopOrder);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // No arguments are stored; the command only repeats the call.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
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

        for (AddressMapView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The exception is kept in the command, so apply hands the same instance to each view.
     */
    @Override
    public void showError(BookingException throwable) {
        ShowErrorCommand command = new ShowErrorCommand(throwable);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showError(throwable);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The boxed value is stored and passed on as is, including null.
     */
    @Override
    public void showResponseTime(Integer responseTime) {
        ShowResponseTimeCommand command = new ShowResponseTimeCommand(responseTime);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.showResponseTime(responseTime);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setAvailable(boolean available) {
        // The presenter sends false on load errors, blocked zones and missing addresses, and true
        // only for an address outside a blocked zone.
        SetAvailableCommand command = new SetAvailableCommand(available);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.setAvailable(available);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String message, boolean canContact) {
        // canContact is stored in the command's warningVisible field and handed back in that
        // position by apply.
        ShowWarningCommand command = new ShowWarningCommand(message, canContact);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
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

        for (AddressMapView view : mViews) {
            view.hideWarning();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void clearText() {
        // The presenter sends this only from its error path, right after setAvailable(false).
        ClearTextCommand command = new ClearTextCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (AddressMapView view : mViews) {
            view.clearText();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Holds the address text so that apply repeats showAddress with it.
     */
    public class ShowAddressCommand extends ViewCommand<AddressMapView> {
        public final String address;

        ShowAddressCommand(String address) {
            super("showAddress", AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showAddress(address);
        }
    }

    /**
     * The stop order travels in the field stopsNumber.
     */
    public class ShowStopsNumberCommand extends ViewCommand<AddressMapView> {
        public final int stopsNumber;

        ShowStopsNumberCommand(int stopsNumber) {
            super("showStopsNumber", AddToEndStrategy.class);
            this.stopsNumber = stopsNumber;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showStopsNumber(stopsNumber);
        }
    }

    public class ShowProgressCommand extends ViewCommand<AddressMapView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AddressMapView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AddressMapView> {
        public final BookingException throwable;

        ShowErrorCommand(BookingException throwable) {
            super("showError", AddToEndStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showError(throwable);
        }
    }

    public class ShowResponseTimeCommand extends ViewCommand<AddressMapView> {
        public final Integer responseTime;

        ShowResponseTimeCommand(Integer responseTime) {
            super("showResponseTime", AddToEndStrategy.class);
            this.responseTime = responseTime;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showResponseTime(responseTime);
        }
    }

    /**
     * Keeps the flag so that apply repeats the same availability on a view.
     */
    public class SetAvailableCommand extends ViewCommand<AddressMapView> {
        public final boolean available;

        SetAvailableCommand(boolean available) {
            super("setAvailable", AddToEndStrategy.class);
            this.available = available;
        }

        @Override
        public void apply(AddressMapView view) {
            view.setAvailable(available);
        }
    }

    /**
     * warningVisible holds the canContact flag, and apply passes it back as canContact.
     */
    public class ShowWarningCommand extends ViewCommand<AddressMapView> {
        public final String warningText;
        public final boolean warningVisible;

        ShowWarningCommand(String warningText, boolean warningVisible) {
            super("showWarning", AddToEndStrategy.class);
            this.warningText = warningText;
            this.warningVisible = warningVisible;
        }

        @Override
        public void apply(AddressMapView view) {
            view.showWarning(warningText, warningVisible);
        }
    }

    public class HideWarningCommand extends ViewCommand<AddressMapView> {
        HideWarningCommand() {
            super("hideWarning", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.hideWarning();
        }
    }

    public class ClearTextCommand extends ViewCommand<AddressMapView> {
        ClearTextCommand() {
            super("clearText", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddressMapView view) {
            view.clearText();
        }
    }
}
