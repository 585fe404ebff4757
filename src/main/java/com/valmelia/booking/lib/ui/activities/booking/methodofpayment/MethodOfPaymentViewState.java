/*
 * Records and forwards every MethodOfPaymentView call. Each method wraps its arguments in a
 * matching ViewCommand, registers it through mViewCommands.beforeApply, then calls the same method
 * on each view in mViews and ends with afterApply. Each command's apply repeats the original call
 * with its stored arguments, so recorded commands can be reapplied to a view, as MvpViewState does
 * for views attached later. All commands are inner classes built with AddToEndStrategy.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.lib.model.CreditCard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.util.List;

public class MethodOfPaymentViewState extends MvpViewState<MethodOfPaymentView> implements MethodOfPaymentView {

    @Override
    public void openNewCreditCardEditor() {
        // The command is built and handed to mViewCommands.beforeApply before the attached-view check, so
        // that call happens even when no view is attached. The early return then skips both the
        // direct view calls and mViewCommands.afterApply.
        OpenNewCreditCardEditorCommand command = new OpenNewCreditCardEditorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view receives the call before mViewCommands.afterApply runs, and mViewCommands.afterApply
        // never runs on the early-return path.
        for (MethodOfPaymentView view : mViews) {
            view.openNewCreditCardEditor();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        // The flag is stored in the command, so a later apply repeats this call's value; the
        // presenter sends true only when availablePayments contains CASH.
        SetCashPaymentTypeVisibleCommand command = new SetCashPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setCashPaymentTypeVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        // updatePaymentVisibility passes true only when the list contains ACCOUNT_TYPE, and false
        // for a null or empty list.
        SetAccountPaymentTypeVisibleCommand command = new SetAccountPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setAccountPaymentTypeVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        // setupPaymentOptions ends with exactly one call here, and sends true only right after
        // setFeeInformationText has sent a non-empty warning, so the text command is recorded
        // first.
        SetFeeInformationVisibleCommand command = new SetFeeInformationVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setFeeInformationVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onAccountSelected(CreditCard card) {
        // The card is whatever the presenter got from getDefaultAccountCreditCard; it is passed to
        // views and stored in the command without change.
        OnAccountSelectedCommand command = new OnAccountSelectedCommand(card);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.onAccountSelected(card);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        // The presenter's onCreditCardSelected calls this right after setCreditCardSelected with
        // the same card, so each user pick records two commands.
        OnCreditCardSelectedCommand command = new OnCreditCardSelectedCommand(creditCard);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.onCreditCardSelected(creditCard);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAccountSelected() {
        // With no arguments, the command needs only its tag; the presenter sends it both for a
        // user choice in selectDefaultAccount and when restoring a saved ACCOUNT_TYPE method.
        SetAccountSelectedCommand command = new SetAccountSelectedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setAccountSelected();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        // Receives the same isCreditAvailable value that setAddCardVisible gets next, so card list
        // and add-card entry are shown or hidden together.
        SetCardPaymentTypeVisibleCommand command = new SetCardPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setCardPaymentTypeVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        // The presenter chooses this editor when the register id is non-empty; like every call
        // here it is queued with AddToEndStrategy, the same as state setters such as
        // setCashSelected.
        OpenSecureNewCreditCardEditorCommand command = new OpenSecureNewCreditCardEditorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.openSecureNewCreditCardEditor();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        SetAddCardVisibleCommand command = new SetAddCardVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setAddCardVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onCashSelected() {
        // selectCash sends this after setCashSelected, so views first mark cash and then get the
        // selection event.
        OnCashSelectedCommand command = new OnCashSelectedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.onCashSelected();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showCreditCards(List<CreditCard> creditCards) {
        // Both presenter load callbacks send this before marking any card, so views get the list
        // before setCreditCardSelected.
        ShowCreditCardsCommand command = new ShowCreditCardsCommand(creditCards);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.showCreditCards(creditCards);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setCashSelected() {
        // Used both for a user choice in selectCash and for restoring a saved CASH method in
        // setupPaymentOptions.
        SetCashSelectedCommand command = new SetCashSelectedCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setCashSelected();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setCreditCardSelected(CreditCard creditCard) {
        // Only the main-thread card-load callbacks and onCreditCardSelected call this, so during
        // setup it can arrive after the synchronous visibility and fee commands.
        SetCreditCardSelectedCommand command = new SetCreditCardSelectedCommand(creditCard);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setCreditCardSelected(creditCard);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each command class keeps its call's arguments in fields and repeats them in apply; the tag
     * string passed to super matches the view method name.
     */
    public class SetFeeInformationTextCommand extends ViewCommand<MethodOfPaymentView> {
        /**
         * Final, so a recorded command always repeats the value from its original call, however
         * often apply runs.
         */
        public final String text;

        SetFeeInformationTextCommand(String text) {
            // Every command in this class passes the same AddToEndStrategy.class as the second argument. New
            // commands should pass it as well to stay consistent with the rest.
            super("setFeeInformationText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setFeeInformationText(text);
        }
    }

    public class SetAddCardVisibleCommand extends ViewCommand<MethodOfPaymentView> {
        public final boolean visible;

        SetAddCardVisibleCommand(boolean visible) {
            super("setAddCardVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setAddCardVisible(visible);
        }
    }

    public class SetFeeInformationVisibleCommand extends ViewCommand<MethodOfPaymentView> {
        public final boolean visible;

        SetFeeInformationVisibleCommand(boolean visible) {
            super("setFeeInformationVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setFeeInformationVisible(visible);
        }
    }

    public class SetCardPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView> {
        public final boolean visible;

        SetCardPaymentTypeVisibleCommand(boolean visible) {
            super("setCardPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setCardPaymentTypeVisible(visible);
        }
    }

    public class SetCashPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView> {
        public final boolean visible;

        SetCashPaymentTypeVisibleCommand(boolean visible) {
            super("setCashPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setCashPaymentTypeVisible(visible);
        }
    }

    public class SetAccountPaymentTypeVisibleCommand extends ViewCommand<MethodOfPaymentView> {
        public final boolean visible;

        SetAccountPaymentTypeVisibleCommand(boolean visible) {
            super("setAccountPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setAccountPaymentTypeVisible(visible);
        }
    }

    public class OnAccountSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        public final CreditCard card;

        OnAccountSelectedCommand(CreditCard card) {
            super("onAccountSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.onAccountSelected(card);
        }
    }

    /**
     * Argument-free commands pass only tag and strategy to super; apply still targets just the one
     * view it is handed.
     */
    public class SetAccountSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        SetAccountSelectedCommand() {
            super("setAccountSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setAccountSelected();
        }
    }

    public class OpenSecureNewCreditCardEditorCommand extends ViewCommand<MethodOfPaymentView> {
        OpenSecureNewCreditCardEditorCommand() {
            super("openSecureNewCreditCardEditor", AddToEndStrategy.class);
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.openSecureNewCreditCardEditor();
        }
    }

    /**
     * apply calls only the view passed in, while the outer methods loop over mViews themselves;
     * the two paths share nothing but the view method they invoke.
     */
    public class OpenNewCreditCardEditorCommand extends ViewCommand<MethodOfPaymentView> {
        OpenNewCreditCardEditorCommand() {
            super("openNewCreditCardEditor", AddToEndStrategy.class);
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.openNewCreditCardEditor();
        }
    }

    public class OnCashSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        OnCashSelectedCommand() {
            super("onCashSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.onCashSelected();
        }
    }

    public class OnCreditCardSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        public final CreditCard card;

        OnCreditCardSelectedCommand(CreditCard card) {
            super("onCreditCardSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.onCreditCardSelected(card);
        }
    }

    public class SetCreditCardSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        public final CreditCard card;

        SetCreditCardSelectedCommand(CreditCard card) {
            super("setCreditCardSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setCreditCardSelected(card);
        }
    }

    public class SetCashSelectedCommand extends ViewCommand<MethodOfPaymentView> {
        SetCashSelectedCommand() {
            super("setCashSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.setCashSelected();
        }
    }

    public class ShowCreditCardsCommand extends ViewCommand<MethodOfPaymentView> {
        public final List<CreditCard> cards;

        ShowCreditCardsCommand(List<CreditCard> cards) {
            super("showCreditCards", AddToEndStrategy.class);
            // The field keeps the reference it was given, not a copy, so apply hands views the
            // same list object that came from the card manager.
            this.cards = cards;
        }

        @Override
        public void apply(MethodOfPaymentView mvpView) {
            mvpView.showCreditCards(cards);
        }
    }

    /**
     * This follows the same record, deliver and then mViewCommands.afterApply sequence as the methods
     * above, even though it is placed after the command classes.
     */
    @Override
    public void setFeeInformationText(String feeInformationText) {
        SetFeeInformationTextCommand command = new SetFeeInformationTextCommand(feeInformationText);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (MethodOfPaymentView view : mViews) {
            view.setFeeInformationText(feeInformationText);
        }
        mViewCommands.afterApply(command);
    }
}
