/*
 * Buffers and fans out the calls made on FlightTripView for the flight trip screen: the direction
 * choice, flight number, calendars, labels, address, continue button, errors and two separate
 * progress indicators. Every override wraps its arguments in a ViewCommand subclass and queues it
 * through mViewCommands. It then calls the same method on each attached view and reports the
 * delivery with afterApply. Every command uses AddToEndStrategy, so the queue grows with each
 * call, and a view that attaches later receives the whole sequence in call order.
 */
package com.valmelia.booking.lib.ui.activities;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.network.http.response.AirportTripType;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

// Each call is recorded as a command and forwarded to every attached view.
public class FlightDatesViewState extends MvpViewState<FlightTripView> implements FlightTripView {

    /**
     * Stores the three strings in the order showFlightChoice takes them, so a replay passes them
     * back in the same positions.
     */
    public class ShowChooseDirectionDialogCommand extends ViewCommand<FlightTripView> {
        public final String first;
        public final String second;
        public final String third;

        ShowChooseDirectionDialogCommand(String first, String second, String third) {
            super("showChooseDirectionDialog", AddToEndStrategy.class);
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showFlightChoice(first, second, third);
        }
    }

    /**
     * Carries the text for setAddressText. A null text is stored and passed on unchanged.
     */
    public class SetAddressTextCommand extends ViewCommand<FlightTripView> {
        public final String text;

        SetAddressTextCommand(String text) {
            super("setAddressText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FlightTripView view) {
            view.setAddressText(text);
        }
    }

    /**
     * Holds the five showTripSelection arguments. The date and address are kept as the references
     * given, so a later change to the same Date object also shows up in a replay.
     */
    public class FlightDateSelectedCommand extends ViewCommand<FlightTripView> {
        public final String flightNumber;
        public final Date date;
        public final Address address;
        public final AirportTripType tripType;
        public final String label;

        FlightDateSelectedCommand(String flightNumber, Date date, Address address, AirportTripType tripType, String label) {
            super("onFlightDateSelected", AddToEndStrategy.class);
            this.flightNumber = flightNumber;
            this.date = date;
            this.address = address;
            this.tripType = tripType;
            this.label = label;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showTripSelection(flightNumber, date, address, tripType, label);
        }
    }

    /**
     * Drives setContinueEnabled. The tag reads setSelectEnabled while the view method is
     * setContinueEnabled, because the tag is only the command's label.
     */
    public class SetSelectEnabledCommand extends ViewCommand<FlightTripView> {
        public final boolean enabled;

        SetSelectEnabledCommand(boolean enabled) {
            super("setSelectEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FlightTripView view) {
            view.setContinueEnabled(enabled);
        }
    }

    /**
     * Sends the flight number on its own. showTripSelection also carries a flight number, but the
     * two are queued as unrelated commands.
     */
    public class SetFlightNumberCommand extends ViewCommand<FlightTripView> {
        public final String flightNumber;

        SetFlightNumberCommand(String flightNumber) {
            super("setFlightNumber", AddToEndStrategy.class);
            this.flightNumber = flightNumber;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showFlightNumber(flightNumber);
        }
    }

    /**
     * Backs showTransferLabel, while SetDateLabelTextCommand backs showDateLabel. Because the two
     * labels are separate commands, replaying one never touches the other's text.
     */
    public class SetLabelTextCommand extends ViewCommand<FlightTripView> {
        public final String text;

        SetLabelTextCommand(String text) {
            super("setLabelText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showTransferLabel(text);
        }
    }

    public class SetDateLabelTextCommand extends ViewCommand<FlightTripView> {
        public final String text;

        SetDateLabelTextCommand(String text) {
            super("setDateLabelText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showDateLabel(text);
        }
    }

    /**
     * The index is stored and forwarded unchecked, so a negative or too large value reaches the
     * view as given.
     */
    public class SetSelectedDateCommand extends ViewCommand<FlightTripView> {
        public final int index;

        SetSelectedDateCommand(int index) {
            super("setSelectedDate", AddToEndStrategy.class);
            this.index = index;
        }

        @Override
        public void apply(FlightTripView view) {
            view.setSelectedCalendar(index);
        }
    }

    /**
     * Keeps the BookingException object itself, so a replay shows that same error again to a newly
     * attached view.
     */
    public class ShowErrorCommand extends ViewCommand<FlightTripView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showError(error);
        }
    }

    /**
     * Pairs with ShowFlightDatesProgressCommand for hideLoading and showLoading. This pair is
     * separate from HideProgressCommand and ShowProgressCommand, which drive hideProgress and
     * showProgress.
     */
    public class HideFlightDatesProgressCommand extends ViewCommand<FlightTripView> {
        HideFlightDatesProgressCommand() {
            super("hideFlightDatesProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightTripView view) {
            view.hideLoading();
        }
    }

