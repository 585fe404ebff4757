/*
 * Queues PasswordPresenter's calls as command objects and forwards them to the attached
 * PasswordView instances. Each method creates a command and passes it to
 * mViewCommands.beforeApply. It then runs the call on every attached view and calls afterApply,
 * which is skipped when the view set is null or empty. Commands keep their arguments so apply can
 * replay them on a view that attaches later, as the strategy each command names allows.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.Iterator;
import java.util.Set;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class PasswordViewState extends MvpViewState<PasswordView> implements PasswordView {
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand obj= new ShowErrorCommand(error);
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        // With no attached view the call reaches no one now; only the queue entry made by
        // beforeApply can deliver it later.
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.showError(error);
            }

            this.mViewCommands.afterApply(obj);
        }
    }
    @Override
    public void onPasswordSet(String password) {
        PasswordSetCommand obj= new PasswordSetCommand(password);
        this.mViewCommands.beforeApply(obj);
        Set views = this.mViews;
        if(views != null&& !views.isEmpty()) {
            Iterator iterator = this.mViews.iterator();

            while(iterator.hasNext()) {
                PasswordView view = (PasswordView)iterator.next();
                view.onPasswordSet(password);
            }

            // For PasswordSetCommand's one-execution strategy, afterApply removes the command once
            // a view has run it, so a recreated view does not receive the password again.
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
                PasswordView view = (PasswordView)iterator.next();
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
                PasswordView view = (PasswordView)iterator.next();
                view.hideProgress();
            }

            this.mViewCommands.afterApply(obj);
        }
    }

    public class HideProgressCommand extends ViewCommand<PasswordView> {
        HideProgressCommand() {
            // The progress commands append, so a showProgress followed by a hideProgress leaves
            // both queued, replayed in that order.
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<PasswordView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Uses the same class argument OneExecutionStateStrategy as PasswordSetCommand. The progress
     * commands use AddToEndStrategy.
     */
    public class ShowErrorCommand extends ViewCommand<PasswordView> {
        public final BookingException throwable;

        ShowErrorCommand(BookingException throwable) {
            super("showError", OneExecutionStateStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.showError(this.throwable);
        }
    }

    public class PasswordSetCommand extends ViewCommand<PasswordView> {
        /**
         * The password stays in the command for as long as the command is queued, since apply
         * needs it to replay onPasswordSet.
         */
        public final String password;

        PasswordSetCommand(String password) {
            // The tag passwordSet differs from the method name onPasswordSet; the strategy, not
            // the tag, decides when the command is dropped.
            super("passwordSet", OneExecutionStateStrategy.class);
            this.password = password;
        }

        @Override
        public void apply(PasswordView mvpView) {
            mvpView.onPasswordSet(this.password);
        }
    }
}
