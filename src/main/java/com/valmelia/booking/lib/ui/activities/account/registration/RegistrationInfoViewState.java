/*
 * Forwards RegistrationView calls from the info presenter to every attached view and wraps each
 * call in a command handed to mViewCommands before and after delivery. Each of the five public
 * methods builds a command holding its arguments, calls beforeApply, stops if no view is attached,
 * calls the view method on each view, then calls afterApply. The apply method of each nested
 * command makes the same call on a view with the captured arguments.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * Same command pattern as RegistrationFinishViewState, adding showInfo and showModalError.
 */
public class RegistrationInfoViewState extends MvpViewState<RegistrationView> implements RegistrationView {

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        // The command reaches mViewCommands.beforeApply before the check for attached views.
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            // Without attached views the method ends after beforeApply, and mViewCommands.afterApply is not called.
            return;
        }

        for (RegistrationView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The same error instance goes into the command and to each view.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The five strings go in the same order to the views and to ShowInfoCommand. None is checked
     * for null here.
     */
    @Override
    public void showInfo(String title,
                         String message,
                         String okButton,
                         String cancelButton,
                         String neutralButton) {
        ShowInfoCommand command = new ShowInfoCommand(title, message, okButton, cancelButton, neutralButton);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showInfo(title, message, okButton, cancelButton, neutralButton);
        }

        // afterApply runs only after every attached view has received showInfo.
        mViewCommands.afterApply(command);
    }

    /**
     * Carries both the exception and a separate message string. Neither is checked for null.
     */
    @Override
    public void showModalError(BookingException error, String errorMessage) {
        ShowModalErrorCommand command = new ShowModalErrorCommand(error, errorMessage);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationView view : mViews) {
            view.showModalError(error, errorMessage);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Keeps both arguments of showModalError as public final fields so apply can pass them on
     * unchanged.
     */
    public class ShowModalErrorCommand extends ViewCommand<RegistrationView> {
        public final BookingException error;
        public final String errorMessage;

        ShowModalErrorCommand(BookingException error, String errorMessage) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showModalError(error, errorMessage);
        }
    }

    /**
     * Carries no arguments, and apply only calls hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<RegistrationView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<RegistrationView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends ViewCommand<RegistrationView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowInfoCommand extends ViewCommand<RegistrationView> {
        public final String title;
        public final String message;
        /**
         * positiveText, negativeText and extraText receive the okButton, cancelButton and
         * neutralButton values of showInfo, in that order.
         */
        public final String positiveText;
        public final String negativeText;
        public final String extraText;

        ShowInfoCommand(String title, String message, String positiveText, String negativeText, String extraText) {
            // showInfo is the only command here built with AddToEndSingleStrategy; the others use
            // AddToEndStrategy.
            super("showInfo", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
            this.extraText = extraText;
        }

        @Override
        public void apply(RegistrationView mvpView) {
            // Passes the fields back in constructor order, so each button label reaches the view
            // in the same position showInfo received it.
            mvpView.showInfo(title, message, positiveText, negativeText, extraText);
        }
    }
}
