/*
 * Every method builds a ViewCommand holding its arguments, passes it to mViewCommands.beforeApply,
 * calls each attached view, then calls afterApply; the Moxy MVP library later replays queued
 * commands through their apply methods to a view that attaches. The strategy each command names
 * decides what stays queued: AddToEndSingleStrategy keeps only the newest command of that class,
 * and OneExecutionStateStrategy drops the command once afterApply runs after a view has received
 * it. Screen state therefore survives reattaching, while navigation, errors and the submit happen
 * once.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps the PickupTimeView calls as commands and forwards each to the attached views.
 */
public class PickupTimeViewState extends MvpViewState<PickupTimeView> implements PickupTimeView {

    @Override
    public void setTimeEditVisible(boolean visible) {
        // The command captures the argument so the call can be replayed later through apply.
        SetTimeEditVisibleCommand command = new SetTimeEditVisibleCommand(visible);
        // Queued before any view is called, so the value is kept even with no view attached; an
        // older setTimeEditVisible in the queue is removed first.
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so the command stays queued
        // for the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Every attached view gets the same call; with two views attached, both receive visible.
        for (PickupTimeView view : mViews) {
            view.setTimeEditVisible(visible);
        }
        // Reached only after the views have run; for this strategy the queue stays as it is.
        mViewCommands.afterApply(command);
    }

