/*
 * Sits between DeepLinkPresenter and its attached screens. Each view call is wrapped in a command
 * object that holds its arguments, passed to the library's command queue and forwarded to every
 * attached view. Each command's apply repeats the original call, with its stored arguments, on
 * whichever view it is given, so a command can be issued again without the presenter.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;


/**
 * Each method builds a command, passes it to mViewCommands.beforeApply, forwards the call to every attached
 * view, then passes it to mViewCommands.afterApply.
 */
public class DeepLinkViewState extends MvpViewState<DeepLinkView> implements DeepLinkView {

    @Override
    public void openSuccessRegistrationScreen(String accNumber, String login, String password) {
        SuccessRegistrationCommand command = new SuccessRegistrationCommand(accNumber, login, password);
        // beforeApply is called before the view check, so the queue sees the command even when
        // nothing is attached.
        mViewCommands.beforeApply(command);
        // With no attached views the method returns here, so mViewCommands.afterApply is never called for
        // this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view gets the call directly, with the same arguments the command stores.
        for (DeepLinkView view: mViews) {
            view.openSuccessRegistrationScreen(accNumber, login, password);
        }
        // afterApply comes only after every attached view has handled the call.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showDeepLinkFail(String dialogMessage) {
        ShowFailCommand command = new ShowFailCommand(dialogMessage);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DeepLinkView view : mViews) {
            view.showDeepLinkFail(dialogMessage);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openResetPasswordScreen(String confirmationCode, String accNumber, String login) {
        ResetPasswordCommand command = new ResetPasswordCommand(confirmationCode, accNumber, login);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DeepLinkView view : mViews) {
            view.openResetPasswordScreen(confirmationCode, accNumber, login);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Holds the account number, login and password given to openSuccessRegistrationScreen, for use
     * by apply.
     */
    public class SuccessRegistrationCommand extends ViewCommand<DeepLinkView> {
        public final String accountNumber;
        public final String login;
        public final String password;

        SuccessRegistrationCommand(String accountNumber, String login, String password) {
            // All three commands pass their DeepLinkView method name and the same AddToEndStrategy
            // class.
            super("openSuccessRegistrationScreen", AddToEndStrategy.class);
            this.accountNumber = accountNumber;
            this.login = login;
            this.password = password;
        }

        @Override
        public void apply(DeepLinkView mvpView) {
            mvpView.openSuccessRegistrationScreen(accountNumber, login, password);
        }
    }
    /**
     * Holds the failure message for apply.
     */
    public class ShowFailCommand extends ViewCommand<DeepLinkView> {
        public final String message;

        ShowFailCommand(String message) {
            super("showDeepLinkFail", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(DeepLinkView mvpView) {
            mvpView.showDeepLinkFail(message);
        }
    }
    /**
     * Holds the reset-password arguments in the order the view method takes them.
     */
    public class ResetPasswordCommand extends ViewCommand<DeepLinkView> {
        public final String confirmationCode;
        public final String accountNumber;
        public final String login;

        ResetPasswordCommand(String confirmationCode, String accountNumber, String login) {
            super("openResetPasswordScreen", AddToEndStrategy.class);
            this.confirmationCode = confirmationCode;
            this.accountNumber = accountNumber;
            this.login = login;
        }

        @Override
        public void apply(DeepLinkView mvpView) {
            mvpView.openResetPasswordScreen(confirmationCode, accountNumber, login);
        }
    }
}
