package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Same command pattern as RegistrationFinishViewState, adding showInfo. It has no override for
 * showModalError.
 */
public class RegistrationInfoViewState extends d.a.a.l.a<RegistrationView> implements RegistrationView {

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // The command reaches mViewCommands.b before the check for attached views.
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            // Without attached views the method ends after b, and mViewCommands.a is not called.
            return;
        }

        for (RegistrationView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showError(error);
        }

        mViewCommands.a(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(command);
    }

    @Override
    public void showInfo(String title,
                         String message,
                         String okButton,
                         String cancelButton,
                         String neutralButton) {
        // All five strings are captured in the command so they can be applied to a view again
        // later.
        ShowInfoCommand command = new ShowInfoCommand(title, message, okButton, cancelButton, neutralButton);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showInfo(title, message, okButton, cancelButton, neutralButton);
        }

        // a runs only after every attached view has received showInfo.
        mViewCommands.a(command);
    }

    public class HideProgressCommand extends d.a.a.l.b_2<RegistrationView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<RegistrationView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<RegistrationView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Field names map by position to the showInfo parameters: positiveText is okButton,
     * negativeText is cancelButton, extraText is neutralButton.
     */
    public class ShowInfoCommand extends d.a.a.l.b_2<RegistrationView> {
        public final String title;
        public final String message;
        public final String positiveText;
        public final String negativeText;
        public final String extraText;

        ShowInfoCommand(String title, String message, String positiveText, String negativeText, String extraText) {
            // showInfo is the only command here built with d.a.a.l.d.a; the others use
            // d.a.a.l.d.b_2.
            super("showInfo", d.a.a.l.d.a.class);
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.extraText = extraText;
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showInfo(title, message, positiveText, negativeText, extraText);
        }
    }
}
