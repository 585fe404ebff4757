package com.valmelia.booking.lib.ui.activities.profile.browser;

import d.a.a.l.a;
import d.a.a.l.b_2;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;

import java.util.List;

/**
 * Records each view call as a command object and forwards it to every attached view. All overrides
 * follow one pattern. First the command goes to mViewCommands.b, before any view is touched. Then
 * the matching method is called on each view in mViews. Only after that does the command go to
 * mViewCommands.a. With mViews null or empty, no view is called and mViewCommands.a is skipped,
 * but mViewCommands.b still receives the command.
 */
public class CreditCardBrowserViewState extends a<CreditCardBrowserView> implements CreditCardBrowserView {

    /**
     * The steps here repeat in every override below. When adding a view method, keep the order: b,
     * then forwarding, then a. That way a command never reaches a before each attached view has
     * had the call.
     */
    @Override
    public void setCreditCardInvalid(CreditCard card) {
        // card is stored exactly as given, including null. Every view and any later apply get the
        // same reference.
        SetCreditCardInvalidCommand command = new SetCreditCardInvalidCommand(card);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCreditCardInvalid(card);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void openNewCreditCardEditor() {
        OpenNewCreditCardEditorCommand command = new OpenNewCreditCardEditorCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.openNewCreditCardEditor();
            }

            mViewCommands.a(command);
        }
    }

    /**
     * visible is a primitive captured at this call, so apply replays the flag as it was then.
     */
    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        SetCashPaymentTypeVisibleCommand command = new SetCashPaymentTypeVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCashPaymentTypeVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        SetAccountPaymentTypeVisibleCommand command = new SetAccountPaymentTypeVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAccountPaymentTypeVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * Showing and hiding Mop progress are two separate commands. Nothing in this class checks that
     * a hide follows a show.
     */
    @Override
    public void showMopProgress() {
        ShowMopProgressCommand command = new ShowMopProgressCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showMopProgress();
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        SetFeeInformationVisibleCommand command = new SetFeeInformationVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setFeeInformationVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void hideMopProgress() {
        HideMopProgressCommand command = new HideMopProgressCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.hideMopProgress();
            }

            mViewCommands.a(command);
        }
    }

    /**
     * onAccountSelected and setAccountSelected are distinct view calls with their own commands.
     * Nothing here links them.
     */
    @Override
    public void onAccountSelected(CreditCard card) {
        OnAccountSelectedCommand command = new OnAccountSelectedCommand(card);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onAccountSelected(card);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setMopVisible(boolean visible) {
        SetMopVisibleCommand command = new SetMopVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setMopVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        OnCreditCardSelectedCommand command = new OnCreditCardSelectedCommand(creditCard);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onCreditCardSelected(creditCard);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setAccountSelected() {
        SetAccountSelectedCommand command = new SetAccountSelectedCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAccountSelected();
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        SetCardPaymentTypeVisibleCommand command = new SetCardPaymentTypeVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCardPaymentTypeVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * This is a separate call and command from openNewCreditCardEditor. Each reaches only its own
     * view method.
     */
    @Override
    public void openSecureNewCreditCardEditor() {
        OpenSecureNewCreditCardEditorCommand command = new OpenSecureNewCreditCardEditorCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.openSecureNewCreditCardEditor();
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        SetAddCardVisibleCommand command = new SetAddCardVisibleCommand(visible);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setAddCardVisible(visible);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void onCashSelected() {
        OnCashSelectedCommand command = new OnCashSelectedCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.onCashSelected();
            }

            mViewCommands.a(command);
        }
    }

    /**
     * One BookingException instance is kept in the command and passed to every view, so all views
     * share the same object.
     */
    @Override
    public void showMopError(BookingException error) {
        ShowMopErrorCommand command = new ShowMopErrorCommand(error);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showMopError(error);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * The command keeps the caller's list itself, not a copy. Changes made to cardList after this
     * call show up whenever the command's apply runs.
     */
    @Override
    public void showCreditCards(List<CreditCard> cardList) {
        ShowCreditCardsCommand command = new ShowCreditCardsCommand(cardList);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.showCreditCards(cardList);
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setCashSelected() {
        SetCashSelectedCommand command = new SetCashSelectedCommand();
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCashSelected();
            }

            mViewCommands.a(command);
        }
    }

    @Override
    public void setCreditCardSelected(CreditCard card) {
        SetCreditCardSelectedCommand command = new SetCreditCardSelectedCommand(card);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setCreditCardSelected(card);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * feeInformationText reaches the views unchanged. Null or empty text is not filtered here.
     */
    @Override
    public void setFeeInformationText(String feeInformationText) {
        SetFeeInformationTextCommand command = new SetFeeInformationTextCommand(feeInformationText);
        mViewCommands.b(command);

        if (mViews != null && !mViews.isEmpty()) {
            for (CreditCardBrowserView view : mViews) {
                view.setFeeInformationText(feeInformationText);
            }

            mViewCommands.a(command);
        }
    }

    /**
     * Each command class stores its arguments in final fields and replays them through apply. The
     * string passed to super spells the view method that apply calls. Every command here passes
     * d.a.a.l.d.b_2.class as the second argument. Keep both in step when adding or renaming a
     * command.
     */
    public class SetFeeInformationTextCommand extends b_2<CreditCardBrowserView> {
        public final String text;

        SetFeeInformationTextCommand(String text) {
            super("setFeeInformationText", d.a.a.l.d.b_2.class);
            this.text = text;
        }

        /**
         * apply takes one view at a time and makes exactly one view call with the stored value.
         */
        @Override
        public void apply(CreditCardBrowserView view) {
            view.setFeeInformationText(this.text);
        }
    }

    public class SetAddCardVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetAddCardVisibleCommand(boolean visible) {
            super("setAddCardVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAddCardVisible(this.visible);
        }
    }

    public class SetFeeInformationVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetFeeInformationVisibleCommand(boolean visible) {
            super("setFeeInformationVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setFeeInformationVisible(this.visible);
        }
    }

    public class SetCardPaymentTypeVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetCardPaymentTypeVisibleCommand(boolean visible) {
            super("setCardPaymentTypeVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCardPaymentTypeVisible(this.visible);
        }
    }

    public class SetCashPaymentTypeVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetCashPaymentTypeVisibleCommand(boolean visible) {
            super("setCashPaymentTypeVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCashPaymentTypeVisible(this.visible);
        }
    }

    public class SetAccountPaymentTypeVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetAccountPaymentTypeVisibleCommand(boolean visible) {
            super("setAccountPaymentTypeVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAccountPaymentTypeVisible(this.visible);
        }
    }

    /**
     * Commands without arguments hold no state, so any two instances apply identically.
     */
    public class ShowMopProgressCommand extends b_2<CreditCardBrowserView> {
        ShowMopProgressCommand() {
            super("showMopProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showMopProgress();
        }
    }

    public class HideMopProgressCommand extends b_2<CreditCardBrowserView> {
        HideMopProgressCommand() {
            super("hideMopProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.hideMopProgress();
        }
    }

    public class OnAccountSelectedCommand extends b_2<CreditCardBrowserView> {
        public final CreditCard card;

        OnAccountSelectedCommand(CreditCard card) {
            super("onAccountSelected", d.a.a.l.d.b_2.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onAccountSelected(this.card);
        }
    }

    public class SetMopVisibleCommand extends b_2<CreditCardBrowserView> {
        public final boolean visible;

        SetMopVisibleCommand(boolean visible) {
            super("setMopVisible", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setMopVisible(this.visible);
        }
    }

    public class SetAccountSelectedCommand extends b_2<CreditCardBrowserView> {
        SetAccountSelectedCommand() {
            super("setAccountSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setAccountSelected();
        }
    }

    public class OpenSecureNewCreditCardEditorCommand extends b_2<CreditCardBrowserView> {
        OpenSecureNewCreditCardEditorCommand() {
            super("openSecureNewCreditCardEditor", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.openSecureNewCreditCardEditor();
        }
    }

    public class OnCreditCardSelectedCommand extends b_2<CreditCardBrowserView> {
        public final CreditCard card;

        OnCreditCardSelectedCommand(CreditCard card) {
            super("onCreditCardSelected", d.a.a.l.d.b_2.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onCreditCardSelected(this.card);
        }
    }

    public class ShowMopErrorCommand extends b_2<CreditCardBrowserView> {
        public final BookingException error;

        ShowMopErrorCommand(BookingException error) {
            super("showMopError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showMopError(this.error);
        }
    }

    /**
     * cards is the same list instance given to showCreditCards. Nothing here copies or guards it.
     */
    public class ShowCreditCardsCommand extends b_2<CreditCardBrowserView> {
        public final List<CreditCard> cards;

        ShowCreditCardsCommand(List<CreditCard> cards) {
            super("showCreditCards", d.a.a.l.d.b_2.class);
            this.cards = cards;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.showCreditCards(this.cards);
        }
    }

    public class SetCashSelectedCommand extends b_2<CreditCardBrowserView> {
        SetCashSelectedCommand() {
            super("setCashSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCashSelected();
        }
    }

    public class SetCreditCardInvalidCommand extends b_2<CreditCardBrowserView> {
        public final CreditCard card;

        SetCreditCardInvalidCommand(CreditCard card) {
            super("setCreditCardInvalid", d.a.a.l.d.b_2.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCreditCardInvalid(this.card);
        }
    }

    public class OpenNewCreditCardEditorCommand extends b_2<CreditCardBrowserView> {
        OpenNewCreditCardEditorCommand() {
            super("openNewCreditCardEditor", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.openNewCreditCardEditor();
        }
    }

    public class OnCashSelectedCommand extends b_2<CreditCardBrowserView> {
        OnCashSelectedCommand() {
            super("onCashSelected", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.onCashSelected();
        }
    }

    public class SetCreditCardSelectedCommand extends b_2<CreditCardBrowserView> {
        public final CreditCard card;

        SetCreditCardSelectedCommand(CreditCard card) {
            super("setCreditCardSelected", d.a.a.l.d.b_2.class);
            this.card = card;
        }

        @Override
        public void apply(CreditCardBrowserView view) {
            view.setCreditCardSelected(this.card);
        }
    }
}
