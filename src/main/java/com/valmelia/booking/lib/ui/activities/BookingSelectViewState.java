/*
 * Keeps the booking screen's view calls so they reach the views attached now and any attached
 * later. Each AirportBookingView call wraps its arguments in a command, queues it in
 * mViewCommands, and then calls the same method on every attached view. The library uses the queue
 * to replay the calls to a view that attaches afterwards. All three commands use AddToEndStrategy,
 * so each call is appended and kept.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.valmelia.booking.lib.model.Booking;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Iterator;

// Each call is recorded as a command and forwarded to every attached view.
public class BookingSelectViewState extends MvpViewState<AirportBookingView> implements AirportBookingView {

    /**
     * Carries the booking for showBooking. Its tag, "openBookingConfirm", is only the command's
     * label and does not have to match the method it replays.
     */
    public class OpenBookingConfirmCommand extends ViewCommand<AirportBookingView> {
        public final Booking booking;

        OpenBookingConfirmCommand(Booking booking) {
            super("openBookingConfirm", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(AirportBookingView view) {
            view.showBooking(booking);
        }
    }

    /**
     * Holds all three showStop arguments so a replay repeats the exact call, for example position
     * 2 with enabled false.
     */
    public class OpenAddressPickCommand extends ViewCommand<AirportBookingView> {
        public final Booking booking;
        public final int position;
        public final boolean enabled;

        OpenAddressPickCommand(Booking booking, int position, boolean enabled) {
            super("openAddressPick", AddToEndStrategy.class);
            this.booking = booking;
            this.position = position;
            this.enabled = enabled;
        }

        @Override
        public void apply(AirportBookingView view) {
            view.showStop(booking, position, enabled);
        }
    }

    /**
     * Carries the flag for setSubmitEnabled. Its tag is the same "setSelectEnabled" string that
     * FlightDatesViewState uses for its own enable command.
     */
    public class SelectEnabledCommand extends ViewCommand<AirportBookingView> {
        public final boolean enabled;

        SelectEnabledCommand(boolean enabled) {
            super("setSelectEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(AirportBookingView view) {
            view.setSubmitEnabled(enabled);
        }
    }

    @Override
    public void showStop(Booking booking, int position, boolean enabled) {
        OpenAddressPickCommand openAddressPickCommand = new OpenAddressPickCommand(booking, position, enabled);
        // The command is recorded before the views are checked, so it is queued even when no view
        // is attached yet and can be replayed later.
        this.mViewCommands.beforeApply(openAddressPickCommand);
        // With no views, both the loop and afterApply are skipped, and the queued command waits
        // for the next attach.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                AirportBookingView view = (AirportBookingView) iterator.next();
                view.showStop(booking, position, enabled);
            }

            // afterApply runs only once every attached view has received the call, which lets the
            // strategy adjust the queue after delivery.
            this.mViewCommands.afterApply(openAddressPickCommand);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        SelectEnabledCommand setSelectCommand = new SelectEnabledCommand(enabled);
        this.mViewCommands.beforeApply(setSelectCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                AirportBookingView view = (AirportBookingView) iterator.next();
                view.setSubmitEnabled(enabled);
            }

            this.mViewCommands.afterApply(setSelectCommand);
        }
    }

    @Override
    public void showBooking(Booking booking) {
        BookingSelectViewState.OpenBookingConfirmCommand openBookingConfirmCommand = new BookingSelectViewState.OpenBookingConfirmCommand(booking);
        this.mViewCommands.beforeApply(openBookingConfirmCommand);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                AirportBookingView view = (AirportBookingView) iterator.next();
                view.showBooking(booking);
            }

            this.mViewCommands.afterApply(openBookingConfirmCommand);
        }
    }
}
