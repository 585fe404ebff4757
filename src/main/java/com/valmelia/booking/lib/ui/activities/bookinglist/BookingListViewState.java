/*
 * Moxy's view state for the booking list. Each call is wrapped in a command, queued through
 * mViewCommands.beforeApply, sent to every attached view, and then passed to afterApply so its
 * strategy can tidy the queue. A call made while no view is attached stops after queuing, so the
 * command waits and is replayed to the next view that attaches. Every command uses
 * AddToEndStrategy, which keeps all of them in call order. OpenBookingDetailsCommand is the
 * exception: its OneExecutionStateStrategy drops it once it has run.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;

import java.util.List;

/**
 * Records each BookingListView call as a command and forwards it to every attached view.
 */
public class BookingListViewState extends MvpViewState<BookingListView> implements BookingListView {

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Queuing comes before the attach check, so the call is kept even when no view is present
        // to receive it.
        mViewCommands.beforeApply(command);

        // mViews is empty between a detach and the next attach; returning here skips afterApply,
        // and the queued command then waits for replay.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view receives the call, not only the first.
        for (BookingListView view : mViews) {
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

        for (BookingListView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingListView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookings(List<Booking> current, List<Booking> history, boolean isFirstLoad) {
        // Each call appends another command. After three loads, for example, a newly attached view
        // receives three showBookings calls in order, and the last one leaves the final lists.
        ShowBookingsCommand command = new ShowBookingsCommand(current, history, isFirstLoad);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingListView view : mViews) {
            view.showBookings(current, history, isFirstLoad);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void openBookingDetails(Long bookingId) {
        // OneExecutionStateStrategy removes this command in afterApply. With a view attached, it
        // is dropped right after delivery; without one, it stays queued until the next view
        // receives it once.
        OpenBookingDetailsCommand command = new OpenBookingDetailsCommand(bookingId);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingListView view : mViews) {
            view.openBookingDetails(bookingId);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Overload for any Throwable, alongside the BookingException one from BaseView; each has its
     * own command class.
     */
    @Override
    public void showError(Throwable throwable) {
        ShowError1Command command = new ShowError1Command(throwable);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (BookingListView view : mViews) {
            view.showError(throwable);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Inner, non-static command classes, so each command holds a reference to the view state that
     * created it.
     */
    public class ShowProgressCommand extends ViewCommand<BookingListView> {
        ShowProgressCommand() {
            // The tag repeats the method name. AddToEndStrategy never uses it, so the shared
            // "showError" tag of the two error commands causes no replacement.
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<BookingListView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<BookingListView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowBookingsCommand extends ViewCommand<BookingListView> {
        /**
         * The lists are stored as passed, with no copy, so changes the caller makes to them later
         * show up when the command is replayed.
         */
        public final List<Booking> current;
        public final List<Booking> history;
        public final boolean isFirstLoad;

        ShowBookingsCommand(List<Booking> current, List<Booking> history, boolean isFirstLoad) {
            super("showBookings", AddToEndStrategy.class);
            this.current = current;
            this.history = history;
            this.isFirstLoad = isFirstLoad;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showBookings(current, history, isFirstLoad);
        }
    }

    public class OpenBookingDetailsCommand extends ViewCommand<BookingListView> {
        public final Long bookingId;

        OpenBookingDetailsCommand(Long bookingId) {
            super("openBookingDetails", OneExecutionStateStrategy.class);
            this.bookingId = bookingId;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.openBookingDetails(bookingId);
        }
    }

    /**
     * Carries the Throwable overload; its tag matches ShowErrorCommand's, but under
     * AddToEndStrategy both kinds stay queued side by side.
     */
    public class ShowError1Command extends ViewCommand<BookingListView> {
        public final Throwable throwable;

        ShowError1Command(Throwable throwable) {
            super("showError", AddToEndStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(BookingListView mvpView) {
            mvpView.showError(throwable);
        }
    }
}