    /**
     * Maps to showLoading, not showProgress, despite its name.
     */
    public class ShowFlightDatesProgressCommand extends ViewCommand<FlightTripView> {
        ShowFlightDatesProgressCommand() {
            super("showFlightDatesProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightTripView view) {
            view.showLoading();
        }
    }

    /**
     * Every show and hide is appended, so a replay of showProgress, hideProgress, showProgress
     * ends on a showProgress call: the last command in the queue decides.
     */
    public class HideProgressCommand extends ViewCommand<FlightTripView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightTripView view) {
            view.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<FlightTripView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(FlightTripView view) {
            view.showProgress();
        }
    }

    /**
     * Keeps the list reference passed to showCalendars without copying it. If the caller changes
     * that list afterwards, a replay shows the changed dates.
     */
    public class ShowDatesCommand extends ViewCommand<FlightTripView> {
        public final List<String> dates;

        ShowDatesCommand(List<String> dates) {
            super("showDates", AddToEndStrategy.class);
            this.dates = dates;
        }

        @Override
        public void apply(FlightTripView view) {
            view.showCalendars(dates);
        }
    }

    @Override
    public void showFlightChoice(String first, String second, String third) {
        ShowChooseDirectionDialogCommand command = new ShowChooseDirectionDialogCommand(first, second, third);
        // The command is queued before the views are checked, so a dialog request made while no
        // view is attached is still kept for the next one.
        this.mViewCommands.beforeApply(command);
        // When nothing is attached, the null and empty checks skip both the loop and afterApply.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showFlightChoice(first, second, third);
            }

            // afterApply comes after the loop, so the strategy sees the command only once every
            // view has been asked to show the choice.
            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showFlightNumber(String flightNumber) {
        SetFlightNumberCommand command = new SetFlightNumberCommand(flightNumber);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showFlightNumber(flightNumber);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showTripSelection(String flightNumber, Date date, Address address, AirportTripType tripType, String label) {
        // All five arguments go into one command, so a replay delivers them together as a single
        // call rather than as five separate updates.
        FlightDateSelectedCommand command = new FlightDateSelectedCommand(flightNumber, date, address, tripType, label);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showTripSelection(flightNumber, date, address, tripType, label);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setSelectedCalendar(int index) {
        SetSelectedDateCommand command = new SetSelectedDateCommand(index);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                // Replay keeps call order, so a selection made before showCalendars is also
                // replayed before it.
                view.setSelectedCalendar(index);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCalendars(List<String> dates) {
        ShowDatesCommand command = new ShowDatesCommand(dates);
        this.mViewCommands.beforeApply(command);
        // An empty list is queued and forwarded like any other; nothing here skips it.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showCalendars(dates);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setContinueEnabled(boolean enabled) {
        // For example, calling setContinueEnabled(false) and then true queues two commands. A view
        // attaching afterwards receives false and then true, ending with true.
        SetSelectEnabledCommand command = new SetSelectEnabledCommand(enabled);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.setContinueEnabled(enabled);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hideProgress() {
        // A hide is queued even if no show came before it, and replaying it simply calls
        // hideProgress on the new view.
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.hideProgress();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showDateLabel(String text) {
        SetDateLabelTextCommand command = new SetDateLabelTextCommand(text);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showDateLabel(text);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hideLoading() {
        HideFlightDatesProgressCommand command = new HideFlightDatesProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.hideLoading();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setAddressText(String text) {
        // Each new address text adds one more command instead of replacing the last, so the queue
        // holds every text set so far.
        SetAddressTextCommand command = new SetAddressTextCommand(text);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.setAddressText(text);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(BookingException error) {
        // Errors are appended like every other call. Each error raised while no view is attached
        // is therefore shown again, one after another, when a view attaches.
        ShowErrorCommand command = new ShowErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showError(error);
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showProgress();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showLoading() {
        ShowFlightDatesProgressCommand command = new ShowFlightDatesProgressCommand();
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showLoading();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showTransferLabel(String text) {
        // Like showDateLabel, this queues first and forwards second. The label text reaches any
        // view attached now at once, and reaches a later view on replay.
        SetLabelTextCommand command = new SetLabelTextCommand(text);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while (iterator.hasNext()) {
                FlightTripView view = (FlightTripView) iterator.next();
                view.showTransferLabel(text);
            }

            this.mViewCommands.afterApply(command);
        }
    }
}
