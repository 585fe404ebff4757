/*
 * Records every availability view call as a command and forwards it to the views attached at that
 * moment. Each NavigationCallbacks method wraps its arguments in one of the nested command classes
 * and hands the command to the shared mViewCommands queue. It then calls each view in mViews. All
 * commands use AddToEndStrategy, so they stay queued in call order, and a view that attaches later
 * gets them replayed through each command's apply.
 */
package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Forwards each view call to all attached views and builds a command for it. Every method follows
 * the same order: the command always goes to mViewCommands.beforeApply, and it goes to mViewCommands.afterApply only
 * after at least one attached view has received the call.
 */
public class BookingAvailabilityViewState extends MvpViewState<NavigationCallbacks> implements NavigationCallbacks {
    /**
     * The presenter calls this only when a response carries a non-null address. The command keeps
     * that Address reference, so a later replay hands over the same object.
     */
    @Override
    public void onAddressReceived(Address address) {
        OnAddressReceivedCommand command = new OnAddressReceivedCommand(address);
        mViewCommands.beforeApply(command);

        // With no view attached, the call reaches no view now, and the queued command is its only
        // record until a view attaches.
        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.onAddressReceived(address);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Receives the ETA text that the presenter sets for isAsap bookings. The string is stored in
     * the command as given.
     */
    @Override
    public void setTimeValueText(String value) {
        SetTimeValueTextCommand command = new SetTimeValueTextCommand(value);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setTimeValueText(value);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * The range may be null when the presenter has not stored one yet; that null is queued and
     * replayed like any other value.
     */
    @Override
    public void setResponseTimeRange(ResponseTimeRange range) {
        SetResponseTimeRangeCommand command = new SetResponseTimeRangeCommand(range);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setResponseTimeRange(range);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * The flag is false when a timed booking falls before the earliest reachable time. When the
     * zone or the booking is blocked, it carries the response's responseBlock.
     */
    @Override
    public void showCheckBookingAvailabilityError(boolean isResponseBlock) {
        ShowCheckBookingAvailabilityErrorCommand command = new ShowCheckBookingAvailabilityErrorCommand(isResponseBlock);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showCheckBookingAvailabilityError(isResponseBlock);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * The presenter calls this on the main thread before each availability request. The matching
     * hideProgress follows either the response or a geocoding failure.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Both progress commands stay queued, so a replay applies every showProgress and hideProgress
     * in call order and ends in the latest state.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * isBlock is true for a zone block or when the raw warning text contains the phone
     * placeholder. Both values are captured for replay.
     */
    @Override
    public void showWarning(String warning, boolean isBlock) {
        ShowWarningCommand command = new ShowWarningCommand(warning, isBlock);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showWarning(warning, isBlock);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Sent when a response has neither a warning nor a zone block. It is queued after any earlier
     * showWarning commands, so a replay ends with the hide.
     */
    @Override
    public void hideWarning() {
        HideWarningCommand command = new HideWarningCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.hideWarning();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Receives errors that the presenter has wrapped: every error seen on its retry path, and
     * geocoding failures that carry code 5.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * For isAsap bookings this is followed by setTimeValueText; for timed bookings it is sent
     * alone.
     */
    @Override
    public void setAvailable() {
        SetAvailableCommand command = new SetAvailableCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setAvailable();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Sent only from the presenter's geocoding failure path, after a warning, when the failure is
     * not a code-5 block.
     */
    @Override
    public void setNotAvailable() {
        SetNotAvailableCommand command = new SetNotAvailableCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setNotAvailable();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Each command passes its method name and AddToEndStrategy.class. apply repeats that call on one
     * view with the captured arguments.
     */
    public class HideProgressCommand extends ViewCommand<NavigationCallbacks> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.hideProgress();
        }
    }

    /**
     * Holds the Address given to onAddressReceived, so apply can pass it to a view that attaches
     * later.
     */
    public class OnAddressReceivedCommand extends ViewCommand<NavigationCallbacks> {
        public final Address address;

        OnAddressReceivedCommand(Address address) {
            super("onAddressReceived", AddToEndStrategy.class);
            this.address = address;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.onAddressReceived(address);
        }
    }

    public class HideWarningCommand extends ViewCommand<NavigationCallbacks> {
        HideWarningCommand() {
            super("hideWarning", AddToEndStrategy.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.hideWarning();
        }
    }

    /**
     * Keeps both the warning text and the blocking flag, so a replay restores the warning with the
     * same blocking state.
     */
    public class ShowWarningCommand extends ViewCommand<NavigationCallbacks> {
        public final String warning;
        public final boolean isBlock;

        ShowWarningCommand(String warning, boolean isBlock) {
            super("showWarning", AddToEndStrategy.class);
            this.warning = warning;
            this.isBlock = isBlock;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showWarning(warning, isBlock);
        }
    }

    /**
     * Keeps the wrapped BookingException itself, so a replay shows the same error object.
     */
    public class ShowErrorCommand extends ViewCommand<NavigationCallbacks> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showError(error);
        }
    }

    public class SetAvailableCommand extends ViewCommand<NavigationCallbacks> {
        SetAvailableCommand() {
            super("setAvailable", AddToEndStrategy.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setAvailable();
        }
    }

    /**
     * The field is final and set once, so a replay passes the text as it was at call time.
     */
    public class SetTimeValueTextCommand extends ViewCommand<NavigationCallbacks> {
        public final String value;

        SetTimeValueTextCommand(String value) {
            super("setTimeValueText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setTimeValueText(value);
        }
    }

    public class SetNotAvailableCommand extends ViewCommand<NavigationCallbacks> {
        SetNotAvailableCommand() {
            super("setNotAvailable", AddToEndStrategy.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setNotAvailable();
        }
    }

    /**
     * Stores the range reference, which may be null, for replay.
     */
    public class SetResponseTimeRangeCommand extends ViewCommand<NavigationCallbacks> {
        public final ResponseTimeRange range;

        SetResponseTimeRangeCommand(ResponseTimeRange range) {
            super("setResponseTimeRange", AddToEndStrategy.class);
            this.range = range;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setResponseTimeRange(range);
        }
    }

    public class ShowProgressCommand extends ViewCommand<NavigationCallbacks> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showProgress();
        }
    }

    /**
     * Keeps the boolean as given, so a replay passes the same flag.
     */
    public class ShowCheckBookingAvailabilityErrorCommand extends ViewCommand<NavigationCallbacks> {
        public final boolean isResponseBlock;

        ShowCheckBookingAvailabilityErrorCommand(boolean isResponseBlock) {
            super("showCheckBookingAvailabilityError", AddToEndStrategy.class);
            this.isResponseBlock = isResponseBlock;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showCheckBookingAvailabilityError(isResponseBlock);
        }
    }
}
