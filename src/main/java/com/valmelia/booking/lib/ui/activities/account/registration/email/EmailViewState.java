/*
 * Stands between EmailPresenter and its attached views by turning each EmailView call into a
 * command object. Each method builds its command and hands it to mViewCommands.beforeApply so the
 * queue can record it under the command's strategy. It then runs the same call on every attached
 * view and, only when a view was there, calls afterApply. Each command class keeps the call's
 * arguments and repeats the call in apply, so a view that attaches later can receive queued calls.
 * The strategy that each command names decides how long it stays queued.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Iterator;
import java.util.Set;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class EmailViewState extends MvpViewState<EmailView> implements EmailView {
    @Override
    public void showError(BookingException throwable) {
        ShowErrorCommand obj= new ShowErrorCommand(throwable);
        // beforeApply runs before the view check, so the strategy can queue the command even when
        // no view is attached.
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        // The null check covers a view set that does not exist yet; with a null or empty set the
        // loop is skipped and afterApply is not called.
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                // Each element of the raw set is cast, so every attached view must implement
                // EmailView.
                EmailView view = (EmailView)iterator.next();
                view.showError(throwable);
            }

            // afterApply is reached only after at least one view has run the call; for the
            // one-execution strategy the library drops the command here, so with no view attached
            // it stays queued until one attaches.
            this.mViewCommands.afterApply(obj);
        }
    }
    @Override
    public void showInfo(String availBalance, String currency, String currencySymbol, String email, String issueId) {
        ShowInfoCommand obj= new ShowInfoCommand(availBalance, currency, currencySymbol, email, issueId);
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                EmailView view = (EmailView)iterator.next();
                // All five arguments are forwarded unchanged, though EmailFragment reads only the
                // email.
                view.showInfo(availBalance, currency, currencySymbol, email, issueId);
            }

            this.mViewCommands.afterApply(obj);
        }
    }

    @Override
    public void onEmailChecked(String emailString) {
        OnEmailCheckedCommand obj= new OnEmailCheckedCommand(emailString);
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                EmailView view = (EmailView)iterator.next();
                view.onEmailChecked(emailString);
            }

            this.mViewCommands.afterApply(obj);
        }
    }

    @Override
    public void showModalError(BookingException e, String source) {
        ShowModalErrorCommand obj= new ShowModalErrorCommand(e, source);
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                EmailView view = (EmailView)iterator.next();
                view.showModalError(e, source);
            }

            this.mViewCommands.afterApply(obj);
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand obj = new ShowProgressCommand();
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null && !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                EmailView view = (EmailView)iterator.next();
                view.showProgress();
            }

            this.mViewCommands.afterApply(obj);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand obj = new HideProgressCommand();
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null && !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                EmailView view = (EmailView)iterator.next();
                view.hideProgress();
            }

            this.mViewCommands.afterApply(obj);
        }
    }


    public class HideProgressCommand extends ViewCommand<EmailView> {
        HideProgressCommand() {
            // AddToEndStrategy appends every call, so showProgress followed by hideProgress leaves
            // two commands, replayed in that order to a view that attaches later.
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<EmailView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowInfoCommand extends ViewCommand<EmailView> {
        /**
         * These fields keep the call's arguments so that apply can repeat the exact call on a view
         * attached later.
         */
        public final String email;
        public final String currencySymbol;
        public final String currency;
        public final String availBalance;
        public final String issueId;

        ShowInfoCommand(String availBalance, String currency, String currencySymbol, String email, String issueId) {
            // This is the only command here built with AddToEndSingleStrategy. The others use
            // AddToEndStrategy or OneExecutionStateStrategy.
            super("showInfo", AddToEndSingleStrategy.class);
            // Under the single strategy a newer showInfo replaces the queued one, so a late view
            // receives only the most recent details.
            this.availBalance = availBalance;
            this.currency = currency;
            this.currencySymbol = currencySymbol;
            this.email = email;
            this.issueId = issueId;
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.showInfo(this.availBalance, this.currency, this.currencySymbol, this.email, this.issueId);
        }
    }

    public class ShowErrorCommand extends ViewCommand<EmailView> {
        public final BookingException throwable;

        ShowErrorCommand(BookingException throwable) {
            // Uses the same class argument as OnEmailCheckedCommand. The progress and modal
            // commands use AddToEndStrategy.
            super("showError", OneExecutionStateStrategy.class);
            // Once an attached view has shown this error, it is dropped from the queue, so a view
            // attaching later does not see it again.
            this.throwable = throwable;
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.showError(this.throwable);
        }
    }

    public class ShowModalErrorCommand extends ViewCommand<EmailView> {
        public final BookingException e;
        public final String source;

        ShowModalErrorCommand(BookingException e, String source) {
            // Appending keeps every modal error queued for replay to a view that attaches later,
            // unlike the inline error above.
            super("showModalError", AddToEndStrategy.class);
            this.e = e;
            this.source = source;
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.showModalError(this.e, this.source);
        }
    }

    public class OnEmailCheckedCommand extends ViewCommand<EmailView> {
        public final String emailString;

        OnEmailCheckedCommand(String emailStr) {
            // After an attached view has run it, this command is removed, so a recreated view does
            // not receive the success notice twice.
            super("onEmailChecked", OneExecutionStateStrategy.class);
            this.emailString = emailStr;
        }

        @Override
        public void apply(EmailView mvpView) {
            mvpView.onEmailChecked(this.emailString);
        }
    }
}
