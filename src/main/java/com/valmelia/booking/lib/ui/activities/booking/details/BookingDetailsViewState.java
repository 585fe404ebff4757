/*
 * Records every BookingDetailsView call as a command object and forwards it to the views that are
 * currently attached. Each public method builds its matching inner command and hands it to
 * mViewCommands.beforeApply, which under AddToEndStrategy appends it to the saved queue. Then,
 * only if at least one view is attached, it calls the same method on each view and finally
 * afterApply. Because the append happens before the attached check, calls made while no view is
 * attached are not lost. They stay queued for Moxy to replay in call order, through each command's
 * apply, when a view attaches. The queue and the view set are inherited MvpViewState state shared
 * by every method.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingStop;
import java.util.List;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * View state of the booking-details field presenter: each call becomes a command that is kept and applied
 * to every attached view.
 */
public class BookingDetailsViewState extends MvpViewState<BookingDetailsView> implements BookingDetailsView {

    /**
     * Sends the card-type resource id to the queue and to all attached views. The int passes
     * through as given, with no check here that it names a real resource.
     */
    @Override
    public void setCardType(int resId) {
        // The command captures resId now, so a later replay reuses this exact value whatever the
        // presenter holds by then.
        SetCardTypeCommand command = new SetCardTypeCommand(resId);
        // Must come before the attached check: this is the step that stores the command, so a call
        // made with no view attached survives only because of it.
        mViewCommands.beforeApply(command);
        // A null or empty mViews means there is nothing to update now. Returning also skips
        // afterApply, which AddToEndStrategy leaves empty, so the saved queue is the same either
        // way.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Calls the view method directly rather than command.apply. Both reach the same method
        // with the same argument, so live updates and replays match.
        for (BookingDetailsView view : mViews) {
            view.setCardType(resId);
        }
        // Gives the strategy a hook after the views have run. For AddToEndStrategy it changes
        // nothing, but a command built with a different strategy class would act here.
        mViewCommands.afterApply(command);
    }

