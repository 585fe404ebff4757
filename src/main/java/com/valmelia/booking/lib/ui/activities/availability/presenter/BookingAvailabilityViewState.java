package com.valmelia.booking.lib.ui.activities.availability.presenter;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;

/**
 * Forwards each view call to all attached views and builds a command for it. Every method follows
 * the same order: the command always goes to mViewCommands.b, and it goes to mViewCommands.a only
 * after at least one attached view has received the call.
 */
public class BookingAvailabilityViewState extends d.a.a.l.a<NavigationCallbacks> implements NavigationCallbacks {
    @Override
    public void onAddressReceived(Address address) {
        OnAddressReceivedCommand command = new OnAddressReceivedCommand(address);
        // Runs before the view check, so the command is handed over even when no view is attached.
        mViewCommands.b(command);

        // A null or empty view set skips both the loop and the second handoff.
        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.onAddressReceived(address);
            }
            // Reached only after every attached view has been called.
            mViewCommands.a(command);
        }
    }

    @Override
    public void setTimeValueText(String value) {
        SetTimeValueTextCommand command = new SetTimeValueTextCommand(value);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setTimeValueText(value);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void setResponseTimeRange(ResponseTimeRange range) {
        SetResponseTimeRangeCommand command = new SetResponseTimeRangeCommand(range);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setResponseTimeRange(range);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void showCheckBookingAvailabilityError(boolean isResponseBlock) {
        ShowCheckBookingAvailabilityErrorCommand command = new ShowCheckBookingAvailabilityErrorCommand(isResponseBlock);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showCheckBookingAvailabilityError(isResponseBlock);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showProgress();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.hideProgress();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void showWarning(String warning, boolean isBlock) {
        ShowWarningCommand command = new ShowWarningCommand(warning, isBlock);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showWarning(warning, isBlock);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void hideWarning() {
        HideWarningCommand command = new HideWarningCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.hideWarning();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.showError(error);
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void setAvailable() {
        SetAvailableCommand command = new SetAvailableCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setAvailable();
            }
            mViewCommands.a(command);
        }
    }

    @Override
    public void setNotAvailable() {
        SetNotAvailableCommand command = new SetNotAvailableCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (NavigationCallbacks view : mViews) {
                view.setNotAvailable();
            }
            mViewCommands.a(command);
        }
    }

    /**
     * Each command passes its method name and d.a.a.l.d.b_2.class. apply repeats that call on one
     * view with the captured arguments.
     */
    public class HideProgressCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.hideProgress();
        }
    }

    public class OnAddressReceivedCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        /**
         * The address is held by reference, so changes made to that object later show up in apply.
         */
        public final Address address;

        OnAddressReceivedCommand(Address address) {
            super("onAddressReceived", d.a.a.l.d.b_2.class);
            this.address = address;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.onAddressReceived(address);
        }
    }

    public class HideWarningCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        HideWarningCommand() {
            super("hideWarning", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.hideWarning();
        }
    }

    /**
     * Both arguments are kept so apply repeats showWarning exactly as it was called.
     */
    public class ShowWarningCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        public final String warning;
        public final boolean isBlock;

        ShowWarningCommand(String warning, boolean isBlock) {
            super("showWarning", d.a.a.l.d.b_2.class);
            this.warning = warning;
            this.isBlock = isBlock;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showWarning(warning, isBlock);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showError(error);
        }
    }

    public class SetAvailableCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        SetAvailableCommand() {
            super("setAvailable", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setAvailable();
        }
    }

    public class SetTimeValueTextCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        public final String value;

        SetTimeValueTextCommand(String value) {
            super("setTimeValueText", d.a.a.l.d.b_2.class);
            this.value = value;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setTimeValueText(value);
        }
    }

    public class SetNotAvailableCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        SetNotAvailableCommand() {
            super("setNotAvailable", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setNotAvailable();
        }
    }

    public class SetResponseTimeRangeCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        public final ResponseTimeRange range;

        SetResponseTimeRangeCommand(ResponseTimeRange range) {
            super("setResponseTimeRange", d.a.a.l.d.b_2.class);
            this.range = range;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.setResponseTimeRange(range);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showProgress();
        }
    }

    /**
     * Keeps the flag so apply shows the same error variant.
     */
    public class ShowCheckBookingAvailabilityErrorCommand extends d.a.a.l.b_2<NavigationCallbacks> {
        public final boolean isResponseBlock;

        ShowCheckBookingAvailabilityErrorCommand(boolean isResponseBlock) {
            super("showCheckBookingAvailabilityError", d.a.a.l.d.b_2.class);
            this.isResponseBlock = isResponseBlock;
        }

        @Override
        public void apply(NavigationCallbacks view) {
            view.showCheckBookingAvailabilityError(isResponseBlock);
        }
    }
}
