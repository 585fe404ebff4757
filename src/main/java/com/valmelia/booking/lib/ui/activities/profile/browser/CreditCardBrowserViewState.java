/*
 * Keeps a view state for the credit card browser screen. Each call on CreditCardBrowserView
 * becomes a ViewCommand subclass holding its arguments, is handed to mViewCommands and is passed
 * on to every attached view. The methods share only the inherited mViews and mViewCommands and
 * keep no state of their own. The command classes are inner classes, so each instance holds a
 * reference to the view state that created it. Five of the methods are declared by
 * CreditCardBrowserView; the rest come in through MethodOfPaymentView.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;


import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;

import java.util.List;

/**
 * Records each view call as a command object and forwards it to every attached view. All overrides
 * follow one pattern. First the command goes to mViewCommands.beforeApply, before any view is touched. Then
 * the matching method is called on each view in mViews. Only after that does the command go to
 * mViewCommands.afterApply. With mViews null or empty, no view is called and mViewCommands.afterApply is skipped,
 * but mViewCommands.beforeApply still receives the command.
 */
public class CreditCardBrowserViewState extends MvpViewState<CreditCardBrowserView> implements CreditCardBrowserView {

    /**
     * The steps here repeat in every override below. When adding a view method, keep the order: beforeApply,
     * then forwarding, then afterApply. That way a command never reaches afterApply before each attached view has
     * had the call.
     */
    @Override
    public void editCreditCard(CreditCard card) {
        // Unlike the other overrides, the command type here is not named after the method:
        // SetCreditCardInvalidCommand is what carries the card for editCreditCard.
        SetCreditCardInvalidCommand command = new SetCreditCardInvalidCommand(card);
        mViewCommands.beforeApply(command);

        // The null test comes first, and && short-circuits, so isEmpty is never called on a null
        // mViews.
        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.editCreditCard(card);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openNewCreditCardEditor() {
        // Commands without arguments, like this one, hold only their tag and strategy, yet a fresh
        // instance is still made on every call, so two calls give two separate command objects.
        OpenNewCreditCardEditorCommand command = new OpenNewCreditCardEditorCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.openNewCreditCardEditor();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        // The boolean is fixed in the command before forwarding, so a later call makes a new
        // command instead of changing this one; for example, calling with true and then false
        // yields two commands holding true and false, in that order.
        SetCashPaymentTypeVisibleCommand command = new SetCashPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCashPaymentTypeVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        SetAccountPaymentTypeVisibleCommand command = new SetAccountPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAccountPaymentTypeVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showMopProgress() {
        // showMopProgress and hideMopProgress are separate commands that never refer to each
        // other, so a show followed by a hide yields two commands in that order rather than one
        // replacing the other.
        ShowMopProgressCommand command = new ShowMopProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showMopProgress();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        SetFeeInformationVisibleCommand command = new SetFeeInformationVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setFeeInformationVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void hideMopProgress() {
        HideMopProgressCommand command = new HideMopProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.hideMopProgress();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onAccountSelected(CreditCard card) {
        // The same card reference goes to the command and to every view; the command keeps it in a
        // final field, and apply later hands that same object to the view.
        OnAccountSelectedCommand command = new OnAccountSelectedCommand(card);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onAccountSelected(card);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setMopVisible(boolean visible) {
        // Like the other visibility setters, this records the flag as given, with no check against
        // the previous value, so repeating a value still creates and forwards a new command.
        SetMopVisibleCommand command = new SetMopVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setMopVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        // This and setCreditCardSelected both take a card but are distinct commands with distinct
        // tags, onCreditCardSelected and setCreditCardSelected; each replays only its own view
        // method.
        OnCreditCardSelectedCommand command = new OnCreditCardSelectedCommand(creditCard);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onCreditCardSelected(creditCard);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setAccountSelected() {
        // Unlike onAccountSelected, this carries no card, so its command has no fields beyond its
        // tag and strategy.
        SetAccountSelectedCommand command = new SetAccountSelectedCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAccountSelected();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        SetCardPaymentTypeVisibleCommand command = new SetCardPaymentTypeVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCardPaymentTypeVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        // The secure and the plain editor openers are two separate commands,
        // openSecureNewCreditCardEditor and openNewCreditCardEditor, and each forwards only to its
        // own view method.
        OpenSecureNewCreditCardEditorCommand command = new OpenSecureNewCreditCardEditorCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.openSecureNewCreditCardEditor();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        SetAddCardVisibleCommand command = new SetAddCardVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAddCardVisible(visible);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onCashSelected() {
        // onCashSelected and setCashSelected are distinct commands with no arguments; calling one
        // does not record or forward the other.
        OnCashSelectedCommand command = new OnCashSelectedCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onCashSelected();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showMopError(BookingException error) {
        // There is no null check: a null error is stored in the command and passed to each view as
        // it is.
        ShowMopErrorCommand command = new ShowMopErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showMopError(error);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showCreditCards(List<CreditCard> cardList) {
        // ShowCreditCardsCommand keeps the same List object it is given and does not copy it, so
        // changes made to that list after this call are seen whenever apply runs.
        ShowCreditCardsCommand command = new ShowCreditCardsCommand(cardList);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showCreditCards(cardList);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setCashSelected() {
        SetCashSelectedCommand command = new SetCashSelectedCommand();
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCashSelected();
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setCreditCardSelected(CreditCard card) {
        // The card may be any reference, including null; it is stored and forwarded without
        // inspection.
        SetCreditCardSelectedCommand command = new SetCreditCardSelectedCommand(card);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCreditCardSelected(card);
            }

            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setFeeInformationText(String feeInformationText) {
        // The argument arrives as feeInformationText but is stored in the command's field named
        // text.
        SetFeeInformationTextCommand command = new SetFeeInformationTextCommand(feeInformationText);
        mViewCommands.beforeApply(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setFeeInformationText(feeInformationText);
            }

            mViewCommands.afterApply(command);
        }
    }

    /**
     * Each command class stores its arguments in final fields and replays them through apply. The
     * string passed to super spells the view method that apply calls. Every command here passes
     * AddToEndStrategy.class as the second argument. Keep both in step when adding or renaming a
     * command.
     */
    public class SetFeeInformationTextCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Public and final: code outside can read the recorded text, but nothing can reassign it
         * after construction.
         */
        public final String text;

        /**
         * The constructor has no access modifier, so only code in this package can create the
         * command, though the class itself is public.
         */
        SetFeeInformationTextCommand(String text) {
            super("setFeeInformationText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setFeeInformationText(this.text);
        }
    }

    public class SetAddCardVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Holds the flag exactly as passed to setAddCardVisible; apply hands this value back to
         * the view.
         */
        public final boolean visible;

        SetAddCardVisibleCommand(boolean visible) {
            super("setAddCardVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAddCardVisible(this.visible);
        }
    }

    public class SetFeeInformationVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Same pattern as the other visibility commands: one final boolean, set once in the
         * constructor.
         */
        public final boolean visible;

        SetFeeInformationVisibleCommand(boolean visible) {
            super("setFeeInformationVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setFeeInformationVisible(this.visible);
        }
    }

    public class SetCardPaymentTypeVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Stores the card payment type flag that apply forwards to setCardPaymentTypeVisible.
         */
        public final boolean visible;

        SetCardPaymentTypeVisibleCommand(boolean visible) {
            super("setCardPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCardPaymentTypeVisible(this.visible);
        }
    }

    public class SetCashPaymentTypeVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Stores the cash payment type flag that apply forwards to setCashPaymentTypeVisible.
         */
        public final boolean visible;

        SetCashPaymentTypeVisibleCommand(boolean visible) {
            super("setCashPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCashPaymentTypeVisible(this.visible);
        }
    }

    public class SetAccountPaymentTypeVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Stores the account payment type flag that apply forwards to
         * setAccountPaymentTypeVisible.
         */
        public final boolean visible;

        SetAccountPaymentTypeVisibleCommand(boolean visible) {
            super("setAccountPaymentTypeVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAccountPaymentTypeVisible(this.visible);
        }
    }

    public class ShowMopProgressCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Has no fields, so every instance of this command is alike apart from object identity.
         */
        ShowMopProgressCommand() {
            super("showMopProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showMopProgress();
        }
    }

    public class HideMopProgressCommand extends ViewCommand<CreditCardBrowserView> {
        HideMopProgressCommand() {
            super("hideMopProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.hideMopProgress();
        }
    }

    public class OnAccountSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Holds the card given to onAccountSelected; apply passes this same reference to the view.
         */
        public final CreditCard card;

        OnAccountSelectedCommand(CreditCard card) {
            super("onAccountSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onAccountSelected(this.card);
        }
    }

    public class SetMopVisibleCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Stores the flag that apply forwards to setMopVisible.
         */
        public final boolean visible;

        SetMopVisibleCommand(boolean visible) {
            super("setMopVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setMopVisible(this.visible);
        }
    }

    public class SetAccountSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        SetAccountSelectedCommand() {
            super("setAccountSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAccountSelected();
        }
    }

    public class OpenSecureNewCreditCardEditorCommand extends ViewCommand<CreditCardBrowserView> {
        OpenSecureNewCreditCardEditorCommand() {
            super("openSecureNewCreditCardEditor", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.openSecureNewCreditCardEditor();
        }
    }

    public class OnCreditCardSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Holds the card given to onCreditCardSelected, kept apart from the card in
         * SetCreditCardSelectedCommand.
         */
        public final CreditCard card;

        OnCreditCardSelectedCommand(CreditCard card) {
            super("onCreditCardSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onCreditCardSelected(this.card);
        }
    }

    public class ShowMopErrorCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Holds the BookingException given to showMopError, so apply can pass the same error
         * object to a view.
         */
        public final BookingException error;

        ShowMopErrorCommand(BookingException error) {
            super("showMopError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showMopError(this.error);
        }
    }

    public class ShowCreditCardsCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * The list reference from showCreditCards, kept as given.
         */
        public final List<CreditCard> cards;

        ShowCreditCardsCommand(List<CreditCard> cards) {
            super("showCreditCards", AddToEndStrategy.class);
            this.cards = cards;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showCreditCards(this.cards);
        }
    }

    public class SetCashSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        SetCashSelectedCommand() {
            super("setCashSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCashSelected();
        }
    }

    public class SetCreditCardInvalidCommand extends ViewCommand<CreditCardBrowserView> {
        public final CreditCard card;

        SetCreditCardInvalidCommand(CreditCard card) {
            // The tag setCreditCardInvalid differs from editCreditCard, the method apply calls, so
            // a rename of either must be checked against both.
            super("setCreditCardInvalid", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.editCreditCard(this.card);
        }
    }

    public class OpenNewCreditCardEditorCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Takes no arguments; the tag matches the view method that apply calls.
         */
        OpenNewCreditCardEditorCommand() {
            super("openNewCreditCardEditor", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.openNewCreditCardEditor();
        }
    }

    public class OnCashSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Takes no arguments; distinct from SetCashSelectedCommand, whose tag is setCashSelected.
         */
        OnCashSelectedCommand() {
            super("onCashSelected", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onCashSelected();
        }
    }

    public class SetCreditCardSelectedCommand extends ViewCommand<CreditCardBrowserView> {
        /**
         * Holds the card given to setCreditCardSelected; apply passes this same reference back to
         * the view.
         */
        public final CreditCard card;

        SetCreditCardSelectedCommand(CreditCard card) {
            super("setCreditCardSelected", AddToEndStrategy.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCreditCardSelected(this.card);
        }
    }
}
