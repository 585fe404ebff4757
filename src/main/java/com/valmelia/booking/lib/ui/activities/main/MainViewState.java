package com.valmelia.booking.lib.ui.activities.main;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every method follows the same order. It hands the command to mViewCommands.b, calls each
 * attached view, and then passes the command to mViewCommands.a only if a view was attached. A new
 * MainView method needs a command class and a method of this shape.
 */
public class MainViewState extends d.a.a.l.a<MainView> implements MainView {

    public class AccountSwitchedCommand extends d.a.a.l.b_2<MainView> {
        AccountSwitchedCommand() {
            // Each command passes its MainView method name and the same class d.a.a.l.d.b_2. Keep
            // the name string equal to the method it calls.
            super("accountSwitched", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.accountSwitched();
        }
    }

    @Override
    public void accountSwitched() {
        AccountSwitchedCommand command = new AccountSwitchedCommand();
        this.mViewCommands.b(command);

        // With no attached view (null or empty), the command is only given to mViewCommands.b. The
        // view calls and mViewCommands.a are skipped.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.accountSwitched();
            }

            this.mViewCommands.a(command);
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<MainView> {
        /**
         * The argument is kept in a final field, so a later apply repeats the exact error captured
         * when the command was created.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(MainView mView) {
            mView.showError(this.error);
        }
    }

    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showError(error);
            }

            this.mViewCommands.a(command);
        }

    }

    public class HideProgressCommand extends d.a.a.l.b_2<MainView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.hideProgress();
            }

            this.mViewCommands.a(command);
        }

    }

    public class ShowProgressCommand extends d.a.a.l.b_2<MainView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showProgress();
            }

            this.mViewCommands.a(command);
        }

    }

    public class ShowFooterCommand extends d.a.a.l.b_2<MainView> {
        public final String footerText;
        public final boolean isPrivate;

        ShowFooterCommand(String footerText, boolean isPrivate) {
            super("showFooter", d.a.a.l.d.b_2.class);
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
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showFooter(footerText, isPrivate);
            }

            this.mViewCommands.a(command);
        }

    }

    public class ShowLoginScreenCommand extends d.a.a.l.b_2<MainView> {
        /**
         * flag is passed unchanged as the isPrivate argument of showLoginScreen.
         */
        public final boolean flag;

        ShowLoginScreenCommand(boolean flag) {
            super("showLoginScreen", d.a.a.l.d.b_2.class);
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
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showLoginScreen(flag);
            }

            this.mViewCommands.a(command);
        }

    }

    public class ShowAddAccountDialogCommand extends d.a.a.l.b_2<MainView> {
        public final boolean isPrivate;

        ShowAddAccountDialogCommand(boolean isPrivate) {
            super("showAddAccountDialog", d.a.a.l.d.b_2.class);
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
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showAddAccountDialog(isPrivate);
            }

            this.mViewCommands.a(command);
        }

    }

    public class ShowSelectAccountTypeCommand extends d.a.a.l.b_2<MainView> {
        ShowSelectAccountTypeCommand() {
            super("showSelectAccountType", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(MainView mView) {
            mView.showSelectAccountType();
        }
    }

    @Override
    public void showSelectAccountType() {
        ShowSelectAccountTypeCommand command = new ShowSelectAccountTypeCommand();
        this.mViewCommands.b(command);

        if (this.mViews != null && !this.mViews.isEmpty()) {
            for(MainView mView : this.mViews) {
                mView.showSelectAccountType();
            }

            this.mViewCommands.a(command);
        }

    }
}
