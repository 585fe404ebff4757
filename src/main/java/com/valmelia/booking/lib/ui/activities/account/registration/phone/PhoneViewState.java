/*
 * Stands between PhonePresenter and any attached PhoneView: each method wraps its arguments in a
 * ViewCommand, hands it to mViewCommands and then forwards the call to each attached view. The
 * strategy class on each command decides what the queue keeps for replay to a view that attaches
 * later. AddToEndSingleStrategy keeps only the newest command of that name, AddToEndStrategy keeps
 * every call in order, and OneExecutionStateStrategy drops the command once it has been applied. A
 * call made with no view attached therefore waits in the queue and reaches the next view that
 * attaches.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class PhoneViewState extends MvpViewState<PhoneView> implements PhoneView {
    @Override
    public void showNationalNumber(String text) {
        // mViewCommands.beforeApply runs before the no-view check, so it happens even when no view is
        // attached.
        ShowNationalNumberCommand command = new ShowNationalNumberCommand(text);
        mViewCommands.beforeApply(command);

        // With no attached view the method returns after mViewCommands.beforeApply, and mViewCommands.afterApply is
        // skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showNationalNumber(text);
        }

        // mViewCommands.afterApply runs only after every attached view has received the call.
        mViewCommands.afterApply(command);
    }



    /**
     * Holds one showNationalNumber call; the constructor parameter named type is the text stored.
     */
    public class ShowNationalNumberCommand extends ViewCommand<PhoneView> {
        public final String text;

        ShowNationalNumberCommand(String type) {
            // Only the latest national number is kept, so a reattached view gets the final text
            // rather than every earlier one.
            super("showNationalNumber", AddToEndSingleStrategy.class);
            this.text = type;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showNationalNumber(text);
        }
    }
    @Override
    public void onPhoneChecked(String phone) {
        OnPhoneCheckedCommand command = new OnPhoneCheckedCommand(phone);
        // Because afterApply is skipped when no view is attached, this one-shot command stays
        // queued until a view attaches, then is delivered once and dropped.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.onPhoneChecked(phone);
        }

        mViewCommands.afterApply(command);
    }

    public class OnPhoneCheckedCommand extends ViewCommand<PhoneView> {
        public final String phone;


        OnPhoneCheckedCommand(String phone) {
            // Delivered once, so a view that attaches after delivery does not receive the checked
            // number again.
            super("onPhoneChecked", OneExecutionStateStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.onPhoneChecked(phone);
        }
    }
    @Override
    public void showCountryCode(Country country) {
        ShowCountryCodeCommand command = new ShowCountryCodeCommand(country);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showCountryCode(country);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowCountryCodeCommand extends ViewCommand<PhoneView> {
        public final Country country;

        ShowCountryCodeCommand(Country country) {
            // Keeping only the newest country means replay restores just the current selection; a
            // null country is kept like any other.
            super("showCountryCode", AddToEndSingleStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showCountryCode(country);
        }
    }
    @Override
    public void showModalError(BookingException error, String phoneConfirmCode) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(error, phoneConfirmCode);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showModalError(error, phoneConfirmCode);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowModalErrorCommand extends ViewCommand<PhoneView> {
        /**
         * message holds the second argument, which the constructor names phone and showModalError
         * names phoneConfirmCode; apply passes it back in the same position.
         */
        public final String message;
        public final BookingException exception;

        ShowModalErrorCommand(BookingException error, String phone) {
            // Every modal error call is kept and replayed in order.
            super("showModalError", AddToEndStrategy.class);
            this.exception = error;
            this.message = phone;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showModalError(exception, message);
        }
    }
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<PhoneView> {

        HideProgressCommand() {
            // Kept in order along with ShowProgressCommand, so a replay ends in whichever of the
            // two was called last: after showProgress then hideProgress, a new view ends with
            // progress hidden.
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.hideProgress();
        }
    }
    @Override
    public void openCountryCodeSelector(Country country) {
        OpenCountryCodeSelectorCommand command = new OpenCountryCodeSelectorCommand(country);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.openCountryCodeSelector(country);
        }

        mViewCommands.afterApply(command);
    }

    public class OpenCountryCodeSelectorCommand extends ViewCommand<PhoneView> {
        public final Country country;

        OpenCountryCodeSelectorCommand(Country country) {
            // Runs once per call, so a view that attaches later does not open the selector again.
            super("openCountryCodeSelector", OneExecutionStateStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.openCountryCodeSelector(country);
        }
    }
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<PhoneView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // One execution, so an error already shown is not repeated on the next attach.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<PhoneView> {

        ShowProgressCommand() {
            // Carries no data; the command alone tells a replayed view to show progress.
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Records a showEnterPhoneText call; its title argument is stored in the field named text.
     */
    public class ShowEnterPhoneTextCommand extends ViewCommand<PhoneView> {
        public final String text;
        ShowEnterPhoneTextCommand(String title) {
            // Every call is appended, so each setup call adds one more entry to replay, and the
            // newest text is applied last.
            super("showEnterPhoneText", AddToEndStrategy.class);
            this.text = title;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showEnterPhoneText(text);
        }
    }

    /**
     * Records a showInfo call with all five values so that a view attaching later receives the
     * same call.
     */
    public class ShowInfoCommand extends ViewCommand<PhoneView> {
        public final String text;
        public final String title;
        public final String code;
        public final String phone;
        public final String image;

        /**
         * The parameter order matches showInfo: title, text, phone, image, code. code carries the
         * fifth argument, which PhoneFragment.showInfo receives as number and parses into a
         * country and a national part.
         */
        ShowInfoCommand(String title, String text, String phone, String image, String code) {
            // Only the newest info is replayed.
            super("showInfo", AddToEndSingleStrategy.class);
            this.title = title;
            this.text = text;
            this.code = code;
            this.phone = phone;
            this.image = image;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showInfo(title, text, phone, image, code);
        }
    }

    @Override
    public void showEnterPhoneText(String title) {
        ShowEnterPhoneTextCommand command = new ShowEnterPhoneTextCommand(title);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showEnterPhoneText(title);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showInfo(String title, String text, String phone, String image, String code) {
        ShowInfoCommand command = new ShowInfoCommand(title, text, phone, image, code);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showInfo(title, text, phone, image, code);
        }

        mViewCommands.afterApply(command);
    }
}