    /**
     * Same steps as setTimeEditVisible; setting false and then true while detached replays just
     * true.
     */
    @Override
    public void setFlightLayoutVisible(boolean visible) {
        SetFlightLayoutVisibleCommand command = new SetFlightLayoutVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setFlightLayoutVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Kept as the newest error text. showErrorText and hideError are different command classes, so
     * both can stay queued and replay in the order each was last called.
     */
    @Override
    public void showErrorText(String text) {
        ShowErrorTextCommand command = new ShowErrorTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showErrorText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example while detached: showErrorText("x"), hideError, showErrorText("y") leaves hideError
     * then showErrorText("y") queued, so a new view ends with "y" shown.
     */
    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.hideError();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Only the last confirm visibility is replayed.
     */
    @Override
    public void setConfirmVisible(boolean visible) {
        SetConfirmVisibleCommand command = new SetConfirmVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setConfirmVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Called with false and then true before a view attaches, the queue holds just
     * setConfirmEnabled(true), so the new view starts enabled.
     */
    @Override
    public void setConfirmEnabled(boolean enabled) {
        SetConfirmEnabledCommand command = new SetConfirmEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setConfirmEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A null text is recorded and forwarded like any other; a newer summary replaces the queued
     * one.
     */
    @Override
    public void setSummary(String text) {
        SetSummaryCommand command = new SetSummaryCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setSummary(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Status text and status visibility are separate commands, and each keeps its own newest
     * value.
     */
    @Override
    public void setStatusText(String text) {
        SetStatusTextCommand command = new SetStatusTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setStatusText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Hiding the status does not remove the queued status text; both replay.
     */
    @Override
    public void setStatusVisible(boolean visible) {
        SetStatusVisibleCommand command = new SetStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setStatusVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A warning stays queued after it is shown, so a view that attaches later shows the newest
     * warning again.
     */
    @Override
    public void showWarning(String warning) {
        ShowWarningCommand command = new ShowWarningCommand(warning);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showWarning(warning);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot: queued until a view receives it, then removed by afterApply, so reattaching does
     * not open the flight details again.
     */
    @Override
    public void openFlightDetails(BookingStop stop, Date flightDate) {
        OpenFlightDetailsCommand command = new OpenFlightDetailsCommand(stop, flightDate);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.openFlightDetails(stop, flightDate);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Address and coordinates travel in one command, so a newer location replaces the whole older
     * one.
     */
    @Override
    public void showPickupLocation(String address, double lat, double lon) {
        ShowPickupLocationCommand command = new ShowPickupLocationCommand(address, lat, lon);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showPickupLocation(address, lat, lon);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example while detached: show, hide, show leaves hideTimePicker then showTimePicker queued,
     * so replay ends with the picker shown.
     */
    @Override
    public void showTimePicker() {
        ShowTimePickerCommand command = new ShowTimePickerCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showTimePicker();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Kept apart from showTimePicker; a new call replaces only an earlier hide.
     */
    @Override
    public void hideTimePicker() {
        HideTimePickerCommand command = new HideTimePickerCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.hideTimePicker();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replays the newest flight check flag.
     */
    @Override
    public void setFlightCheckActive(boolean active) {
        SetFlightCheckActiveCommand command = new SetFlightCheckActiveCommand(active);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setFlightCheckActive(active);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The three Calendar objects are held by reference, so changing one after this call changes
     * what a replay passes.
     */
    @Override
    public void setTimeOptions(Calendar minDate, Calendar selectedDate, Calendar maxDate) {
        SetTimeOptionsCommand command = new SetTimeOptionsCommand(minDate, selectedDate, maxDate);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setTimeOptions(minDate, selectedDate, maxDate);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot: an error raised while detached waits for the next view, is shown once, then leaves
     * the queue.
     */
    @Override
    public void showBookingError(BookingException exception, boolean showButton) {
        ShowBookingErrorCommand command = new ShowBookingErrorCommand(exception, showButton);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showBookingError(exception, showButton);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot like showBookingError: the result reaches the first view to receive it and is then
     * dropped, so it is never submitted twice.
     */
    @Override
    public void submitPickupTime(BookingDate bookingDate, int holdOffMinutes, boolean flightCheck, String flightNumber, BookingStop stop, String departureAirport) {
        SubmitPickupTimeCommand command = new SubmitPickupTimeCommand(bookingDate, holdOffMinutes, flightCheck, flightNumber, stop, departureAirport);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.submitPickupTime(bookingDate, holdOffMinutes, flightCheck, flightNumber, stop, departureAirport);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Only the newest edit text is replayed.
     */
    @Override
    public void setEditText(String text) {
        SetEditTextCommand command = new SetEditTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.setEditText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot, so the extra time picker opens once even if views come and go.
     */
    @Override
    public void openExtraTimePicker(int time) {
        OpenExtraTimePickerCommand command = new OpenExtraTimePickerCommand(time);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.openExtraTimePicker(time);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Comes from BaseView; show and hide are separate classes, so the latest call of each stays
     * queued.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example while detached: showProgress then hideProgress replays both in that order, ending
     * with the progress hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One-shot; unlike showErrorText, a BookingException shown here is not shown again to a later
     * view.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupTimeView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replayable form of setTimeEditVisible: the constructor fixes the tag and strategy, and apply
     * repeats the call with the stored flag on the one view it is given.
     */
    public class SetTimeEditVisibleCommand extends ViewCommand<PickupTimeView> {
        /**
         * Public and final, so the recorded value can be read from the queue but never changed.
         */
        public final boolean visible;

        SetTimeEditVisibleCommand(boolean visible) {
            // The tag is the method name; AddToEndSingleStrategy keeps one command of this class
            // in the queue.
            super("setTimeEditVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setTimeEditVisible(visible);
        }
    }

    /**
     * apply targets only the view passed in; the view state's own method is what reaches every
     * attached view.
     */
    public class SetFlightLayoutVisibleCommand extends ViewCommand<PickupTimeView> {
        public final boolean visible;

        SetFlightLayoutVisibleCommand(boolean visible) {
            super("setFlightLayoutVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setFlightLayoutVisible(visible);
        }
    }

    /**
     * Holds the error text, possibly null, for replay.
     */
    public class ShowErrorTextCommand extends ViewCommand<PickupTimeView> {
        public final String text;

        ShowErrorTextCommand(String text) {
            super("showErrorText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showErrorText(text);
        }
    }

    /**
     * Carries nothing, so every instance replays the same call.
     */
    public class HideErrorCommand extends ViewCommand<PickupTimeView> {

        HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.hideError();
        }
    }

    /**
     * Keeps the visibility flag that replay passes to setConfirmVisible.
     */
    public class SetConfirmVisibleCommand extends ViewCommand<PickupTimeView> {
        public final boolean visible;

        SetConfirmVisibleCommand(boolean visible) {
            super("setConfirmVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setConfirmVisible(visible);
        }
    }

    /**
     * Keeps the enabled flag; replay calls setConfirmEnabled with it.
     */
    public class SetConfirmEnabledCommand extends ViewCommand<PickupTimeView> {
        public final boolean enabled;

        SetConfirmEnabledCommand(boolean enabled) {
            super("setConfirmEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setConfirmEnabled(enabled);
        }
    }

    /**
     * Holds the summary text that apply passes back to setSummary.
     */
    public class SetSummaryCommand extends ViewCommand<PickupTimeView> {
        public final String text;

        SetSummaryCommand(String text) {
            super("setSummary", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setSummary(text);
        }
    }

    /**
     * Holds the status text that replay passes to setStatusText.
     */
    public class SetStatusTextCommand extends ViewCommand<PickupTimeView> {
        public final String text;

        SetStatusTextCommand(String text) {
            super("setStatusText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setStatusText(text);
        }
    }

    /**
     * Replays setStatusVisible with the stored flag.
     */
    public class SetStatusVisibleCommand extends ViewCommand<PickupTimeView> {
        public final boolean visible;

        SetStatusVisibleCommand(boolean visible) {
            super("setStatusVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setStatusVisible(visible);
        }
    }

    /**
     * Replays showWarning with the stored warning text.
     */
    public class ShowWarningCommand extends ViewCommand<PickupTimeView> {
        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", AddToEndSingleStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showWarning(warning);
        }
    }

    /**
     * Uses OneExecutionStateStrategy, which is why the flight details open only once.
     */
    public class OpenFlightDetailsCommand extends ViewCommand<PickupTimeView> {
        public final BookingStop stop;
        public final Date flightDate;

        OpenFlightDetailsCommand(BookingStop stop, Date flightDate) {
            super("openFlightDetails", OneExecutionStateStrategy.class);
            this.stop = stop;
            this.flightDate = flightDate;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.openFlightDetails(stop, flightDate);
        }
    }

    /**
     * lat and lon are stored as given, with no range check.
     */
    public class ShowPickupLocationCommand extends ViewCommand<PickupTimeView> {
        public final String address;
        public final double lat;
        public final double lon;

        ShowPickupLocationCommand(String address, double lat, double lon) {
            super("showPickupLocation", AddToEndSingleStrategy.class);
            this.address = address;
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showPickupLocation(address, lat, lon);
        }
    }

    /**
     * Carries no value and is matched by its class alone, so it never replaces a queued
     * hideTimePicker.
     */
    public class ShowTimePickerCommand extends ViewCommand<PickupTimeView> {

        ShowTimePickerCommand() {
            super("showTimePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showTimePicker();
        }
    }

    /**
     * Counterpart of ShowTimePickerCommand; neither one replaces the other in the queue.
     */
    public class HideTimePickerCommand extends ViewCommand<PickupTimeView> {

        HideTimePickerCommand() {
            super("hideTimePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.hideTimePicker();
        }
    }

    /**
     * Replays setFlightCheckActive with the stored flag.
     */
    public class SetFlightCheckActiveCommand extends ViewCommand<PickupTimeView> {
        public final boolean active;

        SetFlightCheckActiveCommand(boolean active) {
            super("setFlightCheckActive", AddToEndSingleStrategy.class);
            this.active = active;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setFlightCheckActive(active);
        }
    }

    /**
     * The fields keep the Calendar objects passed in, not copies.
     */
    public class SetTimeOptionsCommand extends ViewCommand<PickupTimeView> {
        public final Calendar minDate;
        public final Calendar selectedDate;
        public final Calendar maxDate;

        SetTimeOptionsCommand(Calendar minDate, Calendar selectedDate, Calendar maxDate) {
            super("setTimeOptions", AddToEndSingleStrategy.class);
            this.minDate = minDate;
            this.selectedDate = selectedDate;
            this.maxDate = maxDate;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setTimeOptions(minDate, selectedDate, maxDate);
        }
    }

    /**
     * OneExecutionStateStrategy makes this error one-shot; the showButton flag travels with it.
     */
    public class ShowBookingErrorCommand extends ViewCommand<PickupTimeView> {
        public final BookingException exception;
        public final boolean showButton;

        ShowBookingErrorCommand(BookingException exception, boolean showButton) {
            super("showBookingError", OneExecutionStateStrategy.class);
            this.exception = exception;
            this.showButton = showButton;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showBookingError(exception, showButton);
        }
    }

    /**
     * Stores all six arguments in submitPickupTime's order, and apply passes them back unchanged.
     */
    public class SubmitPickupTimeCommand extends ViewCommand<PickupTimeView> {
        public final BookingDate bookingDate;
        public final int holdOffMinutes;
        public final boolean flightCheck;
        public final String flightNumber;
        public final BookingStop stop;
        public final String departureAirport;

        SubmitPickupTimeCommand(BookingDate bookingDate, int holdOffMinutes, boolean flightCheck, String flightNumber, BookingStop stop, String departureAirport) {
            // OneExecutionStateStrategy removes the command from the queue once a view has
            // received it.
            super("submitPickupTime", OneExecutionStateStrategy.class);
            this.bookingDate = bookingDate;
            this.holdOffMinutes = holdOffMinutes;
            this.flightCheck = flightCheck;
            this.flightNumber = flightNumber;
            this.stop = stop;
            this.departureAirport = departureAirport;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.submitPickupTime(bookingDate, holdOffMinutes, flightCheck, flightNumber, stop, departureAirport);
        }
    }

    /**
     * Replays setEditText with the stored text.
     */
    public class SetEditTextCommand extends ViewCommand<PickupTimeView> {
        public final String text;

        SetEditTextCommand(String text) {
            super("setEditText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.setEditText(text);
        }
    }

    /**
     * One-shot command that carries the time value for openExtraTimePicker.
     */
    public class OpenExtraTimePickerCommand extends ViewCommand<PickupTimeView> {
        public final int time;

        OpenExtraTimePickerCommand(int time) {
            super("openExtraTimePicker", OneExecutionStateStrategy.class);
            this.time = time;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.openExtraTimePicker(time);
        }
    }

    /**
     * No arguments; replay calls showProgress on the view it is given.
     */
    public class ShowProgressCommand extends ViewCommand<PickupTimeView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * No arguments; replay calls hideProgress on the view it is given.
     */
    public class HideProgressCommand extends ViewCommand<PickupTimeView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * One-shot carrier of the BookingException for showError.
     */
    public class ShowErrorCommand extends ViewCommand<PickupTimeView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(PickupTimeView mvpView) {
            // Replays the same exception object, not a copy.
            mvpView.showError(exception);
        }
    }
}
