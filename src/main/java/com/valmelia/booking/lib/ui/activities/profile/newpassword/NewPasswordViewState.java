/*
 * Stands in for NewPasswordView toward the presenter. It turns each call into a command object and
 * forwards it to the attached views. Each method builds its command and queues it through
 * beforeApply. If no view is attached it returns at once; otherwise it calls the same method on
 * every attached view and then calls afterApply. All five commands use AddToEndStrategy, so each
 * one is appended to the queue and kept for views that attach later.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.valmelia.booking.lib.exception.BookingException;

public class NewPasswordViewState extends MvpViewState<NewPasswordView> implements NewPasswordView {

    /**
     * Keeps the exception so the same error can be shown again to a view that attaches later.
     */
    public class ShowErrorCommand extends ViewCommand<NewPasswordView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            // The string names the command, and AddToEndStrategy appends it to the queue rather
            // than replacing earlier entries.
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        // beforeApply runs first, so the command is queued even when no view is attached.
        this.mViewCommands.beforeApply(command);

        // With no attached views, the method returns before afterApply; the command stays queued
        // from beforeApply and is applied once a view attaches.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showError(exception);
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; apply only repeats showProgress.
     */
    public class ShowProgressCommand extends ViewCommand<NewPasswordView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Because both progress commands are appended and kept, a view attaching after a finished
     * request replays showProgress and then hideProgress, ending with no dialog.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showProgress();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; apply only repeats hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<NewPasswordView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.hideProgress();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * With AddToEndStrategy this command stays queued after it runs.
     */
    public class OnPasswordChangedCommand extends ViewCommand<NewPasswordView> {

        OnPasswordChangedCommand() {
            super("onPasswordChanged", AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.onPasswordChanged();
        }
    }

    /**
     * If no view is attached when the change succeeds, the command waits in the queue and the
     * activity-finishing callback runs when a view attaches.
     */
    @Override
    public void onPasswordChanged() {
        OnPasswordChangedCommand command = new OnPasswordChangedCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.onPasswordChanged();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments, since the view shows a fixed message for this case.
     */
    public class ShowPasswordTheSameErrorCommand extends ViewCommand<NewPasswordView> {

        ShowPasswordTheSameErrorCommand() {
            super("showPasswordTheSameError", AddToEndStrategy.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showPasswordTheSameError();
        }
    }

    /**
     * Each same-password result appends another command, so repeated submissions leave several
     * copies in the queue.
     */
    @Override
    public void showPasswordTheSameError() {
        ShowPasswordTheSameErrorCommand command = new ShowPasswordTheSameErrorCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showPasswordTheSameError();
        }

        this.mViewCommands.afterApply(command);
    }
}
