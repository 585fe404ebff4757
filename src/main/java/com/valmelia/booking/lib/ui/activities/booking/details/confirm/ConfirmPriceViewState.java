/*
 * Turns each call on the confirm-booking screen interface into a command object that is recorded
 * and then forwarded to the attached ConfirmBookingView instances. Every interface method follows
 * the same steps. It wraps its arguments in a matching inner command, passes it to
 * mViewCommands.beforeApply, returns early if mViews is null or empty, and otherwise calls the
 * same method on each view before passing the command to afterApply. The queue in mViewCommands is
 * shared by all methods and keeps the commands in call order. A view that attaches later gets that
 * history replayed through each command's apply method.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.text.Spannable;
import androidx.fragment.app.DialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * View state of ConfirmBookingPresenter (the registry pairs it with ConfirmPriceViewStateProvider): each call becomes
 * a command that is kept and applied to every attached view.
 */
public class ConfirmPriceViewState extends MvpViewState<ConfirmBookingView> implements ConfirmBookingView {

    /**
     * Records the passenger details before it checks for views, so they are kept even when no view
     * is attached yet. A view that attaches later gets showPassenger(name, phone, email) through
     * ShowPassengerCommand.apply with the same three strings. Nulls are passed through unchanged,
     * because nothing here checks or copies them.
     */
    @Override
    public void showPassenger(String name, String phone, String email) {
        ShowPassengerCommand command = new ShowPassengerCommand(name, phone, email);
        // beforeApply must run before the view check. Under AddToEndStrategy it appends the
        // command behind every earlier one, so the queue holds it whether or not any view gets the
        // call now.
        mViewCommands.beforeApply(command);
        // With no view attached, the command is already queued, so returning here only puts off
        // delivery until a view attaches; it does not drop the call. The skipped afterApply does
        // nothing under AddToEndStrategy.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Each attached view gets the call straight away, in the iteration order of mViews. This
        // live delivery is separate from the replay that a later view gets from the queue.
        for (ConfirmBookingView view : mViews) {
            view.showPassenger(name, phone, email);
        }
        // afterApply lets the strategy adjust the queue after delivery. AddToEndStrategy leaves
        // the queue unchanged, so this command stays there for every view that attaches
        // afterwards.
        mViewCommands.afterApply(command);
    }

