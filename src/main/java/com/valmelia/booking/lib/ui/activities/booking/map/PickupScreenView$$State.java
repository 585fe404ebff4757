/*
 * Records every PickupScreenView call the presenter makes as a Moxy command, then passes the call
 * on to each attached view, so a view attaching later can be brought to the same state by
 * replaying the queue. Each method builds a command and offers it to mViewCommands.beforeApply,
 * forwards the call to every view in mViews, and then calls afterApply. The tag and strategy class
 * given to each command's constructor decide what stays queued. AddToEndSingle keeps only the
 * newest command per tag, while OneExecution delivers a command once and then drops it.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import java.util.List;

/**
 * Keeps the PickupScreenView calls as commands and forwards each to the attached views.
 */
public class PickupScreenView$$State extends MvpViewState<PickupScreenView> implements PickupScreenView {

    @Override
    public void showBookingServices(List<BookingService> services) {
        ShowBookingServicesCommand command = new ShowBookingServicesCommand(services);
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached, and it is replayed once one attaches.
        mViewCommands.beforeApply(command);
        // With no view attached, afterApply is skipped, so a one-shot command stays queued until a
        // view attaches and runs it.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Each attached view receives the same list object that the command keeps for replay.
        for (PickupScreenView view : mViews) {
            view.showBookingServices(services);
        }
        // afterApply lets the strategy act after delivery. Under AddToEndSingle the command stays
        // queued, so a view attaching later still sees the newest services.
        mViewCommands.afterApply(command);
    }

