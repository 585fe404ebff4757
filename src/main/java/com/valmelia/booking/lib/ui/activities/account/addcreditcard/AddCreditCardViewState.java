/*
 * Moxy view state for the card entry form; the presenter reaches its views only through these
 * methods. Each method builds a command holding its arguments and hands it to
 * mViewCommands.beforeApply. It then calls the same method on every attached view and ends with
 * afterApply, returning before afterApply when none is attached. ShowCardCommand is the only
 * one-execution command; all others use AddToEndStrategy, so they accumulate in call order and are
 * replayed to every view that attaches.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;
import io.card.payment.CardType;

/**
 * View state of AddCreditCardPresenter: each call is queued for a view that attaches later, then
 * applied to the attached views.
 */
public class AddCreditCardViewState extends MvpViewState<AddCreditCardView> implements AddCreditCardView {

    /**
     * Under AddToEnd, every show and hide stays queued, so a late view replays them in order;
     * show, hide, show replays all three and leaves progress shown.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        // With no view attached, beforeApply has already queued the command; returning here only
        // skips the live call and afterApply.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showProgress();
        }
        // For an AddToEnd command, afterApply leaves the command in the queue, so it is replayed
        // on each later attach.
        mViewCommands.afterApply(command);
    }

    /**
     * Queued separately from showProgress; neither command replaces the other in the queue.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The exception object itself is kept, so each time a view re-attaches, the same error is
     * shown again on replay.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The only one-execution command here: a view attaching after the call still gets the card
     * once, and after that it is dropped and not replayed.
     */
    @Override
    public void showCard(CreditCard outCard) {
        ShowCardCommand command = new ShowCardCommand(outCard);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showCard(outCard);
        }
        // Here the command leaves the queue once the attached views have the card.
        mViewCommands.afterApply(command);
    }

    /**
     * Each validity flag gets its own command, so setting true and then false queues two commands,
     * and a late view ends on false.
     */
    @Override
    public void setCardNumberValid(boolean valid) {
        SetCardNumberValidCommand command = new SetCardNumberValidCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setCardNumberValid(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The expiry flag is queued independently of the text sent by showExpiryError; replay applies
     * both in the order they were called.
     */
    @Override
    public void setExpiryValid(boolean valid) {
        SetExpiryValidCommand command = new SetExpiryValidCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setExpiryValid(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The text is stored as passed, and a null message is replayed as null.
     */
    @Override
    public void showCardNumberError(String errorMsg) {
        ShowCardNumberErrorCommand command = new ShowCardNumberErrorCommand(errorMsg);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showCardNumberError(errorMsg);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A view attaching later replays everything queued before the clear and then clears, since the
     * queue keeps call order.
     */
    @Override
    public void clearForm() {
        ClearFormCommand command = new ClearFormCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.clearForm();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued and replayed like the other validity flags; the last value set is what a late view
     * ends with.
     */
    @Override
    public void setSecurityCodeValid(boolean valid) {
        SetSecurityCodeValidCommand command = new SetSecurityCodeValidCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setSecurityCodeValid(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A late view replays every enable and disable in order, so it ends with the last state set.
     */
    @Override
    public void setSaveButtonEnabled(boolean valid) {
        SetSaveButtonEnabledCommand command = new SetSaveButtonEnabledCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setSaveButtonEnabled(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Error texts are queued per call; two calls with different texts replay both, the later one
     * last.
     */
    @Override
    public void showSecurityCodeError(String errorMsg) {
        ShowSecurityCodeErrorCommand command = new ShowSecurityCodeErrorCommand(errorMsg);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showSecurityCodeError(errorMsg);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The text is applied live to each attached view and also kept for replay after re-attach.
     */
    @Override
    public void showExpiryError(String errorMsg) {
        ShowExpiryErrorCommand command = new ShowExpiryErrorCommand(errorMsg);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showExpiryError(errorMsg);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * A separate command from showProgress and hideProgress, so replay runs all of them in the
     * order they were called.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setProgressVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Null and empty texts are stored and replayed as given; any interpretation is left to the
     * view.
     */
    @Override
    public void showNameError(String errorMsg) {
        ShowNameErrorCommand command = new ShowNameErrorCommand(errorMsg);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showNameError(errorMsg);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The int is stored unchanged, so replay shows the same message again on every attach.
     */
    @Override
    public void showMessage(int messageId) {
        ShowMessageCommand command = new ShowMessageCommand(messageId);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showMessage(messageId);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The CardType reference is stored, and a null type is replayed as null.
     */
    @Override
    public void showCardType(CardType scanResult) {
        ShowCardTypeCommand command = new ShowCardTypeCommand(scanResult);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.showCardType(scanResult);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Same queued flag pattern; the value is held by the command and not read back anywhere in
     * this class.
     */
    @Override
    public void setPostcodeValid(boolean valid) {
        SetPostcodeValidCommand command = new SetPostcodeValidCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setPostcodeValid(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Queued in call order with the other flags, so a late view applies name validity where it
     * falls in that sequence.
     */
    @Override
    public void setNameValid(boolean valid) {
        SetNameValidCommand command = new SetNameValidCommand(valid);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setNameValid(valid);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replay runs every enable and disable in order, so a view attaching mid-request sees the form
     * state last set.
     */
    @Override
    public void setFormEnabled(boolean enabled) {
        SetFormEnabledCommand command = new SetFormEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setFormEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The loading flag is queued next to the progress commands, each replayed where it falls in
     * call order.
     */
    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardView view : mViews) {
            view.setLoading(loading);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The string passed to super is the command's tag in the queue and matches the view method it
     * replays.
     */
    public class ShowProgressCommand extends ViewCommand<AddCreditCardView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            // apply is what replay calls on a view that attaches later; it repeats the original
            // call with the stored arguments.
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<AddCreditCardView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * The public final field fixes the argument at creation, so replay always applies the value of
     * that call.
     */
    public class ShowErrorCommand extends ViewCommand<AddCreditCardView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * One-execution: the queue drops this command after its first application.
     */
    public class ShowCardCommand extends ViewCommand<AddCreditCardView> {
        public final CreditCard outCard;

        ShowCardCommand(CreditCard outCard) {
            super("showCard", OneExecutionStateStrategy.class);
            this.outCard = outCard;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCard(outCard);
        }
    }

    /**
     * Holds one boolean; replay applies exactly the value of the call that created it.
     */
    public class SetCardNumberValidCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetCardNumberValidCommand(boolean valid) {
            super("setCardNumberValid", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setCardNumberValid(valid);
        }
    }

    public class SetExpiryValidCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetExpiryValidCommand(boolean valid) {
            super("setExpiryValid", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setExpiryValid(valid);
        }
    }

    public class ShowCardNumberErrorCommand extends ViewCommand<AddCreditCardView> {
        public final String errorMsg;

        ShowCardNumberErrorCommand(String errorMsg) {
            super("showCardNumberError", AddToEndStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCardNumberError(errorMsg);
        }
    }

    /**
     * Carries no arguments; replaying it just calls clearForm.
     */
    public class ClearFormCommand extends ViewCommand<AddCreditCardView> {
        ClearFormCommand() {
            super("clearForm", AddToEndStrategy.class);
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.clearForm();
        }
    }

    public class SetSecurityCodeValidCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetSecurityCodeValidCommand(boolean valid) {
            super("setSecurityCodeValid", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setSecurityCodeValid(valid);
        }
    }

    /**
     * The stored boolean is passed to setSaveButtonEnabled on apply.
     */
    public class SetSaveButtonEnabledCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetSaveButtonEnabledCommand(boolean valid) {
            super("setSaveButtonEnabled", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setSaveButtonEnabled(valid);
        }
    }

    public class ShowSecurityCodeErrorCommand extends ViewCommand<AddCreditCardView> {
        public final String errorMsg;

        ShowSecurityCodeErrorCommand(String errorMsg) {
            super("showSecurityCodeError", AddToEndStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showSecurityCodeError(errorMsg);
        }
    }

    public class ShowExpiryErrorCommand extends ViewCommand<AddCreditCardView> {
        public final String errorMsg;

        ShowExpiryErrorCommand(String errorMsg) {
            super("showExpiryError", AddToEndStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showExpiryError(errorMsg);
        }
    }

    /**
     * The stored visibility is passed to setProgressVisible on apply.
     */
    public class SetProgressVisibleCommand extends ViewCommand<AddCreditCardView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setProgressVisible(visible);
        }
    }

    public class ShowNameErrorCommand extends ViewCommand<AddCreditCardView> {
        public final String errorMsg;

        ShowNameErrorCommand(String errorMsg) {
            super("showNameError", AddToEndStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showNameError(errorMsg);
        }
    }

    /**
     * Keeps the int as given; the view decides how to show it.
     */
    public class ShowMessageCommand extends ViewCommand<AddCreditCardView> {
        public final int messageId;

        ShowMessageCommand(int messageId) {
            super("showMessage", AddToEndStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showMessage(messageId);
        }
    }

    /**
     * Keeps the CardType as given; replay passes the same reference back.
     */
    public class ShowCardTypeCommand extends ViewCommand<AddCreditCardView> {
        public final CardType scanResult;

        ShowCardTypeCommand(CardType scanResult) {
            super("showCardType", AddToEndStrategy.class);
            this.scanResult = scanResult;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.showCardType(scanResult);
        }
    }

    public class SetPostcodeValidCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetPostcodeValidCommand(boolean valid) {
            super("setPostcodeValid", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setPostcodeValid(valid);
        }
    }

    public class SetNameValidCommand extends ViewCommand<AddCreditCardView> {
        public final boolean valid;

        SetNameValidCommand(boolean valid) {
            super("setNameValid", AddToEndStrategy.class);
            this.valid = valid;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setNameValid(valid);
        }
    }

    public class SetFormEnabledCommand extends ViewCommand<AddCreditCardView> {
        public final boolean enabled;

        SetFormEnabledCommand(boolean enabled) {
            super("setFormEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setFormEnabled(enabled);
        }
    }

    /**
     * The stored flag is passed to setLoading on apply.
     */
    public class SetLoadingCommand extends ViewCommand<AddCreditCardView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            super("setLoading", AddToEndStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(AddCreditCardView mvpView) {
            mvpView.setLoading(loading);
        }
    }
}