    /**
     * The command stores the caller's list reference, not a copy. If the caller changes the list
     * after this call, a later replay shows the list as it is at replay time, together with the
     * original canAdd flag.
     */
    @Override
    public void showReferences(List<Reference> references, boolean canAdd) {
        ShowReferencesCommand command = new ShowReferencesCommand(references, canAdd);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showReferences(references, canAdd);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued like any other command. Every view restored from the queue therefore gets
     * openInstructions again with the same text, not only the view that was attached at call time.
     */
    @Override
    public void openInstructions(String instructions) {
        OpenInstructionsCommand command = new OpenInstructionsCommand(instructions);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openInstructions(instructions);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each call adds a new command and none replaces an earlier one. After showTitle("A") and then
     * showTitle("B"), a newly attached view gets both calls in that order and is left showing "B".
     */
    @Override
    public void showTitle(String title) {
        ShowTitleCommand command = new ShowTitleCommand(title);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showTitle(title);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the same Reference object for replay. Any change the caller makes to that object later
     * is visible to views that attach afterwards.
     */
    @Override
    public void openReference(Reference reference) {
        OpenReferenceCommand command = new OpenReferenceCommand(reference);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openReference(reference);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A call with no arguments still creates its own CancelCommand. The queue therefore records
     * how many times cancel was called and where, relative to the other commands, and replays
     * exactly that sequence.
     */
    @Override
    public void cancel() {
        CancelCommand command = new CancelCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.cancel();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replay order decides the result when this is mixed with showValidationError. If
     * showValidationError(e) is queued and then this call, a restored view ends with the errors
     * hidden; in the reverse order, the error is shown last.
     */
    @Override
    public void hideValidationErrors() {
        HideValidationErrorsCommand command = new HideValidationErrorsCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.hideValidationErrors();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The CharSequence is stored as given, with any spans it carries. After showPrice("10.00") and
     * then showPrice("12.00"), a late view gets both calls and ends on "12.00".
     */
    @Override
    public void showPrice(CharSequence priceText) {
        ShowPriceCommand command = new ShowPriceCommand(priceText);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showPrice(priceText);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The PaymentMethod is forwarded without a null check. A null argument is queued and replayed
     * as null to every view.
     */
    @Override
    public void openPaymentMethods(PaymentMethod paymentMethod) {
        OpenPaymentMethodsCommand command = new OpenPaymentMethodsCommand(paymentMethod);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openPaymentMethods(paymentMethod);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The created Booking is held by reference in OnBookingCreatedCommand. Views that attach after
     * this call get onBookingCreated with that same object during replay.
     */
    @Override
    public void onBookingCreated(Booking booking) {
        OnBookingCreatedCommand command = new OnBookingCreatedCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.onBookingCreated(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Pairs with showPaymentProgress through queue order. If show is queued and then hide, replay
     * leaves the progress hidden; the reverse order leaves it showing.
     */
    @Override
    public void hidePaymentProgress() {
        HidePaymentProgressCommand command = new HidePaymentProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.hidePaymentProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The Set is held as passed, so its membership at replay time is what a late view gets
     * highlighted.
     */
    @Override
    public void highlightReferences(Set<Reference> references) {
        HighlightReferencesCommand command = new HighlightReferencesCommand(references);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.highlightReferences(references);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both arguments travel together in one command. Replay therefore always delivers this booking
     * with the service list it was called with, never a mix of values from different calls.
     */
    @Override
    public void showServices(Booking booking, List<BookingService> services) {
        ShowServicesCommand command = new ShowServicesCommand(booking, services);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showServices(booking, services);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Primitive arguments are copied into final fields when the command is built, and object
     * arguments are kept by reference. For example, openPickupTimePicker(date, stop, 15, 42L,
     * true, "X") replays 15, 42L, true and "X" exactly, whatever happens to those values in the
     * caller afterwards.
     */
    @Override
    public void openPickupTimePicker(BookingDate bookingDate, BookingStop pickupStop, int responseTime, long serviceId, boolean flightLinkEnabled, String departureAirport) {
        OpenPickupTimePickerCommand command = new OpenPickupTimePickerCommand(bookingDate, pickupStop, responseTime, serviceId, flightLinkEnabled, departureAirport);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openPickupTimePicker(bookingDate, pickupStop, responseTime, serviceId, flightLinkEnabled, departureAirport);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The confirmation request stays queued after it is delivered. A view that attaches later is
     * asked to show it again for the same Booking object.
     */
    @Override
    public void showCancelConfirmation(Booking booking) {
        ShowCancelConfirmationCommand command = new ShowCancelConfirmationCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showCancelConfirmation(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The stop list is stored by reference along with canDelete. Stops added to or removed from
     * that list after the call show up in any later replay.
     */
    @Override
    public void showStops(List<BookingStop> stops, boolean canDelete) {
        ShowStopsCommand command = new ShowStopsCommand(stops, canDelete);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showStops(stops, canDelete);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Date is mutable and stored by reference. If the caller later calls setTime on the same
     * instance, views restored afterwards get the changed arrival date together with the original
     * flightNumber.
     */
    @Override
    public void openFlightDetails(String flightNumber, Date arrivalDate) {
        OpenFlightDetailsCommand command = new OpenFlightDetailsCommand(flightNumber, arrivalDate);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openFlightDetails(flightNumber, arrivalDate);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Separate from setPromoButtonVisible, and each keeps its own history. After
     * setPromoVisible(true) and then setPromoVisible(false), replay sends both values and the view
     * ends with false.
     */
    @Override
    public void setPromoVisible(boolean visible) {
        SetPromoVisibleCommand command = new SetPromoVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setPromoVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both counts are copied ints and are not checked against each other here.
     * openPassengersCountPicker(3, 8) replays as 3 and 8 even if passengerCount is greater than
     * maxSeats.
     */
    @Override
    public void openPassengersCountPicker(int passengerCount, int maxSeats) {
        OpenPassengersCountPickerCommand command = new OpenPassengersCountPickerCommand(passengerCount, maxSeats);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openPassengersCountPicker(passengerCount, maxSeats);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Visibility of the promo button is replayed in call order, independently of setPromoVisible
     * commands queued around it.
     */
    @Override
    public void setPromoButtonVisible(boolean visible) {
        SetPromoButtonVisibleCommand command = new SetPromoButtonVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setPromoButtonVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The Passenger object is forwarded as is, null included, and the same instance is given to
     * later views on replay.
     */
    @Override
    public void openPassenger(Passenger passenger) {
        OpenPassengerCommand command = new OpenPassengerCommand(passenger);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openPassenger(passenger);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The two doubles are copied exactly into the command. openLoyalty(card, 5.5, 20.0) replays
     * with 5.5 and 20.0; no rounding or comparison of amount against bookingPrice happens here.
     */
    @Override
    public void openLoyalty(LoyaltyCard loyaltyCard, double amount, double bookingPrice) {
        OpenLoyaltyCommand command = new OpenLoyaltyCommand(loyaltyCard, amount, bookingPrice);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openLoyalty(loyaltyCard, amount, bookingPrice);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Extras text is kept as the CharSequence passed in. A later showExtras call adds another
     * command instead of replacing this one, so a late view gets every text in order.
     */
    @Override
    public void showExtras(CharSequence extras) {
        ShowExtrasCommand command = new ShowExtrasCommand(extras);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showExtras(extras);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replayed in call order with the other extras commands. A restored view ends with the
     * visibility from the last setExtrasVisible call.
     */
    @Override
    public void setExtrasVisible(boolean visible) {
        SetExtrasVisibleCommand command = new SetExtrasVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setExtrasVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The warning flag is stored once per call. Repeated calls with the same value each add a
     * command, and each is replayed.
     */
    @Override
    public void showExtrasWarning(boolean warning) {
        ShowExtrasWarningCommand command = new ShowExtrasWarningCommand(warning);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showExtrasWarning(warning);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Carries no data and only signals that stops changed. Each call adds one
     * OnStopsChangedCommand, so the view is notified once per queued signal during replay.
     */
    @Override
    public void onStopsChanged() {
        OnStopsChangedCommand command = new OnStopsChangedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.onStopsChanged();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The int is copied at call time. showProgressStep(2) queued before a view exists is later
     * applied as showProgressStep(2) on that view.
     */
    @Override
    public void showProgressStep(int passengerCount) {
        ShowProgressStepCommand command = new ShowProgressStepCommand(passengerCount);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showProgressStep(passengerCount);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The flag and the text are kept together. A replay of showFlightCheck(false, text) still
     * passes the text, even though the flag is false.
     */
    @Override
    public void showFlightCheck(boolean visible, String text) {
        ShowFlightCheckCommand command = new ShowFlightCheckCommand(visible, text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showFlightCheck(visible, text);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued like other open actions, so each restored view is asked to open extras for the same
     * Booking instance.
     */
    @Override
    public void openExtras(Booking booking) {
        OpenExtrasCommand command = new OpenExtrasCommand(booking);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openExtras(booking);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The exception object itself is queued. Every view that attaches later is shown the same
     * BookingException instance, in its position relative to hideValidationErrors calls.
     */
    @Override
    public void showValidationError(BookingException e) {
        ShowValidationErrorCommand command = new ShowValidationErrorCommand(e);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showValidationError(e);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * One boolean per call. A view restored from the queue applies every value in turn and ends
     * with the last one.
     */
    @Override
    public void showLoyaltyButton(boolean visible) {
        ShowLoyaltyButtonCommand command = new ShowLoyaltyButtonCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showLoyaltyButton(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The DialogFragment instance goes into the command. Replay hands the same fragment object to
     * each view that attaches afterwards, rather than a new dialog per view.
     */
    @Override
    public void showPaymentDialog(DialogFragment dialog) {
        ShowPaymentDialogCommand command = new ShowPaymentDialogCommand(dialog);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showPaymentDialog(dialog);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The two coordinate lists keep their positions: actual first, estimated second. Both are held
     * by reference and replayed together.
     */
    @Override
    public void showRoute(List<LatLng> actual, List<LatLng> estimated) {
        ShowRouteCommand command = new ShowRouteCommand(actual, estimated);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showRoute(actual, estimated);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The addVoucher flag is copied with the Booking reference. A restored view gets openPromo
     * with both exactly as they were at call time.
     */
    @Override
    public void openPromo(Booking booking, boolean addVoucher) {
        OpenPromoCommand command = new OpenPromoCommand(booking, addVoucher);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openPromo(booking, addVoucher);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The point list is stored, not copied. A view attaching later draws whatever the list holds
     * when the replay runs.
     */
    @Override
    public void showMapPoints(List<LatLng> points) {
        ShowMapPointsCommand command = new ShowMapPointsCommand(points);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showMapPoints(points);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A null Voucher is neither filtered nor replaced. It is queued and replayed to each view as
     * null.
     */
    @Override
    public void showVoucher(Voucher voucher) {
        ShowVoucherCommand command = new ShowVoucherCommand(voucher);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showVoucher(voucher);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * stopType is an int that is passed along unchanged. This class neither checks nor interprets
     * it; only the view gives it meaning.
     */
    @Override
    public void openStopPicker(Booking booking, BookingStop newStop, int stopType) {
        OpenStopPickerCommand command = new OpenStopPickerCommand(booking, newStop, stopType);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openStopPicker(booking, newStop, stopType);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * stopPosition and isNewStop are copied, while booking and stop are kept by reference. A
     * replay therefore uses the original index even if the Booking's stop list has since changed.
     */
    @Override
    public void openStopEditor(Booking booking, BookingStop stop, int stopPosition, boolean isNewStop) {
        OpenStopEditorCommand command = new OpenStopEditorCommand(booking, stop, stopPosition, isNewStop);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.openStopEditor(booking, stop, stopPosition, isNewStop);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * References visibility has its own command class, so its queue entries never affect the
     * showReferences or highlightReferences entries.
     */
    @Override
    public void setReferencesVisible(boolean visible) {
        SetReferencesVisibleCommand command = new SetReferencesVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setReferencesVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The single string argument is forwarded as showServiceName's only parameter. It is queued
     * and replayed exactly like the other one-string commands.
     */
    @Override
    public void showServiceName(String instructions) {
        ShowServiceNameCommand command = new ShowServiceNameCommand(instructions);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showServiceName(instructions);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The notice text is captured with the request. Views attached after this call get the same
     * pre-authorisation dialog request during replay.
     */
    @Override
    public void showPreAuthDialog(String notice) {
        ShowPreAuthDialogCommand command = new ShowPreAuthDialogCommand(notice);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showPreAuthDialog(notice);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * No data is carried. Each call queues one more request, and each queued request is replayed
     * to a later view.
     */
    @Override
    public void showAddCreditCard() {
        ShowAddCreditCardCommand command = new ShowAddCreditCardCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showAddCreditCard();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Carries nothing but its tag, and queue order alone sets where it lands relative to the
     * payment commands.
     */
    @Override
    public void showCreditCardUnavailable() {
        ShowCreditCardUnavailableCommand command = new ShowCreditCardUnavailableCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showCreditCardUnavailable();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Matched with hidePaymentProgress only by order in the queue. Nothing here counts or pairs
     * the show and hide calls.
     */
    @Override
    public void showPaymentProgress() {
        ShowPaymentProgressCommand command = new ShowPaymentProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showPaymentProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both strings are queued in one command. The name and the description are always replayed
     * together, exactly as passed.
     */
    @Override
    public void showBookerDetails(String serviceName, String serviceDescription) {
        ShowBookerDetailsCommand command = new ShowBookerDetailsCommand(serviceName, serviceDescription);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showBookerDetails(serviceName, serviceDescription);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The flag is copied at call time and replayed in order with setAirportHint and
     * setAirportHintEnabled commands.
     */
    @Override
    public void setNearAirport(boolean nearAirport) {
        SetNearAirportCommand command = new SetNearAirportCommand(nearAirport);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setNearAirport(nearAirport);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The hint string is stored by reference. Because strings are immutable, a replay always shows
     * the text given at call time.
     */
    @Override
    public void setAirportHint(String hint) {
        SetAirportHintCommand command = new SetAirportHintCommand(hint);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setAirportHint(hint);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each call is queued separately from setAirportHint, so replay may apply the enabled state
     * and the hint text in any interleaving the caller used.
     */
    @Override
    public void setAirportHintEnabled(boolean enabled) {
        SetAirportHintEnabledCommand command = new SetAirportHintEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setAirportHintEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The boolean is copied into SetFlightNumberOptionalCommand. A late view gets every value in
     * call order and ends with the latest one.
     */
    @Override
    public void setFlightNumberOptional(boolean optional) {
        SetFlightNumberOptionalCommand command = new SetFlightNumberOptionalCommand(optional);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setFlightNumberOptional(optional);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replayed like the other flag setters. The final state of a restored view matches the last
     * value passed here.
     */
    @Override
    public void setPickupLaterEnabled(boolean enabled) {
        SetPickupLaterEnabledCommand command = new SetPickupLaterEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.setPickupLaterEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A no-argument request that is kept after delivery. Every view restored from the queue is
     * asked to show info again.
     */
    @Override
    public void showInfo() {
        ShowInfoCommand command = new ShowInfoCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showInfo();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Goes into the same queue as hideProgress. The last of the two calls decides whether a newly
     * attached view ends with progress visible.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Without this call in the queue, a view attaching after a showProgress would replay the show
     * and keep progress visible.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The exception instance is held by the command. Every call adds an entry, so a late view sees
     * each error in the order the errors were reported.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (ConfirmBookingView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The inner command classes are non-static. Each one holds a hidden reference to the
     * ConfirmPriceViewState that created it, and their package-private constructors leave the view
     * methods above as the usual way to create them.
     */
    public class ShowPassengerCommand extends ViewCommand<ConfirmBookingView> {
        public final String name;
        public final String phone;
        public final String email;

        ShowPassengerCommand(String name, String phone, String email) {
            // The first argument is the command's tag, set to the interface method name.
            // AddToEndStrategy appends every command whatever its tag, so earlier commands with
            // the same tag are never replaced.
            super("showPassenger", AddToEndStrategy.class);
            this.name = name;
            this.phone = phone;
            this.email = email;
        }

        /**
         * Called by the base class when it replays the queue to a newly attached view. It uses the
         * values captured in the fields, not the current state of the presenter.
         */
        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPassenger(name, phone, email);
        }
    }

    /**
     * Holds the list and canAdd from one showReferences call. Its fields are public and final, but
     * the list itself can still be changed by whoever holds it.
     */
    public class ShowReferencesCommand extends ViewCommand<ConfirmBookingView> {
        public final List<Reference> references;
        public final boolean canAdd;

        ShowReferencesCommand(List<Reference> references, boolean canAdd) {
            super("showReferences", AddToEndStrategy.class);
            this.references = references;
            this.canAdd = canAdd;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showReferences(references, canAdd);
        }
    }

    /**
     * Captures one openInstructions call so the text can be sent again to views restored later.
     */
    public class OpenInstructionsCommand extends ViewCommand<ConfirmBookingView> {
        public final String instructions;

        OpenInstructionsCommand(String instructions) {
            super("openInstructions", AddToEndStrategy.class);
            this.instructions = instructions;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openInstructions(instructions);
        }
    }

    /**
     * One instance exists per showTitle call. Because every instance stays queued, the number of
     * title updates a late view gets equals the number of calls.
     */
    public class ShowTitleCommand extends ViewCommand<ConfirmBookingView> {
        public final String title;

        ShowTitleCommand(String title) {
            super("showTitle", AddToEndStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showTitle(title);
        }
    }

    /**
     * Wraps the Reference passed to openReference, keeping the same object for apply.
     */
    public class OpenReferenceCommand extends ViewCommand<ConfirmBookingView> {
        public final Reference reference;

        OpenReferenceCommand(Reference reference) {
            super("openReference", AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openReference(reference);
        }
    }

    /**
     * Has no fields, since cancel takes no arguments. It exists so that the call keeps its place
     * in the ordered queue.
     */
    public class CancelCommand extends ViewCommand<ConfirmBookingView> {
        CancelCommand() {
            super("cancel", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.cancel();
        }
    }

    /**
     * Has no fields. It matters only through its position relative to ShowValidationErrorCommand
     * entries in the queue.
     */
    public class HideValidationErrorsCommand extends ViewCommand<ConfirmBookingView> {
        HideValidationErrorsCommand() {
            super("hideValidationErrors", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hideValidationErrors();
        }
    }

    /**
     * priceText is kept exactly as received, so a replay shows the same characters and spans as
     * the live call.
     */
    public class ShowPriceCommand extends ViewCommand<ConfirmBookingView> {
        public final CharSequence priceText;

        ShowPriceCommand(CharSequence priceText) {
            super("showPrice", AddToEndStrategy.class);
            this.priceText = priceText;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPrice(priceText);
        }
    }

    /**
     * Keeps the PaymentMethod reference, which may be null, for replay through openPaymentMethods.
     */
    public class OpenPaymentMethodsCommand extends ViewCommand<ConfirmBookingView> {
        public final PaymentMethod paymentMethod;

        OpenPaymentMethodsCommand(PaymentMethod paymentMethod) {
            super("openPaymentMethods", AddToEndStrategy.class);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPaymentMethods(paymentMethod);
        }
    }

    /**
     * Stores the created Booking so that a view attaching after creation still gets
     * onBookingCreated with it.
     */
    public class OnBookingCreatedCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;

        OnBookingCreatedCommand(Booking booking) {
            super("onBookingCreated", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.onBookingCreated(booking);
        }
    }

    /**
     * Fieldless partner of ShowPaymentProgressCommand. The final payment progress state after a
     * replay depends on which of the two was queued last.
     */
    public class HidePaymentProgressCommand extends ViewCommand<ConfirmBookingView> {
        HidePaymentProgressCommand() {
            super("hidePaymentProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hidePaymentProgress();
        }
    }

    /**
     * Keeps the Set instance passed to highlightReferences. Membership is read only when apply
     * runs.
     */
    public class HighlightReferencesCommand extends ViewCommand<ConfirmBookingView> {
        public final Set<Reference> references;

        HighlightReferencesCommand(Set<Reference> references) {
            super("highlightReferences", AddToEndStrategy.class);
            this.references = references;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.highlightReferences(references);
        }
    }

    /**
     * Groups booking and services so apply always sends them together, matching the original call.
     */
    public class ShowServicesCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final List<BookingService> services;

        ShowServicesCommand(Booking booking, List<BookingService> services) {
            super("showServices", AddToEndStrategy.class);
            this.booking = booking;
            this.services = services;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showServices(booking, services);
        }
    }

    /**
     * The six fields mirror openPickupTimePicker's parameters in the same order. apply passes them
     * back in that order, so their positions must stay the same as the interface's.
     */
    public class OpenPickupTimePickerCommand extends ViewCommand<ConfirmBookingView> {
        public final BookingDate bookingDate;
        public final BookingStop pickupStop;
        public final int responseTime;
        public final long serviceId;
        public final boolean flightLinkEnabled;
        public final String departureAirport;

        OpenPickupTimePickerCommand(BookingDate bookingDate, BookingStop pickupStop, int responseTime, long serviceId, boolean flightLinkEnabled, String departureAirport) {
            super("openPickupTimePicker", AddToEndStrategy.class);
            this.bookingDate = bookingDate;
            this.pickupStop = pickupStop;
            this.responseTime = responseTime;
            this.serviceId = serviceId;
            this.flightLinkEnabled = flightLinkEnabled;
            this.departureAirport = departureAirport;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            // Sends the captured values in the parameter order of openPickupTimePicker. Swapping
            // responseTime and serviceId would still compile only if the types matched, and here
            // they differ (int and long).
            mvpView.openPickupTimePicker(bookingDate, pickupStop, responseTime, serviceId, flightLinkEnabled, departureAirport);
        }
    }

    /**
     * Holds the Booking whose cancellation is to be confirmed, so the request can be sent again to
     * a restored view.
     */
    public class ShowCancelConfirmationCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;

        ShowCancelConfirmationCommand(Booking booking) {
            super("showCancelConfirmation", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showCancelConfirmation(booking);
        }
    }

    /**
     * Stores the stop list together with the canDelete flag from the same call.
     */
    public class ShowStopsCommand extends ViewCommand<ConfirmBookingView> {
        public final List<BookingStop> stops;
        public final boolean canDelete;

        ShowStopsCommand(List<BookingStop> stops, boolean canDelete) {
            super("showStops", AddToEndStrategy.class);
            this.stops = stops;
            this.canDelete = canDelete;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showStops(stops, canDelete);
        }
    }

    /**
     * Keeps the flight number string and the mutable Date instance. apply reads the Date as it is
     * when the replay runs.
     */
    public class OpenFlightDetailsCommand extends ViewCommand<ConfirmBookingView> {
        public final String flightNumber;
        public final Date arrivalDate;

        OpenFlightDetailsCommand(String flightNumber, Date arrivalDate) {
            super("openFlightDetails", AddToEndStrategy.class);
            this.flightNumber = flightNumber;
            this.arrivalDate = arrivalDate;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openFlightDetails(flightNumber, arrivalDate);
        }
    }

    /**
     * Captures a single visibility flag. Later instances are added to the queue instead of
     * overwriting this one.
     */
    public class SetPromoVisibleCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetPromoVisibleCommand(boolean visible) {
            super("setPromoVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPromoVisible(visible);
        }
    }

    /**
     * Both ints are fixed at construction. apply passes passengerCount first and maxSeats second,
     * as the interface declares.
     */
    public class OpenPassengersCountPickerCommand extends ViewCommand<ConfirmBookingView> {
        public final int passengerCount;
        public final int maxSeats;

        OpenPassengersCountPickerCommand(int passengerCount, int maxSeats) {
            super("openPassengersCountPicker", AddToEndStrategy.class);
            this.passengerCount = passengerCount;
            this.maxSeats = maxSeats;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPassengersCountPicker(passengerCount, maxSeats);
        }
    }

    /**
     * Separate class from SetPromoVisibleCommand, even though it has the same single boolean
     * field, so the two settings are replayed independently.
     */
    public class SetPromoButtonVisibleCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetPromoButtonVisibleCommand(boolean visible) {
            super("setPromoButtonVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPromoButtonVisible(visible);
        }
    }

    /**
     * Holds the Passenger passed to openPassenger, which is handed to every replaying view.
     */
    public class OpenPassengerCommand extends ViewCommand<ConfirmBookingView> {
        public final Passenger passenger;

        OpenPassengerCommand(Passenger passenger) {
            super("openPassenger", AddToEndStrategy.class);
            this.passenger = passenger;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPassenger(passenger);
        }
    }

    /**
     * Stores the card reference and the two double values copied at call time.
     */
    public class OpenLoyaltyCommand extends ViewCommand<ConfirmBookingView> {
        public final LoyaltyCard loyaltyCard;
        public final double amount;
        public final double bookingPrice;

        OpenLoyaltyCommand(LoyaltyCard loyaltyCard, double amount, double bookingPrice) {
            super("openLoyalty", AddToEndStrategy.class);
            this.loyaltyCard = loyaltyCard;
            this.amount = amount;
            this.bookingPrice = bookingPrice;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openLoyalty(loyaltyCard, amount, bookingPrice);
        }
    }

    /**
     * Keeps the extras CharSequence as passed for a later showExtras replay.
     */
    public class ShowExtrasCommand extends ViewCommand<ConfirmBookingView> {
        public final CharSequence extras;

        ShowExtrasCommand(CharSequence extras) {
            super("showExtras", AddToEndStrategy.class);
            this.extras = extras;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showExtras(extras);
        }
    }

    /**
     * One visibility flag per call, replayed in queue order.
     */
    public class SetExtrasVisibleCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetExtrasVisibleCommand(boolean visible) {
            super("setExtrasVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setExtrasVisible(visible);
        }
    }

    /**
     * Captures the warning flag from one showExtrasWarning call.
     */
    public class ShowExtrasWarningCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean warning;

        ShowExtrasWarningCommand(boolean warning) {
            super("showExtrasWarning", AddToEndStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showExtrasWarning(warning);
        }
    }

    /**
     * Fieldless notification command. Its only effect on replay is one onStopsChanged call at its
     * place in the queue.
     */
    public class OnStopsChangedCommand extends ViewCommand<ConfirmBookingView> {
        OnStopsChangedCommand() {
            super("onStopsChanged", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.onStopsChanged();
        }
    }

    /**
     * The passengerCount field is a copy of the int argument, so it cannot change after the
     * command is built.
     */
    public class ShowProgressStepCommand extends ViewCommand<ConfirmBookingView> {
        public final int passengerCount;

        ShowProgressStepCommand(int passengerCount) {
            super("showProgressStep", AddToEndStrategy.class);
            this.passengerCount = passengerCount;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showProgressStep(passengerCount);
        }
    }

    /**
     * Keeps visible and text together. apply always passes both, even when visible is false.
     */
    public class ShowFlightCheckCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;
        public final String text;

        ShowFlightCheckCommand(boolean visible, String text) {
            super("showFlightCheck", AddToEndStrategy.class);
            this.visible = visible;
            this.text = text;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showFlightCheck(visible, text);
        }
    }

    /**
     * Holds the Booking passed to openExtras for re-delivery to restored views.
     */
    public class OpenExtrasCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;

        OpenExtrasCommand(Booking booking) {
            super("openExtras", AddToEndStrategy.class);
            this.booking = booking;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openExtras(booking);
        }
    }

    /**
     * The field name e matches the parameter it stores. apply passes this same exception object to
     * showValidationError.
     */
    public class ShowValidationErrorCommand extends ViewCommand<ConfirmBookingView> {
        public final BookingException e;

        ShowValidationErrorCommand(BookingException e) {
            super("showValidationError", AddToEndStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showValidationError(e);
        }
    }

    /**
     * Captures the loyalty button visibility for replay in call order.
     */
    public class ShowLoyaltyButtonCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        ShowLoyaltyButtonCommand(boolean visible) {
            super("showLoyaltyButton", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showLoyaltyButton(visible);
        }
    }

    /**
     * Keeps the DialogFragment object itself. Each replay gives that same instance to the view's
     * showPaymentDialog.
     */
    public class ShowPaymentDialogCommand extends ViewCommand<ConfirmBookingView> {
        public final DialogFragment dialog;

        ShowPaymentDialogCommand(DialogFragment dialog) {
            super("showPaymentDialog", AddToEndStrategy.class);
            this.dialog = dialog;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPaymentDialog(dialog);
        }
    }

    /**
     * Stores the actual and estimated coordinate lists in separate fields, so apply cannot swap
     * them.
     */
    public class ShowRouteCommand extends ViewCommand<ConfirmBookingView> {
        public final List<LatLng> actual;
        public final List<LatLng> estimated;

        ShowRouteCommand(List<LatLng> actual, List<LatLng> estimated) {
            super("showRoute", AddToEndStrategy.class);
            this.actual = actual;
            this.estimated = estimated;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showRoute(actual, estimated);
        }
    }

    /**
     * Carries the Booking and the addVoucher flag from one openPromo call.
     */
    public class OpenPromoCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final boolean addVoucher;

        OpenPromoCommand(Booking booking, boolean addVoucher) {
            super("openPromo", AddToEndStrategy.class);
            this.booking = booking;
            this.addVoucher = addVoucher;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openPromo(booking, addVoucher);
        }
    }

    /**
     * Holds the point list reference passed to showMapPoints.
     */
    public class ShowMapPointsCommand extends ViewCommand<ConfirmBookingView> {
        public final List<LatLng> points;

        ShowMapPointsCommand(List<LatLng> points) {
            super("showMapPoints", AddToEndStrategy.class);
            this.points = points;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showMapPoints(points);
        }
    }

    /**
     * Stores the Voucher, which may be null, for replay to views that attach later.
     */
    public class ShowVoucherCommand extends ViewCommand<ConfirmBookingView> {
        public final Voucher voucher;

        ShowVoucherCommand(Voucher voucher) {
            super("showVoucher", AddToEndStrategy.class);
            this.voucher = voucher;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showVoucher(voucher);
        }
    }

    /**
     * Keeps booking, newStop and the stopType int, and passes them back in the interface's
     * parameter order.
     */
    public class OpenStopPickerCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final BookingStop newStop;
        public final int stopType;

        OpenStopPickerCommand(Booking booking, BookingStop newStop, int stopType) {
            super("openStopPicker", AddToEndStrategy.class);
            this.booking = booking;
            this.newStop = newStop;
            this.stopType = stopType;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openStopPicker(booking, newStop, stopType);
        }
    }

    /**
     * Captures four values. stopPosition and isNewStop are copies, while booking and stop are
     * references read at replay time.
     */
    public class OpenStopEditorCommand extends ViewCommand<ConfirmBookingView> {
        public final Booking booking;
        public final BookingStop stop;
        public final int stopPosition;
        public final boolean isNewStop;

        OpenStopEditorCommand(Booking booking, BookingStop stop, int stopPosition, boolean isNewStop) {
            super("openStopEditor", AddToEndStrategy.class);
            this.booking = booking;
            this.stop = stop;
            this.stopPosition = stopPosition;
            this.isNewStop = isNewStop;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.openStopEditor(booking, stop, stopPosition, isNewStop);
        }
    }

    /**
     * Single-flag command for references visibility. Its entries never interact with other
     * reference commands in the queue.
     */
    public class SetReferencesVisibleCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean visible;

        SetReferencesVisibleCommand(boolean visible) {
            super("setReferencesVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setReferencesVisible(visible);
        }
    }

    /**
     * The field keeps the parameter name instructions and is passed unchanged to showServiceName.
     */
    public class ShowServiceNameCommand extends ViewCommand<ConfirmBookingView> {
        public final String instructions;

        ShowServiceNameCommand(String instructions) {
            super("showServiceName", AddToEndStrategy.class);
            this.instructions = instructions;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showServiceName(instructions);
        }
    }

    /**
     * Holds the notice string shown with the pre-authorisation dialog request.
     */
    public class ShowPreAuthDialogCommand extends ViewCommand<ConfirmBookingView> {
        public final String notice;

        ShowPreAuthDialogCommand(String notice) {
            super("showPreAuthDialog", AddToEndStrategy.class);
            this.notice = notice;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPreAuthDialog(notice);
        }
    }

    /**
     * Fieldless request. Each instance in the queue leads to one showAddCreditCard call during
     * replay.
     */
    public class ShowAddCreditCardCommand extends ViewCommand<ConfirmBookingView> {
        ShowAddCreditCardCommand() {
            super("showAddCreditCard", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showAddCreditCard();
        }
    }

    /**
     * Fieldless. It keeps the unavailability notice in order with the other payment commands.
     */
    public class ShowCreditCardUnavailableCommand extends ViewCommand<ConfirmBookingView> {
        ShowCreditCardUnavailableCommand() {
            super("showCreditCardUnavailable", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showCreditCardUnavailable();
        }
    }

    /**
     * Fieldless partner of HidePaymentProgressCommand in the ordered queue.
     */
    public class ShowPaymentProgressCommand extends ViewCommand<ConfirmBookingView> {
        ShowPaymentProgressCommand() {
            super("showPaymentProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showPaymentProgress();
        }
    }

    /**
     * Keeps serviceName and serviceDescription in one command, so they are always replayed as a
     * pair.
     */
    public class ShowBookerDetailsCommand extends ViewCommand<ConfirmBookingView> {
        public final String serviceName;
        public final String serviceDescription;

        ShowBookerDetailsCommand(String serviceName, String serviceDescription) {
            super("showBookerDetails", AddToEndStrategy.class);
            this.serviceName = serviceName;
            this.serviceDescription = serviceDescription;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showBookerDetails(serviceName, serviceDescription);
        }
    }

    /**
     * Copies the nearAirport flag at construction for replay.
     */
    public class SetNearAirportCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean nearAirport;

        SetNearAirportCommand(boolean nearAirport) {
            super("setNearAirport", AddToEndStrategy.class);
            this.nearAirport = nearAirport;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setNearAirport(nearAirport);
        }
    }

    /**
     * Stores the hint string, which is replayed in order with the airport flag commands.
     */
    public class SetAirportHintCommand extends ViewCommand<ConfirmBookingView> {
        public final String hint;

        SetAirportHintCommand(String hint) {
            super("setAirportHint", AddToEndStrategy.class);
            this.hint = hint;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setAirportHint(hint);
        }
    }

    /**
     * Captures the enabled flag for the airport hint from one call.
     */
    public class SetAirportHintEnabledCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean enabled;

        SetAirportHintEnabledCommand(boolean enabled) {
            super("setAirportHintEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setAirportHintEnabled(enabled);
        }
    }

    /**
     * Holds the optional flag passed to setFlightNumberOptional.
     */
    public class SetFlightNumberOptionalCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean optional;

        SetFlightNumberOptionalCommand(boolean optional) {
            super("setFlightNumberOptional", AddToEndStrategy.class);
            this.optional = optional;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setFlightNumberOptional(optional);
        }
    }

    /**
     * Stores the enabled flag for the pickup-later option, replayed in call order.
     */
    public class SetPickupLaterEnabledCommand extends ViewCommand<ConfirmBookingView> {
        public final boolean enabled;

        SetPickupLaterEnabledCommand(boolean enabled) {
            super("setPickupLaterEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.setPickupLaterEnabled(enabled);
        }
    }

    /**
     * Fieldless command. Its place in the queue decides when showInfo runs during replay.
     */
    public class ShowInfoCommand extends ViewCommand<ConfirmBookingView> {
        ShowInfoCommand() {
            super("showInfo", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showInfo();
        }
    }

    /**
     * Fieldless. Together with HideProgressCommand, queue order sets the final progress state of a
     * restored view.
     */
    public class ShowProgressCommand extends ViewCommand<ConfirmBookingView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Fieldless counterpart of ShowProgressCommand. The last of the two queued commands decides
     * the final state.
     */
    public class HideProgressCommand extends ViewCommand<ConfirmBookingView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds the BookingException passed to showError. apply sends this same instance to every view
     * that replays the queue.
     */
    public class ShowErrorCommand extends ViewCommand<ConfirmBookingView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(ConfirmBookingView mvpView) {
            mvpView.showError(exception);
        }
    }

}