    @Override
    public void movePickerToLocation(Double lat, Double lng) {
        // Latitude and longitude stay boxed Doubles and pass through unchecked, so a null reaches
        // both the views and the queued command.
        MovePickerToLocationCommand command = new MovePickerToLocationCommand(lat, lng);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.movePickerToLocation(lat, lng);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAddressText(String text) {
        SetAddressTextCommand command = new SetAddressTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.setAddressText(text);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPickupLaterVisible(boolean enabled) {
        SetPickupLaterVisibleCommand command = new SetPickupLaterVisibleCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.setPickupLaterVisible(enabled);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPickupTime(int holdOff, long time) {
        // Pickup time is a one-shot command. Once delivered it is dropped, so a view attaching
        // afterwards does not get this hold-off and time again.
        SetPickupTimeCommand command = new SetPickupTimeCommand(holdOff, time);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.setPickupTime(holdOff, time);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openBookingDetails(Booking booking, ResponseTimeRange responseTime) {
        // Opening booking details is one-shot, so re-attaching a view never opens it a second
        // time. If no view is attached, the call waits in the queue until one is.
        OpenBookingDetailsCommand command = new OpenBookingDetailsCommand(booking, responseTime);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.openBookingDetails(booking, responseTime);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showVehicles(List<VehicleInfo> vehicles) {
        // Each call replaces the previously queued vehicle list, so a replay shows only the newest
        // vehicles.
        ShowVehiclesCommand command = new ShowVehiclesCommand(vehicles);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.showVehicles(vehicles);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openAddressPick(Booking booking, boolean nextStop) {
        // Address picking opens once per call, with the booking and nextStop captured at the time
        // of the call.
        OpenAddressPickCommand command = new OpenAddressPickCommand(booking, nextStop);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.openAddressPick(booking, nextStop);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void moveToCurrentLocation(boolean animate) {
        // The animate flag only affects the delivery that happens. The command is not kept
        // afterwards, so a newly attached view does not move again.
        MoveToCurrentLocationCommand command = new MoveToCurrentLocationCommand(animate);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.moveToCurrentLocation(animate);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Progress on and off are two separate tags, so one does not evict the other. The order of
        // the last calls decides the final state on replay (see HideProgressCommand).
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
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
        for (PickupScreenView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // An error raised with no view attached is shown when a view attaches. One already shown
        // is not shown again to a later view.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PickupScreenView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Holds the caller's list by reference, not a copy, so changes made to that list after the
     * call also appear when the command is replayed.
     */
    public class ShowBookingServicesCommand extends ViewCommand<PickupScreenView> {
        public final List<BookingService> services;

        ShowBookingServicesCommand(List<BookingService> services) {
            // Commands with equal tags replace each other under AddToEndSingleStrategy. This tag
            // must therefore differ from every other command tag here, or one kind of command
            // would evict another.
            super("showBookingServices", AddToEndSingleStrategy.class);
            this.services = services;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.showBookingServices(services);
        }
    }

    /**
     * Both coordinates are kept as given, including null, and replayed exactly as received.
     */
    public class MovePickerToLocationCommand extends ViewCommand<PickupScreenView> {
        public final Double lat;
        public final Double lng;

        MovePickerToLocationCommand(Double lat, Double lng) {
            super("movePickerToLocation", AddToEndSingleStrategy.class);
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.movePickerToLocation(lat, lng);
        }
    }

    public class SetAddressTextCommand extends ViewCommand<PickupScreenView> {
        public final String text;

        SetAddressTextCommand(String text) {
            super("setAddressText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.setAddressText(text);
        }
    }

    /**
     * The boolean is named enabled but is forwarded unchanged to setPickupLaterVisible. Only the
     * latest value is kept for replay.
     */
    public class SetPickupLaterVisibleCommand extends ViewCommand<PickupScreenView> {
        public final boolean enabled;

        SetPickupLaterVisibleCommand(boolean enabled) {
            super("setPickupLaterVisible", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.setPickupLaterVisible(enabled);
        }
    }

    /**
     * Holds hold-off and time together, so a queued call always delivers the pair as one.
     */
    public class SetPickupTimeCommand extends ViewCommand<PickupScreenView> {
        public final int holdOff;
        public final long time;

        SetPickupTimeCommand(int holdOff, long time) {
            super("setPickupTime", OneExecutionStateStrategy.class);
            this.holdOff = holdOff;
            this.time = time;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.setPickupTime(holdOff, time);
        }
    }

    public class OpenBookingDetailsCommand extends ViewCommand<PickupScreenView> {
        public final Booking booking;
        public final ResponseTimeRange responseTime;

        OpenBookingDetailsCommand(Booking booking, ResponseTimeRange responseTime) {
            super("openBookingDetails", OneExecutionStateStrategy.class);
            this.booking = booking;
            this.responseTime = responseTime;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.openBookingDetails(booking, responseTime);
        }
    }

    /**
     * As with the services list, the vehicle list is held by reference, and the newest command
     * replaces the earlier one under the shared tag.
     */
    public class ShowVehiclesCommand extends ViewCommand<PickupScreenView> {
        public final List<VehicleInfo> vehicles;

        ShowVehiclesCommand(List<VehicleInfo> vehicles) {
            super("showVehicles", AddToEndSingleStrategy.class);
            this.vehicles = vehicles;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.showVehicles(vehicles);
        }
    }

    public class OpenAddressPickCommand extends ViewCommand<PickupScreenView> {
        public final Booking booking;
        public final boolean nextStop;

        OpenAddressPickCommand(Booking booking, boolean nextStop) {
            super("openAddressPick", OneExecutionStateStrategy.class);
            this.booking = booking;
            this.nextStop = nextStop;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.openAddressPick(booking, nextStop);
        }
    }

    /**
     * Keeps only the animate flag; the location itself is worked out by the view when the command
     * runs.
     */
    public class MoveToCurrentLocationCommand extends ViewCommand<PickupScreenView> {
        public final boolean animate;

        MoveToCurrentLocationCommand(boolean animate) {
            super("moveToCurrentLocation", OneExecutionStateStrategy.class);
            this.animate = animate;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.moveToCurrentLocation(animate);
        }
    }

    public class ShowProgressCommand extends ViewCommand<PickupScreenView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Worked example: showProgress then hideProgress queues [showProgress, hideProgress], and a
     * later showProgress moves its entry to the end, giving [hideProgress, showProgress]. A replay
     * then ends with progress shown.
     */
    public class HideProgressCommand extends ViewCommand<PickupScreenView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<PickupScreenView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            // The exception stays referenced by the queued command until a view receives it, and
            // is then dropped.
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(PickupScreenView mvpView) {
            mvpView.showError(exception);
        }
    }
}
