/*
 * Stands between the booking details presenter and its JobDetailsView screens: every view call
 * becomes a small command object that is queued and then forwarded to each attached view. All
 * methods keep one order: build the command, beforeApply, stop if no view is attached, call each
 * view, afterApply. All commands use AddToEndStrategy, so each call is stored in call order and
 * nothing earlier is replaced. One-shot actions such as callPhone, close or shareTrackingLink are
 * stored the same way as display state. Each command keeps its arguments in public final fields
 * and replays them in apply.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.photo;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import java.util.List;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * View state of the booking details screen presenter: each call becomes a command that is kept and applied
 * to every attached view.
 */
public class BookingDetailsViewState extends MvpViewState<JobDetailsView> implements JobDetailsView {

    /**
     * Every method below has this shape; the command is built even when no view is attached, so
     * the number is still kept in the queue.
     */
    @Override
    public void callPhone(String number) {
        CallPhoneCommand command = new CallPhoneCommand(number);
        // With AddToEndStrategy this appends the command; because it runs before the attached-view
        // check, calls made while no screen is attached are still stored.
        mViewCommands.beforeApply(command);
        // Returning here also skips afterApply, which leaves the queued command in place.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // The number is passed on unchanged, null included; each attached view gets the same
        // value.
        for (JobDetailsView view : mViews) {
            view.callPhone(number);
        }
        // Reached only after every attached view has handled the call.
        mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments, so its command carries only the tag; two calls queue two commands and a
     * replay clears the map twice.
     */
    @Override
    public void clearMap() {
        ClearMapCommand command = new ClearMapCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.clearMap();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Stored like any other call, so the close command stays in the queue after it has been
     * forwarded.
     */
    @Override
    public void close() {
        CloseCommand command = new CloseCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.close();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * With two views attached, both receive the same message object, and one command is queued for
     * the call.
     */
    @Override
    public void confirmCancellation(String message) {
        ConfirmCancellationCommand command = new ConfirmCancellationCommand(message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.confirmCancellation(message);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued in order with showVehicle calls, so showVehicle then hideVehicle replays as shown
     * then hidden, never the reverse.
     */
    @Override
    public void hideVehicle() {
        HideVehicleCommand command = new HideVehicleCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.hideVehicle();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * No data travels with this call; its command exists so the notice is queued and reapplied in
     * sequence with the others.
     */
    @Override
    public void onBookingNotFound() {
        OnBookingNotFoundCommand command = new OnBookingNotFoundCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.onBookingNotFound();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The booking reference is kept in the command as given; no copy is made here, so a replay
     * sees the object's state at that time.
     */
    @Override
    public void openBooking(Booking booking) {
        OpenBookingCommand command = new OpenBookingCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openBooking(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Same booking-passing pattern as openBooking, under its own tag so the two calls stay
     * distinct in the queue.
     */
    @Override
    public void openBookingEditor(Booking booking) {
        OpenBookingEditorCommand command = new OpenBookingEditorCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openBookingEditor(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A separate entry point from openBookingEditor with its own command class; both hold the
     * booking reference passed in.
     */
    @Override
    public void openEditBooking(Booking booking) {
        OpenEditBookingCommand command = new OpenEditBookingCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openEditBooking(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Takes a primitive long, so the id is copied by value into the command and can never be null.
     */
    @Override
    public void openRating(long bookingId) {
        OpenRatingCommand command = new OpenRatingCommand(bookingId);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openRating(bookingId);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Forwards the booking to each view and queues an OpenRepeatBookingCommand holding the same
     * reference.
     */
    @Override
    public void openRepeatBooking(Booking booking) {
        OpenRepeatBookingCommand command = new OpenRepeatBookingCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openRepeatBooking(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Mirrors openRepeatBooking under a different tag; a repeat and a return called one after the
     * other replay in that order.
     */
    @Override
    public void openReturnBooking(Booking booking) {
        OpenReturnBookingCommand command = new OpenReturnBookingCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openReturnBooking(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * bookingId is a boxed Long, so a null id is stored and passed on without unboxing anywhere in
     * this class.
     */
    @Override
    public void openSendReceipt(String email, Long bookingId, boolean cash) {
        OpenSendReceiptCommand command = new OpenSendReceiptCommand(email, bookingId, cash);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openSendReceipt(email, bookingId, cash);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The PickupTimeArgs object is stored as is and given to the view again on every replay.
     */
    @Override
    public void openTimePicker(PickupTimeArgs args) {
        OpenTimePickerCommand command = new OpenTimePickerCommand(args);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.openTimePicker(args);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Every toggle is kept: calling true, false, true queues three commands, and a replay applies
     * all three and ends with the actions shown.
     */
    @Override
    public void setActionsVisible(boolean visible) {
        SetActionsVisibleCommand command = new SetActionsVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setActionsVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The price arrives already as a String; this class does no formatting and passes it, null
     * included, to each view.
     */
    @Override
    public void setActivePrice(String price) {
        SetActivePriceCommand command = new SetActivePriceCommand(price);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setActivePrice(price);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Separate from setActivePrice, so text and visibility are queued independently and each
     * replays in its own call order.
     */
    @Override
    public void setActivePriceVisible(boolean visible) {
        SetActivePriceVisibleCommand command = new SetActivePriceVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setActivePriceVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Text and visibility of the call button are independent commands; on replay the last call of
     * each kind is the one left applied.
     */
    @Override
    public void setCallButtonText(String text) {
        SetCallButtonTextCommand command = new SetCallButtonTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCallButtonText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued with AddToEndStrategy, so older values of the flag stay in the queue ahead of the
     * newest.
     */
    @Override
    public void setCallButtonVisible(boolean visible) {
        SetCallButtonVisibleCommand command = new SetCallButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCallButtonVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Kept apart from setCallButtonVisible; each has its own command, so one flag does not change
     * the other's queued values.
     */
    @Override
    public void setCallShortcutVisible(boolean visible) {
        SetCallShortcutVisibleCommand command = new SetCallShortcutVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCallShortcutVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Forwarded to each attached view and queued; with no view attached it is only queued.
     */
    @Override
    public void setCancelButtonVisible(boolean visible) {
        SetCancelButtonVisibleCommand command = new SetCancelButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCancelButtonVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The status text is forwarded unchanged; showing or hiding it is a separate
     * setCancelledVisible call.
     */
    @Override
    public void setCancelledStatus(String status) {
        SetCancelledStatusCommand command = new SetCancelledStatusCommand(status);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCancelledStatus(status);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example: setCancelledVisible(false) followed by setCancelledVisible(true) queues both, and a
     * view that replays them ends with the section shown.
     */
    @Override
    public void setCancelledVisible(boolean visible) {
        SetCancelledVisibleCommand command = new SetCancelledVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCancelledVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A state flag rather than a visibility flag, but it is queued and replayed exactly like the
     * others.
     */
    @Override
    public void setCheckedIn(boolean checkedIn) {
        SetCheckedInCommand command = new SetCheckedInCommand(checkedIn);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setCheckedIn(checkedIn);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Forwards the flag and keeps it in SetContactDriverVisibleCommand for views that attach
     * later.
     */
    @Override
    public void setContactDriverVisible(boolean visible) {
        SetContactDriverVisibleCommand command = new SetContactDriverVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setContactDriverVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The name string is held by reference in the command and replayed as given.
     */
    @Override
    public void setDriverName(String name) {
        SetDriverNameCommand command = new SetDriverNameCommand(name);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setDriverName(name);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the name is its own queued command, separate from the text set by
     * setDriverName.
     */
    @Override
    public void setDriverNameVisible(boolean visible) {
        SetDriverNameVisibleCommand command = new SetDriverNameVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setDriverNameVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Tagged apart from setDriverSearchVisible, so both the progress flag and the section flag are
     * kept and replayed.
     */
    @Override
    public void setDriverSearchProgressVisible(boolean visible) {
        SetDriverSearchProgressVisibleCommand command = new SetDriverSearchProgressVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setDriverSearchProgressVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each call appends a SetDriverSearchVisibleCommand; none is dropped when a newer value
     * arrives.
     */
    @Override
    public void setDriverSearchVisible(boolean visible) {
        SetDriverSearchVisibleCommand command = new SetDriverSearchVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setDriverSearchVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Passes the flag to each view and queues it; what the view shows for it is decided there.
     */
    @Override
    public void setEgatePassed(boolean passed) {
        SetEgatePassedCommand command = new SetEgatePassedCommand(passed);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setEgatePassed(passed);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The extras reach the view as one String; any joining of items happens before this call.
     */
    @Override
    public void setExtras(String extras) {
        SetExtrasCommand command = new SetExtrasCommand(extras);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setExtras(extras);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Like setActivePrice, the text is forwarded as given; active and final prices are separate
     * commands with separate tags.
     */
    @Override
    public void setFinalPrice(String price) {
        SetFinalPriceCommand command = new SetFinalPriceCommand(price);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setFinalPrice(price);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Shown and hidden calls are both kept in call order; a replay applies each in turn and ends
     * on the newest.
     */
    @Override
    public void setFinalPriceVisible(boolean visible) {
        SetFinalPriceVisibleCommand command = new SetFinalPriceVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setFinalPriceVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The amount is a String here, so no number handling or rounding takes place in this class.
     */
    @Override
    public void setLoyaltyAmount(String amount) {
        SetLoyaltyAmountCommand command = new SetLoyaltyAmountCommand(amount);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setLoyaltyAmount(amount);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queues the loyalty flag separately from the amount text set by setLoyaltyAmount.
     */
    @Override
    public void setLoyaltyAmountVisible(boolean visible) {
        SetLoyaltyAmountVisibleCommand command = new SetLoyaltyAmountVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setLoyaltyAmountVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Label text for the passengers button, forwarded and queued without change.
     */
    @Override
    public void setPassengersButtonText(String text) {
        SetPassengersButtonTextCommand command = new SetPassengersButtonTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setPassengersButtonText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Toggles the button only; setPassengersSectionVisible queues its own command for the section.
     */
    @Override
    public void setPassengersButtonVisible(boolean visible) {
        SetPassengersButtonVisibleCommand command = new SetPassengersButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setPassengersButtonVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Carries the present flag to each view; like every call here it is queued before the
     * attached-view check.
     */
    @Override
    public void setPassengersPresent(boolean present) {
        SetPassengersPresentCommand command = new SetPassengersPresentCommand(present);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setPassengersPresent(present);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * With no view attached the command is queued and the method returns before afterApply.
     */
    @Override
    public void setPassengersSectionVisible(boolean visible) {
        SetPassengersSectionVisibleCommand command = new SetPassengersSectionVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setPassengersSectionVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Distinct from setRatingVisible and openRating; each of the three has its own tag and
     * command.
     */
    @Override
    public void setRateDriverVisible(boolean visible) {
        SetRateDriverVisibleCommand command = new SetRateDriverVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setRateDriverVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued in call order with showRating, so a view that replays the queue gets the rating data
     * and its visibility in the order they were called.
     */
    @Override
    public void setRatingVisible(boolean visible) {
        SetRatingVisibleCommand command = new SetRatingVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setRatingVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Forwards the flag and keeps a SetReadyToGoVisibleCommand in the queue.
     */
    @Override
    public void setReadyToGoVisible(boolean visible) {
        SetReadyToGoVisibleCommand command = new SetReadyToGoVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setReadyToGoVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Pairs with showReferences; the list and its visibility are queued independently.
     */
    @Override
    public void setReferencesVisible(boolean visible) {
        SetReferencesVisibleCommand command = new SetReferencesVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setReferencesVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Flag for the share shortcut, kept apart from setShareTrackingVisible.
     */
    @Override
    public void setShareShortcutVisible(boolean visible) {
        SetShareShortcutVisibleCommand command = new SetShareShortcutVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setShareShortcutVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Every value passed is queued; calling it twice with the same value adds two identical
     * commands.
     */
    @Override
    public void setShareTrackingVisible(boolean visible) {
        SetShareTrackingVisibleCommand command = new SetShareTrackingVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setShareTrackingVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The int is passed through untouched; this class neither resolves nor checks it.
     */
    @Override
    public void setStatusPrimaryColor(int colorRes) {
        SetStatusPrimaryColorCommand command = new SetStatusPrimaryColorCommand(colorRes);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setStatusPrimaryColor(colorRes);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Same as setStatusPrimaryColor under its own tag, so the two colors replay independently.
     */
    @Override
    public void setStatusSecondaryColor(int colorRes) {
        SetStatusSecondaryColorCommand command = new SetStatusSecondaryColorCommand(colorRes);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setStatusSecondaryColor(colorRes);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The status text goes to each view unchanged; an empty or null string is forwarded as is.
     */
    @Override
    public void setStatusText(String text) {
        SetStatusTextCommand command = new SetStatusTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setStatusText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queues the visibility of the status area apart from its text and colors.
     */
    @Override
    public void setStatusVisible(boolean visible) {
        SetStatusVisibleCommand command = new SetStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setStatusVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Text for the suggested driver, stored in SetSuggestedDriverTextCommand and replayed as
     * given.
     */
    @Override
    public void setSuggestedDriverText(String text) {
        SetSuggestedDriverTextCommand command = new SetSuggestedDriverTextCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setSuggestedDriverText(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both shown and hidden calls are kept, so a replay steps through each in order.
     */
    @Override
    public void setSuggestedDriverVisible(boolean visible) {
        SetSuggestedDriverVisibleCommand command = new SetSuggestedDriverVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setSuggestedDriverVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Example: setTitle("A") then setTitle("B") queues two commands; a view that replays them has
     * A applied and then B, ending on B.
     */
    @Override
    public void setTitle(String title) {
        SetTitleCommand command = new SetTitleCommand(title);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setTitle(title);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The description text is forwarded and queued under its own tag.
     */
    @Override
    public void setVehicleDescription(String description) {
        SetVehicleDescriptionCommand command = new SetVehicleDescriptionCommand(description);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setVehicleDescription(description);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The registration string is passed through without formatting.
     */
    @Override
    public void setVehicleRegNumber(String regNumber) {
        SetVehicleRegNumberCommand command = new SetVehicleRegNumberCommand(regNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setVehicleRegNumber(regNumber);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Editability is separate from setVoucherVisible and showVoucher; each is its own command.
     */
    @Override
    public void setVoucherEditable(boolean editable) {
        SetVoucherEditableCommand command = new SetVoucherEditableCommand(editable);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setVoucherEditable(editable);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queues the voucher flag; with views attached it is applied to each before afterApply.
     */
    @Override
    public void setVoucherVisible(boolean visible) {
        SetVoucherVisibleCommand command = new SetVoucherVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.setVoucherVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A one-shot action stored like display state, so the share text stays in the queue after it
     * is forwarded.
     */
    @Override
    public void shareTrackingLink(String text) {
        ShareTrackingLinkCommand command = new ShareTrackingLinkCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.shareTrackingLink(text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Title and message travel together in one command and replay in that argument order.
     */
    @Override
    public void showCancellationRejected(String title, String message) {
        ShowCancellationRejectedCommand command = new ShowCancellationRejectedCommand(title, message);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showCancellationRejected(title, message);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * bookingId is a primitive long here, unlike the boxed Long of openSendReceipt, so it always
     * holds a number.
     */
    @Override
    public void showDriverSearchCancelled(String title, String message, long bookingId) {
        ShowDriverSearchCancelledCommand command = new ShowDriverSearchCancelledCommand(title, message, bookingId);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showDriverSearchCancelled(title, message, bookingId);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both flags are captured in one command, so a replay shows the menu with the pair as it was
     * at call time.
     */
    @Override
    public void showEditMenu(boolean canEditTime, boolean canCancel) {
        ShowEditMenuCommand command = new ShowEditMenuCommand(canEditTime, canCancel);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showEditMenu(canEditTime, canCancel);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The exception and title are stored by reference; a replay hands the same exception object to
     * the view again.
     */
    @Override
    public void showError(BookingException exception, String title) {
        ShowErrorCommand command = new ShowErrorCommand(exception, title);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showError(exception, title);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Three flags in one command; sendReceipt, canCancel and cash keep their positions when apply
     * replays them.
     */
    @Override
    public void showMenu(boolean sendReceipt, boolean canCancel, boolean cash) {
        ShowMenuCommand command = new ShowMenuCommand(sendReceipt, canCancel, cash);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showMenu(sendReceipt, canCancel, cash);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The float rating and the comment are captured together; no range check is made on the rating
     * here.
     */
    @Override
    public void showRating(float rating, String comment) {
        ShowRatingCommand command = new ShowRatingCommand(rating, comment);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showRating(rating, comment);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The list is stored as given, with no copy made in this class, and the same list object
     * reaches every view.
     */
    @Override
    public void showReferences(List<Reference> references) {
        ShowReferencesCommand command = new ShowReferencesCommand(references);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showReferences(references);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The points and route lists are kept in one command, so they always replay as a pair.
     */
    @Override
    public void showRoute(List<LatLng> points, List<LatLng> route) {
        ShowRouteCommand command = new ShowRouteCommand(points, route);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showRoute(points, route);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Markers and the fit flag replay together; each call adds a new command rather than replacing
     * the previous markers.
     */
    @Override
    public void showRouteOnMap(List<LatLng> markers, boolean fit) {
        ShowRouteOnMapCommand command = new ShowRouteOnMapCommand(markers, fit);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showRouteOnMap(markers, fit);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The MapPoint is stored by reference; a run of showVehicle calls is all kept and replays
     * through every position in order.
     */
    @Override
    public void showVehicle(MapPoint mapPoint) {
        ShowVehicleCommand command = new ShowVehicleCommand(mapPoint);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showVehicle(mapPoint);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * pickupLatitude and pickupLongitude are boxed Doubles, so null values are stored and
     * forwarded without unboxing.
     */
    @Override
    public void showVehicleOnRoute(String eta, MapPoint mapPoint, Double pickupLatitude, Double pickupLongitude) {
        ShowVehicleOnRouteCommand command = new ShowVehicleOnRouteCommand(eta, mapPoint, pickupLatitude, pickupLongitude);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showVehicleOnRoute(eta, mapPoint, pickupLatitude, pickupLongitude);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The Voucher reference reaches each view and is kept in ShowVoucherCommand for views that
     * attach later.
     */
    @Override
    public void showVoucher(Voucher voucher) {
        ShowVoucherCommand command = new ShowVoucherCommand(voucher);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (JobDetailsView view : mViews) {
            view.showVoucher(voucher);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A non-static inner class like every command here, so each instance keeps a reference to the
     * view state that built it; the package-private constructor limits creation to this package.
     */
    public class CallPhoneCommand extends ViewCommand<JobDetailsView> {
        public final String number;

        CallPhoneCommand(String number) {
            // The tag is the view method name; AddToEndStrategy does not use it to drop earlier
            // commands.
            super("callPhone", AddToEndStrategy.class);
            this.number = number;
        }

        /**
         * Receives one view at a time, so replaying to several views calls it once per view.
         */
        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.callPhone(number);
        }
    }

    /**
     * Holds no fields; apply just repeats clearMap on the given view.
     */
    public class ClearMapCommand extends ViewCommand<JobDetailsView> {
        ClearMapCommand() {
            super("clearMap", AddToEndStrategy.class);
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.clearMap();
        }
    }

    /**
     * Tagged close with AddToEndStrategy; applying it repeats the close call on that view.
     */
    public class CloseCommand extends ViewCommand<JobDetailsView> {
        CloseCommand() {
            super("close", AddToEndStrategy.class);
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.close();
        }
    }

    /**
     * The public final message field exposes the queued value without letting it be reassigned.
     */
    public class ConfirmCancellationCommand extends ViewCommand<JobDetailsView> {
        public final String message;

        ConfirmCancellationCommand(String message) {
            super("confirmCancellation", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.confirmCancellation(message);
        }
    }

    /**
     * Argument-free command; apply only invokes hideVehicle.
     */
    public class HideVehicleCommand extends ViewCommand<JobDetailsView> {
        HideVehicleCommand() {
            super("hideVehicle", AddToEndStrategy.class);
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.hideVehicle();
        }
    }

    /**
     * Carries only its tag, which matches the view method name.
     */
    public class OnBookingNotFoundCommand extends ViewCommand<JobDetailsView> {
        OnBookingNotFoundCommand() {
            super("onBookingNotFound", AddToEndStrategy.class);
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.onBookingNotFound();
        }
    }

    /**
     * Keeps the Booking reference given to openBooking and passes it again in apply.
     */
    public class OpenBookingCommand extends ViewCommand<JobDetailsView> {
        public final Booking booking;

        OpenBookingCommand(Booking booking) {
            super("openBooking", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openBooking(booking);
        }
    }

    /**
     * Same shape as OpenBookingCommand; only the tag and the view method it calls differ.
     */
    public class OpenBookingEditorCommand extends ViewCommand<JobDetailsView> {
        public final Booking booking;

        OpenBookingEditorCommand(Booking booking) {
            super("openBookingEditor", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openBookingEditor(booking);
        }
    }

    /**
     * Replays openEditBooking with the stored booking reference.
     */
    public class OpenEditBookingCommand extends ViewCommand<JobDetailsView> {
        public final Booking booking;

        OpenEditBookingCommand(Booking booking) {
            super("openEditBooking", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openEditBooking(booking);
        }
    }

    /**
     * The id is a primitive long, so apply never unboxes a null.
     */
    public class OpenRatingCommand extends ViewCommand<JobDetailsView> {
        public final long bookingId;

        OpenRatingCommand(long bookingId) {
            super("openRating", AddToEndStrategy.class);
            this.bookingId = bookingId;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openRating(bookingId);
        }
    }

    /**
     * Holds the booking for openRepeatBooking; the reference is final but the Booking object
     * itself is not frozen.
     */
    public class OpenRepeatBookingCommand extends ViewCommand<JobDetailsView> {
        public final Booking booking;

        OpenRepeatBookingCommand(Booking booking) {
            super("openRepeatBooking", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openRepeatBooking(booking);
        }
    }

    /**
     * Replays openReturnBooking with the booking passed at call time.
     */
    public class OpenReturnBookingCommand extends ViewCommand<JobDetailsView> {
        public final Booking booking;

        OpenReturnBookingCommand(Booking booking) {
            super("openReturnBooking", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openReturnBooking(booking);
        }
    }

    /**
     * Keeps all three arguments; bookingId stays a boxed Long and may be null.
     */
    public class OpenSendReceiptCommand extends ViewCommand<JobDetailsView> {
        public final String email;
        public final Long bookingId;
        public final boolean cash;

        OpenSendReceiptCommand(String email, Long bookingId, boolean cash) {
            super("openSendReceipt", AddToEndStrategy.class);
            this.email = email;
            this.bookingId = bookingId;
            this.cash = cash;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openSendReceipt(email, bookingId, cash);
        }
    }

    /**
     * Stores the PickupTimeArgs reference and hands it back in apply.
     */
    public class OpenTimePickerCommand extends ViewCommand<JobDetailsView> {
        public final PickupTimeArgs args;

        OpenTimePickerCommand(PickupTimeArgs args) {
            super("openTimePicker", AddToEndStrategy.class);
            this.args = args;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.openTimePicker(args);
        }
    }

    /**
     * The visible flag is final, so the queued value cannot change after creation.
     */
    public class SetActionsVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetActionsVisibleCommand(boolean visible) {
            super("setActionsVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setActionsVisible(visible);
        }
    }

    /**
     * Holds the price text exactly as passed to setActivePrice.
     */
    public class SetActivePriceCommand extends ViewCommand<JobDetailsView> {
        public final String price;

        SetActivePriceCommand(String price) {
            super("setActivePrice", AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setActivePrice(price);
        }
    }

    /**
     * Replays setActivePriceVisible with the flag captured at call time.
     */
    public class SetActivePriceVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetActivePriceVisibleCommand(boolean visible) {
            super("setActivePriceVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setActivePriceVisible(visible);
        }
    }

    /**
     * Stores the call button text for replay.
     */
    public class SetCallButtonTextCommand extends ViewCommand<JobDetailsView> {
        public final String text;

        SetCallButtonTextCommand(String text) {
            super("setCallButtonText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCallButtonText(text);
        }
    }

    /**
     * Each instance keeps one flag; several instances with different flags can sit in the queue
     * together.
     */
    public class SetCallButtonVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetCallButtonVisibleCommand(boolean visible) {
            super("setCallButtonVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCallButtonVisible(visible);
        }
    }

    /**
     * Replays setCallShortcutVisible with its stored flag.
     */
    public class SetCallShortcutVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetCallShortcutVisibleCommand(boolean visible) {
            super("setCallShortcutVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCallShortcutVisible(visible);
        }
    }

    /**
     * Holds the cancel button flag for replay.
     */
    public class SetCancelButtonVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetCancelButtonVisibleCommand(boolean visible) {
            super("setCancelButtonVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCancelButtonVisible(visible);
        }
    }

    /**
     * Stores the cancelled status text unchanged.
     */
    public class SetCancelledStatusCommand extends ViewCommand<JobDetailsView> {
        public final String status;

        SetCancelledStatusCommand(String status) {
            super("setCancelledStatus", AddToEndStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCancelledStatus(status);
        }
    }

    /**
     * Replays setCancelledVisible with the flag given at call time.
     */
    public class SetCancelledVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetCancelledVisibleCommand(boolean visible) {
            super("setCancelledVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCancelledVisible(visible);
        }
    }

    /**
     * Holds the checkedIn flag; apply passes it back to setCheckedIn.
     */
    public class SetCheckedInCommand extends ViewCommand<JobDetailsView> {
        public final boolean checkedIn;

        SetCheckedInCommand(boolean checkedIn) {
            super("setCheckedIn", AddToEndStrategy.class);
            this.checkedIn = checkedIn;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setCheckedIn(checkedIn);
        }
    }

    /**
     * Stores the contact driver flag for replay.
     */
    public class SetContactDriverVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetContactDriverVisibleCommand(boolean visible) {
            super("setContactDriverVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setContactDriverVisible(visible);
        }
    }

    /**
     * Holds the name reference; a null name is replayed as null.
     */
    public class SetDriverNameCommand extends ViewCommand<JobDetailsView> {
        public final String name;

        SetDriverNameCommand(String name) {
            super("setDriverName", AddToEndStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setDriverName(name);
        }
    }

    /**
     * Replays setDriverNameVisible with its stored flag.
     */
    public class SetDriverNameVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetDriverNameVisibleCommand(boolean visible) {
            super("setDriverNameVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setDriverNameVisible(visible);
        }
    }

    /**
     * Stores the progress flag under a tag distinct from SetDriverSearchVisibleCommand.
     */
    public class SetDriverSearchProgressVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetDriverSearchProgressVisibleCommand(boolean visible) {
            super("setDriverSearchProgressVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setDriverSearchProgressVisible(visible);
        }
    }

    /**
     * Holds the driver search flag for replay.
     */
    public class SetDriverSearchVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetDriverSearchVisibleCommand(boolean visible) {
            super("setDriverSearchVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setDriverSearchVisible(visible);
        }
    }

    /**
     * Keeps the passed flag; apply calls setEgatePassed with it.
     */
    public class SetEgatePassedCommand extends ViewCommand<JobDetailsView> {
        public final boolean passed;

        SetEgatePassedCommand(boolean passed) {
            super("setEgatePassed", AddToEndStrategy.class);
            this.passed = passed;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setEgatePassed(passed);
        }
    }

    /**
     * Stores the extras string as given.
     */
    public class SetExtrasCommand extends ViewCommand<JobDetailsView> {
        public final String extras;

        SetExtrasCommand(String extras) {
            super("setExtras", AddToEndStrategy.class);
            this.extras = extras;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setExtras(extras);
        }
    }

    /**
     * Holds the final price text for replay.
     */
    public class SetFinalPriceCommand extends ViewCommand<JobDetailsView> {
        public final String price;

        SetFinalPriceCommand(String price) {
            super("setFinalPrice", AddToEndStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setFinalPrice(price);
        }
    }

    /**
     * Replays setFinalPriceVisible with the flag captured at call time.
     */
    public class SetFinalPriceVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetFinalPriceVisibleCommand(boolean visible) {
            super("setFinalPriceVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setFinalPriceVisible(visible);
        }
    }

    /**
     * Stores the loyalty amount string unchanged.
     */
    public class SetLoyaltyAmountCommand extends ViewCommand<JobDetailsView> {
        public final String amount;

        SetLoyaltyAmountCommand(String amount) {
            super("setLoyaltyAmount", AddToEndStrategy.class);
            this.amount = amount;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setLoyaltyAmount(amount);
        }
    }

    /**
     * Holds the loyalty visibility flag.
     */
    public class SetLoyaltyAmountVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetLoyaltyAmountVisibleCommand(boolean visible) {
            super("setLoyaltyAmountVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setLoyaltyAmountVisible(visible);
        }
    }

    /**
     * Stores the passengers button label.
     */
    public class SetPassengersButtonTextCommand extends ViewCommand<JobDetailsView> {
        public final String text;

        SetPassengersButtonTextCommand(String text) {
            super("setPassengersButtonText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setPassengersButtonText(text);
        }
    }

    /**
     * Replays setPassengersButtonVisible with its flag.
     */
    public class SetPassengersButtonVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetPassengersButtonVisibleCommand(boolean visible) {
            super("setPassengersButtonVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setPassengersButtonVisible(visible);
        }
    }

    /**
     * Holds the present flag for setPassengersPresent.
     */
    public class SetPassengersPresentCommand extends ViewCommand<JobDetailsView> {
        public final boolean present;

        SetPassengersPresentCommand(boolean present) {
            super("setPassengersPresent", AddToEndStrategy.class);
            this.present = present;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setPassengersPresent(present);
        }
    }

    /**
     * Stores the passengers section flag.
     */
    public class SetPassengersSectionVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetPassengersSectionVisibleCommand(boolean visible) {
            super("setPassengersSectionVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setPassengersSectionVisible(visible);
        }
    }

    /**
     * Holds the rate driver flag for replay.
     */
    public class SetRateDriverVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetRateDriverVisibleCommand(boolean visible) {
            super("setRateDriverVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setRateDriverVisible(visible);
        }
    }

    /**
     * Replays setRatingVisible with its stored flag.
     */
    public class SetRatingVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetRatingVisibleCommand(boolean visible) {
            super("setRatingVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setRatingVisible(visible);
        }
    }

    /**
     * Holds the ready to go flag.
     */
    public class SetReadyToGoVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetReadyToGoVisibleCommand(boolean visible) {
            super("setReadyToGoVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setReadyToGoVisible(visible);
        }
    }

    /**
     * Stores the references visibility flag.
     */
    public class SetReferencesVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetReferencesVisibleCommand(boolean visible) {
            super("setReferencesVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setReferencesVisible(visible);
        }
    }

    /**
     * Holds the share shortcut flag.
     */
    public class SetShareShortcutVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetShareShortcutVisibleCommand(boolean visible) {
            super("setShareShortcutVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setShareShortcutVisible(visible);
        }
    }

    /**
     * Replays setShareTrackingVisible with its flag.
     */
    public class SetShareTrackingVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetShareTrackingVisibleCommand(boolean visible) {
            super("setShareTrackingVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setShareTrackingVisible(visible);
        }
    }

    /**
     * Stores the int exactly as passed; apply hands the same value back.
     */
    public class SetStatusPrimaryColorCommand extends ViewCommand<JobDetailsView> {
        public final int colorRes;

        SetStatusPrimaryColorCommand(int colorRes) {
            super("setStatusPrimaryColor", AddToEndStrategy.class);
            this.colorRes = colorRes;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setStatusPrimaryColor(colorRes);
        }
    }

    /**
     * Holds the secondary color int under its own tag.
     */
    public class SetStatusSecondaryColorCommand extends ViewCommand<JobDetailsView> {
        public final int colorRes;

        SetStatusSecondaryColorCommand(int colorRes) {
            super("setStatusSecondaryColor", AddToEndStrategy.class);
            this.colorRes = colorRes;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setStatusSecondaryColor(colorRes);
        }
    }

    /**
     * Stores the status text unchanged.
     */
    public class SetStatusTextCommand extends ViewCommand<JobDetailsView> {
        public final String text;

        SetStatusTextCommand(String text) {
            super("setStatusText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setStatusText(text);
        }
    }

    /**
     * Replays setStatusVisible with its stored flag.
     */
    public class SetStatusVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetStatusVisibleCommand(boolean visible) {
            super("setStatusVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setStatusVisible(visible);
        }
    }

    /**
     * Holds the suggested driver text.
     */
    public class SetSuggestedDriverTextCommand extends ViewCommand<JobDetailsView> {
        public final String text;

        SetSuggestedDriverTextCommand(String text) {
            super("setSuggestedDriverText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setSuggestedDriverText(text);
        }
    }

    /**
     * Replays setSuggestedDriverVisible with its flag.
     */
    public class SetSuggestedDriverVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetSuggestedDriverVisibleCommand(boolean visible) {
            super("setSuggestedDriverVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setSuggestedDriverVisible(visible);
        }
    }

    /**
     * Stores the title; each setTitle call yields its own instance in the queue.
     */
    public class SetTitleCommand extends ViewCommand<JobDetailsView> {
        public final String title;

        SetTitleCommand(String title) {
            super("setTitle", AddToEndStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setTitle(title);
        }
    }

    /**
     * Holds the vehicle description string.
     */
    public class SetVehicleDescriptionCommand extends ViewCommand<JobDetailsView> {
        public final String description;

        SetVehicleDescriptionCommand(String description) {
            super("setVehicleDescription", AddToEndStrategy.class);
            this.description = description;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setVehicleDescription(description);
        }
    }

    /**
     * Stores the registration string for replay.
     */
    public class SetVehicleRegNumberCommand extends ViewCommand<JobDetailsView> {
        public final String regNumber;

        SetVehicleRegNumberCommand(String regNumber) {
            super("setVehicleRegNumber", AddToEndStrategy.class);
            this.regNumber = regNumber;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setVehicleRegNumber(regNumber);
        }
    }

    /**
     * Holds the editable flag for the voucher.
     */
    public class SetVoucherEditableCommand extends ViewCommand<JobDetailsView> {
        public final boolean editable;

        SetVoucherEditableCommand(boolean editable) {
            super("setVoucherEditable", AddToEndStrategy.class);
            this.editable = editable;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setVoucherEditable(editable);
        }
    }

    /**
     * Replays setVoucherVisible with its stored flag.
     */
    public class SetVoucherVisibleCommand extends ViewCommand<JobDetailsView> {
        public final boolean visible;

        SetVoucherVisibleCommand(boolean visible) {
            super("setVoucherVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.setVoucherVisible(visible);
        }
    }

    /**
     * Keeps the share text, so applying it again repeats the share action on that view.
     */
    public class ShareTrackingLinkCommand extends ViewCommand<JobDetailsView> {
        public final String text;

        ShareTrackingLinkCommand(String text) {
            super("shareTrackingLink", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.shareTrackingLink(text);
        }
    }

    /**
     * Holds title and message; apply passes them back in the same order.
     */
    public class ShowCancellationRejectedCommand extends ViewCommand<JobDetailsView> {
        public final String title;
        public final String message;

        ShowCancellationRejectedCommand(String title, String message) {
            super("showCancellationRejected", AddToEndStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showCancellationRejected(title, message);
        }
    }

    /**
     * Stores title, message and a primitive bookingId together.
     */
    public class ShowDriverSearchCancelledCommand extends ViewCommand<JobDetailsView> {
        public final String title;
        public final String message;
        public final long bookingId;

        ShowDriverSearchCancelledCommand(String title, String message, long bookingId) {
            super("showDriverSearchCancelled", AddToEndStrategy.class);
            this.title = title;
            this.message = message;
            this.bookingId = bookingId;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showDriverSearchCancelled(title, message, bookingId);
        }
    }

    /**
     * Keeps both menu flags in one instance so they cannot replay apart.
     */
    public class ShowEditMenuCommand extends ViewCommand<JobDetailsView> {
        public final boolean canEditTime;
        public final boolean canCancel;

        ShowEditMenuCommand(boolean canEditTime, boolean canCancel) {
            super("showEditMenu", AddToEndStrategy.class);
            this.canEditTime = canEditTime;
            this.canCancel = canCancel;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showEditMenu(canEditTime, canCancel);
        }
    }

    /**
     * Holds the exception and title by reference for replay.
     */
    public class ShowErrorCommand extends ViewCommand<JobDetailsView> {
        public final BookingException exception;
        public final String title;

        ShowErrorCommand(BookingException exception, String title) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
            this.title = title;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showError(exception, title);
        }
    }

    /**
     * Keeps the three menu flags in their call order.
     */
    public class ShowMenuCommand extends ViewCommand<JobDetailsView> {
        public final boolean sendReceipt;
        public final boolean canCancel;
        public final boolean cash;

        ShowMenuCommand(boolean sendReceipt, boolean canCancel, boolean cash) {
            super("showMenu", AddToEndStrategy.class);
            this.sendReceipt = sendReceipt;
            this.canCancel = canCancel;
            this.cash = cash;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showMenu(sendReceipt, canCancel, cash);
        }
    }

    /**
     * Stores the float rating and the comment together.
     */
    public class ShowRatingCommand extends ViewCommand<JobDetailsView> {
        public final float rating;
        public final String comment;

        ShowRatingCommand(float rating, String comment) {
            super("showRating", AddToEndStrategy.class);
            this.rating = rating;
            this.comment = comment;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showRating(rating, comment);
        }
    }

    /**
     * Holds the same list object passed to showReferences.
     */
    public class ShowReferencesCommand extends ViewCommand<JobDetailsView> {
        public final List<Reference> references;

        ShowReferencesCommand(List<Reference> references) {
            super("showReferences", AddToEndStrategy.class);
            this.references = references;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showReferences(references);
        }
    }

    /**
     * Keeps both coordinate lists by reference for replay.
     */
    public class ShowRouteCommand extends ViewCommand<JobDetailsView> {
        public final List<LatLng> points;
        public final List<LatLng> route;

        ShowRouteCommand(List<LatLng> points, List<LatLng> route) {
            super("showRoute", AddToEndStrategy.class);
            this.points = points;
            this.route = route;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showRoute(points, route);
        }
    }

    /**
     * Stores the markers list and the fit flag together.
     */
    public class ShowRouteOnMapCommand extends ViewCommand<JobDetailsView> {
        public final List<LatLng> markers;
        public final boolean fit;

        ShowRouteOnMapCommand(List<LatLng> markers, boolean fit) {
            super("showRouteOnMap", AddToEndStrategy.class);
            this.markers = markers;
            this.fit = fit;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showRouteOnMap(markers, fit);
        }
    }

    /**
     * Holds the MapPoint reference given to showVehicle.
     */
    public class ShowVehicleCommand extends ViewCommand<JobDetailsView> {
        public final MapPoint mapPoint;

        ShowVehicleCommand(MapPoint mapPoint) {
            super("showVehicle", AddToEndStrategy.class);
            this.mapPoint = mapPoint;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showVehicle(mapPoint);
        }
    }

    /**
     * Keeps eta, the MapPoint and the two boxed coordinates; null coordinates replay as null.
     */
    public class ShowVehicleOnRouteCommand extends ViewCommand<JobDetailsView> {
        public final String eta;
        public final MapPoint mapPoint;
        public final Double pickupLatitude;
        public final Double pickupLongitude;

        ShowVehicleOnRouteCommand(String eta, MapPoint mapPoint, Double pickupLatitude, Double pickupLongitude) {
            super("showVehicleOnRoute", AddToEndStrategy.class);
            this.eta = eta;
            this.mapPoint = mapPoint;
            this.pickupLatitude = pickupLatitude;
            this.pickupLongitude = pickupLongitude;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showVehicleOnRoute(eta, mapPoint, pickupLatitude, pickupLongitude);
        }
    }

    /**
     * Stores the Voucher reference and hands it back to showVoucher in apply.
     */
    public class ShowVoucherCommand extends ViewCommand<JobDetailsView> {
        public final Voucher voucher;

        ShowVoucherCommand(Voucher voucher) {
            super("showVoucher", AddToEndStrategy.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(JobDetailsView mvpView) {
            mvpView.showVoucher(voucher);
        }
    }

}
