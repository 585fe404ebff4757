package com.valmelia.booking.lib.ui.activities.account.registration.phone;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Country;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Every PhoneView call is wrapped in a command, passed to mViewCommands and forwarded to each
 * attached view. All methods follow the same order.
 */
public class PhoneViewState extends a<PhoneView> implements PhoneView {
    @Override
    public void showNationalNumber(String text) {
        // mViewCommands.b runs before the no-view check, so it happens even when no view is
        // attached.
        ShowNationalNumberCommand command = new ShowNationalNumberCommand(text);
        mViewCommands.b(command);

        // With no attached view the method returns after mViewCommands.b, and mViewCommands.a is
        // skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view gets the same arguments the command holds.
        for (PhoneView view : mViews) {
            view.showNationalNumber(text);
        }

        // mViewCommands.a runs only after every attached view has received the call.
        mViewCommands.a(command);
    }



    public class ShowNationalNumberCommand extends b_2<PhoneView> {
        public final String text;

        ShowNationalNumberCommand(String type) {
            // showNationalNumber, showCountryCode and showInfo pass the same class here. A command
            // moved to a different class changes its grouping.
            super("showNationalNumber", d.a.a.l.d.a.class);
            this.text = type;
        }

        @Override
        public void apply(PhoneView mvpView) {
            // apply calls the view with the values stored when the command was created.
            mvpView.showNationalNumber(text);
        }
    }
    @Override
    public void onPhoneChecked(String phone) {
        OnPhoneCheckedCommand command = new OnPhoneCheckedCommand(phone);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.onPhoneChecked(phone);
        }

        mViewCommands.a(command);
    }

    public class OnPhoneCheckedCommand extends b_2<PhoneView> {
        public final String phone;


        OnPhoneCheckedCommand(String phone) {
            // onPhoneChecked passes the same class as openCountryCodeSelector and showError.
            super("onPhoneChecked", d.a.a.l.d.c_2.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showCountryCode(country);
        }

        mViewCommands.a(command);
    }

    public class ShowCountryCodeCommand extends b_2<PhoneView> {
        public final Country country;

        ShowCountryCodeCommand(Country country) {
            super("showCountryCode", d.a.a.l.d.a.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showModalError(error, phoneConfirmCode);
        }

        mViewCommands.a(command);
    }

    public class ShowModalErrorCommand extends b_2<PhoneView> {
        public final String message;
        public final BookingException exception;

        ShowModalErrorCommand(BookingException error, String phone) {
            // The second argument is the phoneConfirmCode passed to showModalError, stored as
            // message. PhonePresenter always passes an empty string.
            super("showModalError", d.a.a.l.d.b_2.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    public class HideProgressCommand extends b_2<PhoneView> {

        HideProgressCommand() {
            // hideProgress, showProgress, showModalError and showEnterPhoneText all pass the same
            // class.
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.hideProgress();
        }
    }
    @Override
    public void openCountryCodeSelector(Country country) {
        OpenCountryCodeSelectorCommand command = new OpenCountryCodeSelectorCommand(country);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.openCountryCodeSelector(country);
        }

        mViewCommands.a(command);
    }

    public class OpenCountryCodeSelectorCommand extends b_2<PhoneView> {
        public final Country country;

        OpenCountryCodeSelectorCommand(Country country) {
            super("openCountryCodeSelector", d.a.a.l.d.c_2.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);
    }

    public class ShowErrorCommand extends b_2<PhoneView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.c_2.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    public class ShowProgressCommand extends b_2<PhoneView> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Declared before their methods, unlike the other commands, but built and applied the same
     * way.
     */
    public class ShowEnterPhoneTextCommand extends b_2<PhoneView> {
        public final String text;
        ShowEnterPhoneTextCommand(String title) {
            super("showEnterPhoneText", d.a.a.l.d.b_2.class);
            this.text = title;
        }

        @Override
        public void apply(PhoneView mvpView) {
            mvpView.showEnterPhoneText(text);
        }
    }

    public class ShowInfoCommand extends b_2<PhoneView> {
        public final String text;
        public final String title;
        public final String code;
        public final String phone;
        public final String image;

        /**
         * The parameter order matches showInfo, with code last, not the field order.
         */
        ShowInfoCommand(String title, String text, String phone, String image, String code) {
            super("showInfo", d.a.a.l.d.a.class);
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
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showEnterPhoneText(title);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showInfo(String title, String text, String phone, String image, String code) {
        // The last argument is the number that PhoneFragment.showInfo passes to
        // parseNationalNumber.
        ShowInfoCommand command = new ShowInfoCommand(title, text, phone, image, code);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PhoneView view : mViews) {
            view.showInfo(title, text, phone, image, code);
        }

        mViewCommands.a(command);
    }
}
