package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.valmelia.booking.lib.exception.BookingException;

import d.a.a.l.a;
import d.a.a.l.b_2;

import java.util.Iterator;
import java.util.Set;

/**
 * Uses the same forwarding pattern as EmailViewState: build a command, call every attached view,
 * then pass the command to mViewCommands again.
 */
public class PasswordViewState extends a<PasswordView> implements PasswordView {
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand obj= new ShowErrorCommand(error);
        this.mViewCommands.b(obj);
        Set views = this.mViews;
        // With no attached views, no view sees the call and the second mViewCommands call is
        // skipped.
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.showError(error);
            }

            this.mViewCommands.a(obj);
        }
    }
    @Override
    public void onPasswordSet(String password) {
        // The password string is kept in the command's public field.
        PasswordSetCommand obj= new PasswordSetCommand(password);
        this.mViewCommands.b(obj);
        Set views = this.mViews;
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.onPasswordSet(password);
            }

            this.mViewCommands.a(obj);
        }
    }
    /**
     * PasswordPresenter never calls showProgress or hideProgress itself.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand obj = new ShowProgressCommand();
        this.mViewCommands.b(obj);
        Set views = this.mViews;
        if(views != null && !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.showProgress();
            }

            this.mViewCommands.a(obj);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand obj = new HideProgressCommand();
        this.mViewCommands.b(obj);
        Set views = this.mViews;
        if(views != null && !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.hideProgress();
            }

            this.mViewCommands.a(obj);
        }
    }

    public class HideProgressCommand extends b_2<PasswordView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends b_2<PasswordView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Uses the same class argument c_2 as PasswordSetCommand. The progress commands use b_2.
     */
    public class ShowErrorCommand extends b_2<PasswordView> {
        public final BookingException throwable;

        ShowErrorCommand(BookingException throwable) {
            super("showError", d.a.a.l.d.c_2.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showError(this.throwable);
        }
    }

    public class PasswordSetCommand extends b_2<PasswordView> {
        public final String password;

        PasswordSetCommand(String password) {
            super("passwordSet", d.a.a.l.d.c_2.class);
            this.password = password;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.onPasswordSet(this.password);
        }
    }
}