    /**
     * Has no argument, so the stored command carries only its tag. Every call appends another
     * copy, and a replay calls showCashPayment once per recorded call.
     */
    @Override
    public void showCashPayment() {
        ShowCashPaymentCommand command = new ShowCashPaymentCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showCashPayment();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both true and false are queued and replayed in call order, so the last value wins for a
     * newly attached view. For example, true then false leaves the card not selectable.
     */
    @Override
    public void setCardSelectable(boolean value) {
        SetCardSelectableCommand command = new SetCardSelectableCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setCardSelectable(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Repeated calls with the same flag still add separate entries, because the append never
     * compares with earlier commands. Three calls mean three replayed calls.
     */
    @Override
    public void setAddInstructionsVisible(boolean visible) {
        SetAddInstructionsVisibleCommand command = new SetAddInstructionsVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setAddInstructionsVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The string is stored by reference and forwarded as is. A null value is stored and passed on
     * too, since nothing here checks it.
     */
    @Override
    public void setFlightStatus(String value) {
        SetFlightStatusCommand command = new SetFlightStatusCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightStatus(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * After calls with "A" and then "B", a view attached later receives "A" and then "B", ending
     * on "B".
     */
    @Override
    public void showServiceName(String value) {
        ShowServiceNameCommand command = new ShowServiceNameCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showServiceName(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Banner text and banner visibility are separate commands. A replay restores both only if the
     * presenter called both, and runs them in the order they were called.
     */
    @Override
    public void setBannerText(String value) {
        SetBannerTextCommand command = new SetBannerTextCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setBannerText(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Takes a CharSequence, so styled text can pass through. The command keeps the same object,
     * and if it is mutable, edits made after this call appear when the command is replayed.
     */
    @Override
    public void setPriceSummary(CharSequence value) {
        SetPriceSummaryCommand command = new SetPriceSummaryCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPriceSummary(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Keeps the text and the premiumAnimation flag in one command, so a replay repeats the exact
     * pair rather than mixing values from different calls.
     */
    @Override
    public void setResponseTime(String value, boolean premiumAnimation) {
        SetResponseTimeCommand command = new SetResponseTimeCommand(value, premiumAnimation);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setResponseTime(value, premiumAnimation);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Payment text, payment icon and the cash or web payment calls are separate queue entries. On
     * replay they run in the order the presenter issued them.
     */
    @Override
    public void setPaymentText(String value) {
        SetPaymentTextCommand command = new SetPaymentTextCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPaymentText(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Because the append happens before any view is touched, an exception thrown by a view's
     * setFlightTime still leaves the command saved. It does skip the remaining views and
     * afterApply.
     */
    @Override
    public void setFlightTime(String value) {
        SetFlightTimeCommand command = new SetFlightTimeCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightTime(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Both strings travel in one command, name first and description second, and always reach the
     * view together in that order, live and on replay.
     */
    @Override
    public void showBookerDetails(String serviceName, String serviceDescription) {
        ShowBookerDetailsCommand command = new ShowBookerDetailsCommand(serviceName, serviceDescription);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showBookerDetails(serviceName, serviceDescription);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The passport number stays in the queue for as long as this view state keeps its commands,
     * and is handed to every view that attaches in that time.
     */
    @Override
    public void setPassportNumber(String value) {
        SetPassportNumberCommand command = new SetPassportNumberCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPassportNumber(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Loyalty text, discount, balance and the visibility toggles are queued independently. A view
     * attached later receives each one in its original position in the call order.
     */
    @Override
    public void setLoyaltyText(String value) {
        SetLoyaltyTextCommand command = new SetLoyaltyTextCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setLoyaltyText(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The discount string is forwarded unchanged. Any formatting has already happened in the
     * caller, so the view and a replay get the same text.
     */
    @Override
    public void setLoyaltyDiscount(String value) {
        SetLoyaltyDiscountCommand command = new SetLoyaltyDiscountCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setLoyaltyDiscount(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each call appends one entry. Calling true, false, true leaves three commands, and a replay
     * ends with stops enabled.
     */
    @Override
    public void setStopsEnabled(boolean stopsEnabled) {
        SetStopsEnabledCommand command = new SetStopsEnabledCommand(stopsEnabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setStopsEnabled(stopsEnabled);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Treated like the other string setters: stored by reference, forwarded as is, and replayed
     * once for each call made.
     */
    @Override
    public void setLoyaltyBalance(String value) {
        SetLoyaltyBalanceCommand command = new SetLoyaltyBalanceCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setLoyaltyBalance(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The list is stored by reference, not copied. If the caller changes it after this call, a
     * later replay passes the changed contents. canDelete travels with it in the same command.
     */
    @Override
    public void showStops(List<BookingStop> stops, boolean canDelete) {
        ShowStopsCommand command = new ShowStopsCommand(stops, canDelete);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showStops(stops, canDelete);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The pickup address, pickup text and pickup location are three separate commands. Setting one
     * never removes or replaces the others in the queue.
     */
    @Override
    public void setPickupAddress(String value) {
        SetPickupAddressCommand command = new SetPickupAddressCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPickupAddress(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The hint string is forwarded to every attached view. If no view is attached, it only waits
     * in the queue until one attaches.
     */
    @Override
    public void setInstructionsHint(String value) {
        SetInstructionsHintCommand command = new SetInstructionsHintCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setInstructionsHint(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A null or empty mViews is treated the same here. Either way the departure text is queued and
     * no view method runs.
     */
    @Override
    public void setDepartureText(String value) {
        SetDepartureTextCommand command = new SetDepartureTextCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setDepartureText(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * start and end pass through untouched. There is no ordering or bounds check here, so whatever
     * pair is given, for example (3, 7), is also what a replay sends.
     */
    @Override
    public void highlightText(int start, int end) {
        HighlightTextCommand command = new HighlightTextCommand(start, end);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.highlightText(start, end);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The icon resource id is captured as an int at call time, so a replay uses the id given then
     * rather than any later one.
     */
    @Override
    public void setPaymentIcon(int resId) {
        SetPaymentIconCommand command = new SetPaymentIconCommand(resId);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPaymentIcon(resId);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Visibility changes accumulate in the queue. Calling true then false means a newly attached
     * view is shown the banner and then has it hidden.
     */
    @Override
    public void setBannerVisible(boolean visible) {
        SetBannerVisibleCommand command = new SetBannerVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setBannerVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The flight number is queued apart from the flight time, status and visibility. A view
     * attached later receives all of them in call order.
     */
    @Override
    public void setFlightNumber(String value) {
        SetFlightNumberCommand command = new SetFlightNumberCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightNumber(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Like the other pickup setters, this adds its own entry every time, even if the value is the
     * same as before.
     */
    @Override
    public void setPickupText(String value) {
        SetPickupTextCommand command = new SetPickupTextCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPickupText(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The last recorded flag decides the final state after a replay. For example, false, true
     * leaves card details visible.
     */
    @Override
    public void setCardDetailsVisible(boolean visible) {
        SetCardDetailsVisibleCommand command = new SetCardDetailsVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setCardDetailsVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * With no view attached this returns right after queuing, so the notes flag takes effect only
     * when the queue is replayed to a view.
     */
    @Override
    public void setNotesVisible(boolean visible) {
        SetNotesVisibleCommand command = new SetNotesVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setNotesVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The time visibility flag is replayed exactly as often as it was set. Nothing merges
     * consecutive identical calls.
     */
    @Override
    public void setTimeVisible(boolean visible) {
        SetTimeVisibleCommand command = new SetTimeVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setTimeVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Loyalty visibility and loyalty-card visibility are separate commands, so toggling one never
     * changes the queued state of the other.
     */
    @Override
    public void setLoyaltyVisible(boolean visible) {
        SetLoyaltyVisibleCommand command = new SetLoyaltyVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setLoyaltyVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The status text and its visibility are queued separately. A replay applies whichever was
     * called last after whichever was called first.
     */
    @Override
    public void setFlightStatusVisible(boolean visible) {
        SetFlightStatusVisibleCommand command = new SetFlightStatusVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightStatusVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The boolean is passed straight through to setFlightAttached, live and on replay.
     */
    @Override
    public void setFlightAttached(boolean visible) {
        SetFlightAttachedCommand command = new SetFlightAttachedCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightAttached(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * If a view throws during the loop, the views after it in mViews are not called for this
     * command, but the command is already stored.
     */
    @Override
    public void setFlightVisible(boolean visible) {
        SetFlightVisibleCommand command = new SetFlightVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setFlightVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Recorded like every other call, so a view attached after a sequence of enable and disable
     * calls ends in the state of the last one.
     */
    @Override
    public void setActionsEnabled(boolean visible) {
        SetActionsEnabledCommand command = new SetActionsEnabledCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setActionsEnabled(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The boolean is passed straight through to setMopEnabled and queued under the tag
     * setMopEnabled.
     */
    @Override
    public void setMopEnabled(boolean visible) {
        SetMopEnabledCommand command = new SetMopEnabledCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setMopEnabled(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each call appends one setAirportVisible entry. For example, two calls with true replay as
     * two identical calls.
     */
    @Override
    public void setAirportVisible(boolean visible) {
        SetAirportVisibleCommand command = new SetAirportVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setAirportVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Loyalty-card visibility is stored independently of loyalty visibility and replayed in its
     * own place in the queue.
     */
    @Override
    public void setLoyaltyCardVisible(boolean visible) {
        SetLoyaltyCardVisibleCommand command = new SetLoyaltyCardVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setLoyaltyCardVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Passport visibility, the passport number and the passport-required notice are three distinct
     * commands, replayed in the order they were issued.
     */
    @Override
    public void setPassportVisible(boolean visible) {
        SetPassportVisibleCommand command = new SetPassportVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPassportVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Name, phone and email travel together in one command in that fixed order, so a replay never
     * mixes values from different calls.
     */
    @Override
    public void showPassenger(String name, String phone, String email) {
        ShowPassengerCommand command = new ShowPassengerCommand(name, phone, email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showPassenger(name, phone, email);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The flag reaches every attached view now and is saved for any view that attaches later.
     */
    @Override
    public void setPrepaymentVisible(boolean visible) {
        SetPrepaymentVisibleCommand command = new SetPrepaymentVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPrepaymentVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Service visibility is queued apart from the service name and booker details, so each keeps
     * its own position in the replay order.
     */
    @Override
    public void setServiceVisible(boolean visible) {
        SetServiceVisibleCommand command = new SetServiceVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setServiceVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Instructions visibility and add-instructions visibility are separate commands. Setting one
     * leaves the queued entries for the other unchanged.
     */
    @Override
    public void setInstructionsVisible(boolean visible) {
        SetInstructionsVisibleCommand command = new SetInstructionsVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setInstructionsVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The editable flag is queued in order with the field setters. A view attached later gets edit
     * mode switched at the same point in the sequence as the original call.
     */
    @Override
    public void setEditMode(boolean editable) {
        SetEditModeCommand command = new SetEditModeCommand(editable);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setEditMode(editable);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Has no argument. Each call appends another showWebPayment entry, and cash and web payment
     * calls replay in the order they were made.
     */
    @Override
    public void showWebPayment() {
        ShowWebPaymentCommand command = new ShowWebPaymentCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showWebPayment();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The location string is forwarded as given, and a null is stored and passed on the same as
     * any other value.
     */
    @Override
    public void setPickupLocation(String value) {
        SetPickupLocationCommand command = new SetPickupLocationCommand(value);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPickupLocation(value);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The last call wins on replay. For example, true then false leaves the pickup section hidden
     * for a newly attached view.
     */
    @Override
    public void setPickupVisible(boolean visible) {
        SetPickupVisibleCommand command = new SetPickupVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setPickupVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Has no argument and stays in the queue after being shown, so a view that attaches later also
     * receives showPassportRequired.
     */
    @Override
    public void showPassportRequired() {
        ShowPassportRequiredCommand command = new ShowPassportRequiredCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showPassportRequired();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The courier flag is appended on every call, so the number of replayed setCourierVisible
     * calls equals the number of calls made.
     */
    @Override
    public void setCourierVisible(boolean visible) {
        SetCourierVisibleCommand command = new SetCourierVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.setCourierVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The step number passes through unchanged with no range check. Steps 1 then 2 replay as
     * showProgressStep(1) followed by showProgressStep(2).
     */
    @Override
    public void showProgressStep(int stepNumber) {
        ShowProgressStepCommand command = new ShowProgressStepCommand(stepNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showProgressStep(stepNumber);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Progress commands are kept rather than dropped, so a replay reproduces the whole sequence.
     * For example, show then hide ends hidden, while a lone show ends visible.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Appended just like showProgress. Only the order of the two in the queue decides whether a
     * later view ends with progress shown.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The exception object is stored in the queue, so every view that attaches while it remains
     * there is also passed the same exception through showError.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookingDetailsView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Inner, non-static command class, so each instance also holds a reference to the enclosing
     * view state. Its constructor is package-private, so only code in this package can build one.
     */
    public class SetCardTypeCommand extends ViewCommand<BookingDetailsView> {
        public final int resId;

        SetCardTypeCommand(int resId) {
            // The tag equals the method name. AddToEndStrategy appends whatever the tag is, so no
            // earlier setCardType entry is dropped.
            super("setCardType", AddToEndStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCardType(resId);
        }
    }

    /**
     * Carries no data. Each instance stands for one showCashPayment call, and apply repeats
     * exactly that call.
     */
    public class ShowCashPaymentCommand extends ViewCommand<BookingDetailsView> {
        ShowCashPaymentCommand() {
            super("showCashPayment", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showCashPayment();
        }
    }

    /**
     * The field is public and final, so strategies and other code can read the stored flag but
     * cannot change it after construction.
     */
    public class SetCardSelectableCommand extends ViewCommand<BookingDetailsView> {
        public final boolean value;

        SetCardSelectableCommand(boolean value) {
            super("setCardSelectable", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCardSelectable(value);
        }
    }

    /**
     * Holds one add-instructions flag per call. apply passes it back to the same view method it
     * came from.
     */
    public class SetAddInstructionsVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAddInstructionsVisibleCommand(boolean visible) {
            super("setAddInstructionsVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setAddInstructionsVisible(visible);
        }
    }

    /**
     * Keeps the status string by reference, and a null is kept too. apply passes it back to
     * setFlightStatus unchanged.
     */
    public class SetFlightStatusCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetFlightStatusCommand(String value) {
            super("setFlightStatus", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightStatus(value);
        }
    }

    /**
     * One instance per showServiceName call, so the queue holds the whole history of names in call
     * order.
     */
    public class ShowServiceNameCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        ShowServiceNameCommand(String value) {
            super("showServiceName", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showServiceName(value);
        }
    }

    /**
     * Stores banner text separately from SetBannerVisibleCommand, so the two keep independent
     * places in the queue.
     */
    public class SetBannerTextCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetBannerTextCommand(String value) {
            super("setBannerText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBannerText(value);
        }
    }

    /**
     * Holds the same CharSequence object the caller passed, so any styling it carries is what
     * apply hands back to the view.
     */
    public class SetPriceSummaryCommand extends ViewCommand<BookingDetailsView> {
        public final CharSequence value;

        SetPriceSummaryCommand(CharSequence value) {
            super("setPriceSummary", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPriceSummary(value);
        }
    }

    /**
     * Both fields are fixed at construction, so apply always sends the text and animation flag of
     * that one call.
     */
    public class SetResponseTimeCommand extends ViewCommand<BookingDetailsView> {
        public final String value;
        public final boolean premiumAnimation;

        SetResponseTimeCommand(String value, boolean premiumAnimation) {
            super("setResponseTime", AddToEndStrategy.class);
            this.value = value;
            this.premiumAnimation = premiumAnimation;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setResponseTime(value, premiumAnimation);
        }
    }

    /**
     * A one-field String command. apply sends the stored payment text back to setPaymentText.
     */
    public class SetPaymentTextCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetPaymentTextCommand(String value) {
            super("setPaymentText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPaymentText(value);
        }
    }

    /**
     * apply sends the stored time string back to setFlightTime, even if the presenter has since
     * set a newer time, which would be a later entry.
     */
    public class SetFlightTimeCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetFlightTimeCommand(String value) {
            super("setFlightTime", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightTime(value);
        }
    }

    /**
     * The field order matches the method's argument order, and apply passes serviceName first and
     * serviceDescription second.
     */
    public class ShowBookerDetailsCommand extends ViewCommand<BookingDetailsView> {
        public final String serviceName;
        public final String serviceDescription;

        ShowBookerDetailsCommand(String serviceName, String serviceDescription) {
            super("showBookerDetails", AddToEndStrategy.class);
            this.serviceName = serviceName;
            this.serviceDescription = serviceDescription;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showBookerDetails(serviceName, serviceDescription);
        }
    }

    /**
     * Stores the passport number as given. The value stays readable through the public final field
     * for as long as the command is queued.
     */
    public class SetPassportNumberCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetPassportNumberCommand(String value) {
            super("setPassportNumber", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassportNumber(value);
        }
    }

    /**
     * Queued once per setLoyaltyText call, and apply repeats that call with the stored text.
     */
    public class SetLoyaltyTextCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetLoyaltyTextCommand(String value) {
            super("setLoyaltyText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyText(value);
        }
    }

    /**
     * Holds the discount text for replay. It is independent of the loyalty text and balance
     * commands.
     */
    public class SetLoyaltyDiscountCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetLoyaltyDiscountCommand(String value) {
            super("setLoyaltyDiscount", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyDiscount(value);
        }
    }

    /**
     * The field is named stopsEnabled and is passed back unchanged to setStopsEnabled.
     */
    public class SetStopsEnabledCommand extends ViewCommand<BookingDetailsView> {
        public final boolean stopsEnabled;

        SetStopsEnabledCommand(boolean stopsEnabled) {
            super("setStopsEnabled", AddToEndStrategy.class);
            this.stopsEnabled = stopsEnabled;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setStopsEnabled(stopsEnabled);
        }
    }

    /**
     * Holds the balance string for replay through setLoyaltyBalance.
     */
    public class SetLoyaltyBalanceCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetLoyaltyBalanceCommand(String value) {
            super("setLoyaltyBalance", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyBalance(value);
        }
    }

    /**
     * Keeps the caller's list object itself, so apply sends its contents as they are at replay
     * time, together with the canDelete flag from the original call.
     */
    public class ShowStopsCommand extends ViewCommand<BookingDetailsView> {
        public final List<BookingStop> stops;
        public final boolean canDelete;

        ShowStopsCommand(List<BookingStop> stops, boolean canDelete) {
            super("showStops", AddToEndStrategy.class);
            this.stops = stops;
            this.canDelete = canDelete;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showStops(stops, canDelete);
        }
    }

    /**
     * One of three pickup commands. It carries only the address string.
     */
    public class SetPickupAddressCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetPickupAddressCommand(String value) {
            super("setPickupAddress", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupAddress(value);
        }
    }

    /**
     * apply hands the stored hint back to setInstructionsHint.
     */
    public class SetInstructionsHintCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetInstructionsHintCommand(String value) {
            super("setInstructionsHint", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setInstructionsHint(value);
        }
    }

    /**
     * Stores the departure string for replay through setDepartureText.
     */
    public class SetDepartureTextCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetDepartureTextCommand(String value) {
            super("setDepartureText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setDepartureText(value);
        }
    }

    /**
     * start and end are stored as given. apply passes them in the same order, with no swap or
     * clamp.
     */
    public class HighlightTextCommand extends ViewCommand<BookingDetailsView> {
        public final int start;
        public final int end;

        HighlightTextCommand(int start, int end) {
            super("highlightText", AddToEndStrategy.class);
            this.start = start;
            this.end = end;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.highlightText(start, end);
        }
    }

    /**
     * The icon id is stored as an int. apply sends it back to setPaymentIcon.
     */
    public class SetPaymentIconCommand extends ViewCommand<BookingDetailsView> {
        public final int resId;

        SetPaymentIconCommand(int resId) {
            super("setPaymentIcon", AddToEndStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPaymentIcon(resId);
        }
    }

    /**
     * One entry per call. Replaying several of these runs them in order, so the last decides
     * banner visibility.
     */
    public class SetBannerVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetBannerVisibleCommand(boolean visible) {
            super("setBannerVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setBannerVisible(visible);
        }
    }

    /**
     * Stores the flight number string for replay.
     */
    public class SetFlightNumberCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetFlightNumberCommand(String value) {
            super("setFlightNumber", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightNumber(value);
        }
    }

    /**
     * Holds the pickup text, which is queued apart from the pickup address and pickup location.
     */
    public class SetPickupTextCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetPickupTextCommand(String value) {
            super("setPickupText", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupText(value);
        }
    }

    /**
     * Replays setCardDetailsVisible with the flag captured at call time.
     */
    public class SetCardDetailsVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCardDetailsVisibleCommand(boolean visible) {
            super("setCardDetailsVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCardDetailsVisible(visible);
        }
    }

    /**
     * Replays setNotesVisible with the flag captured at call time.
     */
    public class SetNotesVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetNotesVisibleCommand(boolean visible) {
            super("setNotesVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setNotesVisible(visible);
        }
    }

    /**
     * Replays setTimeVisible with the flag captured at call time.
     */
    public class SetTimeVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetTimeVisibleCommand(boolean visible) {
            super("setTimeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setTimeVisible(visible);
        }
    }

    /**
     * Replays setLoyaltyVisible with the stored flag. It has no link to
     * SetLoyaltyCardVisibleCommand.
     */
    public class SetLoyaltyVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetLoyaltyVisibleCommand(boolean visible) {
            super("setLoyaltyVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyVisible(visible);
        }
    }

    /**
     * Replays setFlightStatusVisible with the stored flag.
     */
    public class SetFlightStatusVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFlightStatusVisibleCommand(boolean visible) {
            super("setFlightStatusVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightStatusVisible(visible);
        }
    }

    /**
     * The field is named visible and is passed back unchanged to setFlightAttached.
     */
    public class SetFlightAttachedCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFlightAttachedCommand(boolean visible) {
            super("setFlightAttached", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightAttached(visible);
        }
    }

    /**
     * Replays setFlightVisible with the stored flag.
     */
    public class SetFlightVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetFlightVisibleCommand(boolean visible) {
            super("setFlightVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setFlightVisible(visible);
        }
    }

    /**
     * The field is named visible and is passed back unchanged to setActionsEnabled.
     */
    public class SetActionsEnabledCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetActionsEnabledCommand(boolean visible) {
            super("setActionsEnabled", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setActionsEnabled(visible);
        }
    }

    /**
     * The field is named visible and is passed back unchanged to setMopEnabled.
     */
    public class SetMopEnabledCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetMopEnabledCommand(boolean visible) {
            super("setMopEnabled", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setMopEnabled(visible);
        }
    }

    /**
     * Replays setAirportVisible with the flag captured at call time.
     */
    public class SetAirportVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetAirportVisibleCommand(boolean visible) {
            super("setAirportVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setAirportVisible(visible);
        }
    }

    /**
     * Replays setLoyaltyCardVisible with the stored flag.
     */
    public class SetLoyaltyCardVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetLoyaltyCardVisibleCommand(boolean visible) {
            super("setLoyaltyCardVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setLoyaltyCardVisible(visible);
        }
    }

    /**
     * Replays setPassportVisible with the stored flag.
     */
    public class SetPassportVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPassportVisibleCommand(boolean visible) {
            super("setPassportVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPassportVisible(visible);
        }
    }

    /**
     * Three public final strings captured together. apply passes name, phone, email in that order.
     */
    public class ShowPassengerCommand extends ViewCommand<BookingDetailsView> {
        public final String name;
        public final String phone;
        public final String email;

        ShowPassengerCommand(String name, String phone, String email) {
            super("showPassenger", AddToEndStrategy.class);
            this.name = name;
            this.phone = phone;
            this.email = email;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPassenger(name, phone, email);
        }
    }

    /**
     * Replays setPrepaymentVisible with the stored flag.
     */
    public class SetPrepaymentVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPrepaymentVisibleCommand(boolean visible) {
            super("setPrepaymentVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPrepaymentVisible(visible);
        }
    }

    /**
     * Replays setServiceVisible with the stored flag.
     */
    public class SetServiceVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetServiceVisibleCommand(boolean visible) {
            super("setServiceVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setServiceVisible(visible);
        }
    }

    /**
     * Replays setInstructionsVisible. It is queued independently of
     * SetAddInstructionsVisibleCommand.
     */
    public class SetInstructionsVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetInstructionsVisibleCommand(boolean visible) {
            super("setInstructionsVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setInstructionsVisible(visible);
        }
    }

    /**
     * Replays setEditMode with the editable flag from the original call.
     */
    public class SetEditModeCommand extends ViewCommand<BookingDetailsView> {
        public final boolean editable;

        SetEditModeCommand(boolean editable) {
            super("setEditMode", AddToEndStrategy.class);
            this.editable = editable;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setEditMode(editable);
        }
    }

    /**
     * Carries no data. Each instance repeats one showWebPayment call on replay.
     */
    public class ShowWebPaymentCommand extends ViewCommand<BookingDetailsView> {
        ShowWebPaymentCommand() {
            super("showWebPayment", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showWebPayment();
        }
    }

    /**
     * Stores the pickup location string for replay.
     */
    public class SetPickupLocationCommand extends ViewCommand<BookingDetailsView> {
        public final String value;

        SetPickupLocationCommand(String value) {
            super("setPickupLocation", AddToEndStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupLocation(value);
        }
    }

    /**
     * Replays setPickupVisible with the flag captured at call time.
     */
    public class SetPickupVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetPickupVisibleCommand(boolean visible) {
            super("setPickupVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setPickupVisible(visible);
        }
    }

    /**
     * Carries no data. Each instance repeats one showPassportRequired call.
     */
    public class ShowPassportRequiredCommand extends ViewCommand<BookingDetailsView> {
        ShowPassportRequiredCommand() {
            super("showPassportRequired", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showPassportRequired();
        }
    }

    /**
     * Replays setCourierVisible with the stored flag.
     */
    public class SetCourierVisibleCommand extends ViewCommand<BookingDetailsView> {
        public final boolean visible;

        SetCourierVisibleCommand(boolean visible) {
            super("setCourierVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.setCourierVisible(visible);
        }
    }

    /**
     * Stores the step number as given. apply sends it back to showProgressStep.
     */
    public class ShowProgressStepCommand extends ViewCommand<BookingDetailsView> {
        public final int stepNumber;

        ShowProgressStepCommand(int stepNumber) {
            super("showProgressStep", AddToEndStrategy.class);
            this.stepNumber = stepNumber;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showProgressStep(stepNumber);
        }
    }

    /**
     * Carries no data. Its position relative to HideProgressCommand in the queue decides the
     * progress state after a replay.
     */
    public class ShowProgressCommand extends ViewCommand<BookingDetailsView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Carries no data. Each instance repeats one hideProgress call on replay.
     */
    public class HideProgressCommand extends ViewCommand<BookingDetailsView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds the exception object itself. While queued, it is passed to every view that attaches.
     */
    public class ShowErrorCommand extends ViewCommand<BookingDetailsView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(BookingDetailsView mvpView) {
            mvpView.showError(exception);
        }
    }

}
