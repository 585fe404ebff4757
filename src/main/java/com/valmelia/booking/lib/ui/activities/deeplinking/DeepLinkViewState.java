package com.valmelia.booking.lib.ui.activities.deeplinking;

import d.a.a.l.a;
import d.a.a.l.b_2;

/**
 * Each method builds a command, passes it to mViewCommands.b, forwards the call to every attached
 * view, then passes it to mViewCommands.a.
 */
public class DeepLinkViewState extends a<DeepLinkView> implements DeepLinkView {

    @Override
    public void openSuccessRegistrationScreen(String accNumber, String login, String password) {
        SuccessRegistrationCommand command = new SuccessRegistrationCommand(accNumber, login, password);
        mViewCommands.b(command);
        // With no attached views the method returns here, so mViewCommands.a is never called for
        // this command.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DeepLinkView view: mViews) {
            view.openSuccessRegistrationScreen(accNumber, login, password);
        }
        mViewCommands.a(command);
    }

    @Override
    public void showDeepLinkFail(String dialogMessage) {
        ShowFailCommand command = new ShowFailCommand(dialogMessage);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DeepLinkView view : mViews) {
            view.showDeepLinkFail(dialogMessage);
        }
        mViewCommands.a(command);
    }

    @Override
    public void openResetPasswordScreen(String confirmationCode, String accNumber, String login) {
        ResetPasswordCommand command = new ResetPasswordCommand(confirmationCode, accNumber, login);
        mViewCommands.b(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (DeepLinkView view : mViews) {
            view.openResetPasswordScreen(confirmationCode, accNumber, login);
        }
        mViewCommands.a(command);
    }

    public class SuccessRegistrationCommand extends b_2<DeepLinkView> {
        /**
         * Final fields mean a replayed command always carries the arguments of the original call.
         */
        public final String accountNumber;
        public final String login;
        public final String password;

        SuccessRegistrationCommand(String accountNumber, String login, String password) {
            // All three commands pass their DeepLinkView method name and the same d.a.a.l.d.b_2
            // class.
            super("openSuccessRegistrationScreen", d.a.a.l.d.b_2.class);
            this.accountNumber = accountNumber;
            this.login = login;
            this.password = password;
        }

        @Override
        public void apply(DeepLinkView mvpView) {
            mvpView.openSuccessRegistrationScreen(accountNumber, login, password);
        }
    }
    public class ShowFailCommand extends b_2<DeepLinkView> {
        public final String message;

        ShowFailCommand(String message) {
            super("showDeepLinkFail", d.a.a.l.d.b_2.class);
            this.message = message;
        }

        @Override
        public void apply(DeepLinkView mvpView) {
            mvpView.showDeepLinkFail(message);
        }
    }
    public class ResetPasswordCommand extends b_2<DeepLinkView> {
        public final String confirmationCode;
        public final String accountNumber;
        public final String login;

        ResetPasswordCommand(String confirmationCode, String accountNumber, String login) {
            super("openResetPasswordScreen", d.a.a.l.d.b_2.class);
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
