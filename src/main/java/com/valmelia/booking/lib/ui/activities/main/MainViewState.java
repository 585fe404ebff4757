/*
 * Stands between MainPresenter and its MainView objects: each MainView method wraps its arguments
 * in a command, hands it to the command queue and calls the same method on every attached view.
 * Each command class stores its arguments so that its apply method can repeat the call on a single
 * view later. The strategy and name given to each command's super constructor decide how the queue
 * treats it.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every method follows the same order. It hands the command to mViewCommands.beforeApply, calls each
 * attached view, and then passes the command to mViewCommands.afterApply only if a view was attached. A new
 * MainView method needs a command class and a method of this shape.
 */
public class MainViewState extends MvpViewState<MainView> implements MainView {

    /**
     * Takes no arguments, so apply only calls accountSwitched on the given view.
     */
    public class AccountSwitchedCommand extends ViewCommand<MainView> {
        AccountSwitchedCommand() {
            // Each command passes its MainView method name and the same class AddToEndStrategy.
            // Keep the name string equal to the method it calls.
            super("accountSwitched", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.accountSwitched();
        }
    }

    @Override
    public void accountSwitched() {
        AccountSwitchedCommand command = new AccountSwitchedCommand();
        this.mViewCommands.beforeApply(command);

        // With no attached view (null or empty), the command is only given to mViewCommands.beforeApply. The
        // view calls and mViewCommands.afterApply are skipped.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.accountSwitched();
            }

            this.mViewCommands.afterApply(command);
        }
    }

    public class ShowErrorCommand extends ViewCommand<MainView> {
        /**
         * Kept so apply can pass the same BookingException to a view later; on MainActivity that
         * showError has an empty body.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MainView mView) {
            mView.showError(this.error);
        }
    }

    /**
     * Example: when a switch fails while no view is attached, this command reaches only
     * beforeApply, and the view calls and afterApply are skipped.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    /**
     * Paired with ShowProgressCommand. MainPresenter sends it before both accountSwitched and the
     * error calls.
     */
    public class HideProgressCommand extends ViewCommand<MainView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.hideProgress();
            }

            this.mViewCommands.afterApply(command);
        }

    }

    /**
     * Sent by requestProfileSwitch before the background switch starts.
     */
    public class ShowProgressCommand extends ViewCommand<MainView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showProgress();
            }

            this.mViewCommands.afterApply(command);
        }

    }

    public class ShowFooterCommand extends ViewCommand<MainView> {
        /**
         * footerText holds the title already built by MainPresenter.updateFooter, and isPrivate
         * chooses the footer icon when the command is applied.
         */
        public final String footerText;
        public final boolean isPrivate;

        ShowFooterCommand(String footerText, boolean isPrivate) {
            super("showFooter", AddToEndStrategy.class);
            this.footerText = footerText;
            this.isPrivate = isPrivate;
        }

        @Override
        public void apply(MainView mView) {
            mView.showFooter(this.footerText, this.isPrivate);
        }
    }

    @Override
    public void showFooter(String footerText, boolean isPrivate) {
        ShowFooterCommand command = new ShowFooterCommand(footerText, isPrivate);
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showFooter(footerText, isPrivate);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    public class ShowLoginScreenCommand extends ViewCommand<MainView> {
        /**
         * Holds the isPrivate value: MainPresenter passes false for the business login and true
         * for the private login.
         */
        public final boolean flag;

        ShowLoginScreenCommand(boolean flag) {
            super("showLoginScreen", AddToEndStrategy.class);
            this.flag = flag;
        }

        @Override
        public void apply(MainView mView) {
            mView.showLoginScreen(this.flag);
        }
    }

    @Override
    public void showLoginScreen(boolean flag) {
        ShowLoginScreenCommand command = new ShowLoginScreenCommand(flag);
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showLoginScreen(flag);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    public class ShowAddAccountDialogCommand extends ViewCommand<MainView> {
        /**
         * Passed on unchanged to MainActivity.showAddAccountDialog, which starts
         * AddAccountActivity with it.
         */
        public final boolean isPrivate;

        ShowAddAccountDialogCommand(boolean isPrivate) {
            super("showAddAccountDialog", AddToEndStrategy.class);
            this.isPrivate = isPrivate;
        }

        @Override
        public void apply(MainView mView) {
            mView.showAddAccountDialog(this.isPrivate);
        }
    }

    @Override
    public void showAddAccountDialog(boolean isPrivate) {
        ShowAddAccountDialogCommand command = new ShowAddAccountDialogCommand(isPrivate);
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showAddAccountDialog(isPrivate);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    /**
     * Sent when a profile switch fails with an AuthenticationException.
     */
    public class ShowSelectAccountTypeCommand extends ViewCommand<MainView> {
        ShowSelectAccountTypeCommand() {
            super("showSelectAccountType", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.showSelectAccountType();
        }
    }

    @Override
    public void showSelectAccountType() {
        ShowSelectAccountTypeCommand command = new ShowSelectAccountTypeCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showSelectAccountType();
            }

            this.mViewCommands.afterApply(command);
        }

    }
}
