/*
 * Relays flight-details screen calls to attached views while recording each call for later. Each
 * of the sixteen FlightDetailsView methods here builds a matching ViewCommand subclass that holds
 * its arguments. That command's apply makes the same view call with the same values, so the
 * inherited view state can run it again on a view that attaches later. The methods share only the
 * inherited mViews and mViewCommands, and each command keeps just final fields set once in its
 * constructor. Several command class names and tags differ from the view method they apply, so
 * trace a command by its apply body, not its tag.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.FlightStatus;

import java.util.Date;

/**
 * Each view method below follows one order: build a command, pass it to mViewCommands.beforeApply, forward
 * the call to every attached view, then pass the same command to mViewCommands.afterApply. The commands are
 * inner classes, so each holds a reference to this instance.
 */
public class FlightDetailsPresenter2 extends MvpViewState<FlightDetailsView> implements FlightDetailsView {
    /**
     * Forwards the departure airport name and its emphasized flag; the command stores the flag in
     * a field named enabled, and apply passes it back in the same position.
     */
    @Override
    public void showDepartureAirport(String airportName, boolean emphasized) {
        ShowDepartureAirportCommand command = new ShowDepartureAirportCommand(airportName, emphasized);
        // This runs before the view check, so beforeApply receives every command even when no view is
        // attached.
        mViewCommands.beforeApply(command);
        // A null or empty mViews returns here, so the command reaches beforeApply only and afterApply is never called
        // with it.
        if (mViews == null || mViews.isEmpty()) return;
        // The loop hands each view the caller's own values rather than the command's fields, but
        // both hold the same references, so a live view and one restored later get identical
        // arguments.
        for (FlightDetailsView view : mViews) {
            view.showDepartureAirport(airportName, emphasized);
        }
        // This is reached only after every attached view has run the call. If a view throws, afterApply is
        // skipped.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showFlightDetails(String flightNumber, Date date, FlightStatus status, Address arrivalAddress, String flightId, int arrivalTime) {
        // The command keeps the Date and Address references, not copies, so if those objects
        // change after this call, a replay shows the changed values. Its tag is
        // onFlightDateSelected, while apply calls showFlightDetails.
        OnFlightDateSelectedCommand command = new OnFlightDateSelectedCommand(flightNumber, date, status, arrivalAddress, flightId, arrivalTime);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showFlightDetails(flightNumber, date, status, arrivalAddress, flightId, arrivalTime);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showFlightNumber(String flightNumber) {
        // The flight number is stored as given, so a null value is recorded and replayed as null.
        SetFlightNumberCommand command = new SetFlightNumberCommand(flightNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showFlightNumber(flightNumber);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void selectDate(int pos) {
        // No range check is made on pos here, so a negative or too-large index reaches every
        // attached view and every replay unchanged.
        SetPickerCurrentItemCommand command = new SetPickerCurrentItemCommand(pos);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.selectDate(pos);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showUnavailableWarning() {
        // The command carries no data and its tag is showUnavailableError, so a replay repeats the
        // warning with nothing else recorded.
        ShowUnavailableErrorCommand command = new ShowUnavailableErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showUnavailableWarning();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideCalendar() {
        // hideCalendar is recorded as a HideErrorCommand tagged hideError.
        HideErrorCommand command = new HideErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.hideCalendar();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showBookingError(BookingException e) {
        // Booking errors go through ShowModalErrorCommand and view.showBookingError, which is a
        // separate path from showError below; the same exception object could be sent down either
        // one.
        ShowModalErrorCommand command = new ShowModalErrorCommand(e);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showBookingError(e);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Under Moxy's AddToEndStrategy each call is appended instead of replacing an earlier one,
        // so a replay applies every recorded enabled value in order, and the last one decides the
        // final state.
        SetSelectEnabledCommand command = new SetSelectEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.setSubmitEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setState(FlightDetailsViewState landingTimeMode) {
        // The FlightDetailsViewState value is recorded in a command tagged setLandingTimeVisible,
        // in a field named landingTimeMode.
        SetLandingTimeVisibleCommand command = new SetLandingTimeVisibleCommand(landingTimeMode);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.setState(landingTimeMode);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Show and hide progress are separate appended commands, so a replay runs them in their
        // original order. For example, showProgress then hideProgress replays as shown, then
        // hidden.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String title, String code, String message) {
        // The command constructor names its second and third parameters message and
        // positiveButtonText. As a result, code is stored in the field named message and message
        // is stored in positiveButtonText; apply passes them back in the same positions, so the
        // view still receives title, code, message.
        ShowWarningCommand command = new ShowWarningCommand(title, code, message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showWarning(title, code, message);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void resetState() {
        // resetState is recorded as a ClearFocusCommand tagged clearFocus.
        ClearFocusCommand command = new ClearFocusCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.resetState();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideDatesLoading() {
        // hideDatesLoading uses HideFlightDatesProgressCommand, and its counterpart clearDates
        // below uses ShowFlightDatesProgressCommand.
        HideFlightDatesProgressCommand command = new HideFlightDatesProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.hideDatesLoading();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException e) {
        // This non-modal error path records a ShowErrorCommand; showBookingError above is the
        // modal one.
        ShowErrorCommand command = new ShowErrorCommand(e);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showError(e);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void clearDates() {
        // clearDates is recorded under the tag showFlightDatesProgress, so a replay clears the
        // dates again wherever it falls in the queue.
        ShowFlightDatesProgressCommand command = new ShowFlightDatesProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) return;
        for (FlightDetailsView view : mViews) {
            view.clearDates();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replayable form of showError; the exception is held in a public final field, so the same
     * object is passed to every view it is applied to.
     */
    public class ShowErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        /**
         * Command constructors are package-private, so code outside this package cannot create
         * them.
         */
        ShowErrorCommand(BookingException error) {
            // The first super argument is the command's tag, and the second picks
            // AddToEndStrategy; every command below follows the same pattern.
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showError(error);
        }
    }

    /**
     * Carries no data, so applying it any number of times makes the same hideProgress call.
     */
    public class HideProgressCommand extends ViewCommand<FlightDetailsView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.hideProgress();
        }
    }

    /**
     * Carries no data; its replay position relative to HideProgressCommand decides whether
     * progress ends up shown.
     */
    public class ShowProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showProgress();
        }
    }

    /**
     * Applies showUnavailableWarning even though its tag says showUnavailableError.
     */
    public class ShowUnavailableErrorCommand extends ViewCommand<FlightDetailsView> {
        ShowUnavailableErrorCommand() {
            super("showUnavailableError", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showUnavailableWarning();
        }
    }

    /**
     * Applies resetState under the tag clearFocus.
     */
    public class ClearFocusCommand extends ViewCommand<FlightDetailsView> {
        ClearFocusCommand() {
            super("clearFocus", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.resetState();
        }
    }

    /**
     * Modal counterpart of ShowErrorCommand; it applies showBookingError with its stored
     * exception.
     */
    public class ShowModalErrorCommand extends ViewCommand<FlightDetailsView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showBookingError(error);
        }
    }

    /**
     * Applies hideCalendar under the tag hideError.
     */
    public class HideErrorCommand extends ViewCommand<FlightDetailsView> {
        HideErrorCommand() {
            super("hideError", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.hideCalendar();
        }
    }

    /**
     * Applies clearDates under the tag showFlightDatesProgress.
     */
    public class ShowFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        ShowFlightDatesProgressCommand() {
            super("showFlightDatesProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.clearDates();
        }
    }

    /**
     * Applies hideDatesLoading under the tag hideFlightDatesProgress.
     */
    public class HideFlightDatesProgressCommand extends ViewCommand<FlightDetailsView> {
        HideFlightDatesProgressCommand() {
            super("hideFlightDatesProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.hideDatesLoading();
        }
    }

    /**
     * The three fields hold the showWarning arguments by position: title, code and message, in
     * that order.
     */
    public class ShowWarningCommand extends ViewCommand<FlightDetailsView> {
        public final String title;
        public final String message;
        public final String positiveButtonText;

        ShowWarningCommand(String title, String message, String positiveButtonText) {
            super("showWarning", AddToEndStrategy.class);
            this.title = title;
            this.message = message;
            this.positiveButtonText = positiveButtonText;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showWarning(title, message, positiveButtonText);
        }
    }

    /**
     * Keeps the raw picker index given to selectDate, with no bounds applied.
     */
    public class SetPickerCurrentItemCommand extends ViewCommand<FlightDetailsView> {
        public final int pickerItem;

        SetPickerCurrentItemCommand(int pickerItem) {
            super("setPickerCurrentItem", AddToEndStrategy.class);
            this.pickerItem = pickerItem;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.selectDate(pickerItem);
        }
    }

    /**
     * Replays showFlightNumber with the stored string.
     */
    public class SetFlightNumberCommand extends ViewCommand<FlightDetailsView> {
        public final String flightNumber;

        SetFlightNumberCommand(String flightNumber) {
            super("setFlightNumber", AddToEndStrategy.class);
            this.flightNumber = flightNumber;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showFlightNumber(flightNumber);
        }
    }

    /**
     * Holds all six showFlightDetails arguments, and apply passes them back in the same order;
     * arrivalTime is a primitive copy, while the other five fields are references.
     */
    public class OnFlightDateSelectedCommand extends ViewCommand<FlightDetailsView> {
        public final String flightNumber;
        public final Date date;
        public final FlightStatus status;
        public final Address arrivalAddress;
        public final String flightId;
        public final int arrivalTime;

        OnFlightDateSelectedCommand(String flightNumber, Date date, FlightStatus status, Address arrivalAddress, String flightId, int arrivalTime) {
            super("onFlightDateSelected", AddToEndStrategy.class);
            this.flightNumber = flightNumber;
            this.date = date;
            this.status = status;
            this.arrivalAddress = arrivalAddress;
            this.flightId = flightId;
            this.arrivalTime = arrivalTime;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showFlightDetails(flightNumber, date, status, arrivalAddress, flightId, arrivalTime);
        }
    }

    /**
     * Replays setSubmitEnabled with the boolean captured at call time.
     */
    public class SetSelectEnabledCommand extends ViewCommand<FlightDetailsView> {
        public final boolean enabled;

        SetSelectEnabledCommand(boolean enabled) {
            super("setSelectEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.setSubmitEnabled(enabled);
        }
    }

    /**
     * Replays setState with the stored FlightDetailsViewState reference.
     */
    public class SetLandingTimeVisibleCommand extends ViewCommand<FlightDetailsView> {
        public final FlightDetailsViewState landingTimeMode;

        SetLandingTimeVisibleCommand(FlightDetailsViewState landingTimeMode) {
            super("setLandingTimeVisible", AddToEndStrategy.class);
            this.landingTimeMode = landingTimeMode;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.setState(landingTimeMode);
        }
    }

    /**
     * The field named enabled holds the emphasized flag from showDepartureAirport.
     */
    public class ShowDepartureAirportCommand extends ViewCommand<FlightDetailsView> {
        public final String airportName;
        public final boolean enabled;

        ShowDepartureAirportCommand(String airportName, boolean enabled) {
            super("showDepartureAirport", AddToEndStrategy.class);
            this.airportName = airportName;
            this.enabled = enabled;
        }

        @Override
        public void apply(FlightDetailsView view) {
            view.showDepartureAirport(airportName, enabled);
        }
    }
}
