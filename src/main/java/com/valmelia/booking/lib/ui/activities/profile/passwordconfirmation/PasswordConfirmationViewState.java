/*
 * Stands in for PasswordConfirmationView toward the presenter. It turns each call into a command
 * object and forwards it to the attached views. Each method queues its command through
 * beforeApply, returns early if no view is attached, otherwise calls the same method on every
 * view, and then calls afterApply. openPrivatePasswordReset uses OneExecutionStateStrategy; every
 * other command uses AddToEndStrategy and is kept in the queue for views that attach later.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.valmelia.booking.lib.exception.BookingException;

public class PasswordConfirmationViewState extends MvpViewState<PasswordConfirmationView> implements PasswordConfirmationView {

    /**
     * Keeps the exception so the same error dialog can be shown again to a view that attaches
     * later.
     */
    public class ShowErrorCommand extends ViewCommand<PasswordConfirmationView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.showError(error);
        }
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        // Queued first, so the command survives even if no view is attached yet.
        this.mViewCommands.beforeApply(command);

        // Returning here skips afterApply, but the command is already queued and is applied once a
        // view attaches.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.showError(exception);
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; apply only repeats showProgress.
     */
    public class ShowProgressCommand extends ViewCommand<PasswordConfirmationView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * A business reset shows progress and later hides it, and both commands are kept. A view
     * attaching afterwards replays them in that order and ends with no dialog.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.showProgress();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; apply only repeats hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<PasswordConfirmationView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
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

        for (PasswordConfirmationView view : this.mViews) {
            view.hideProgress();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * With AddToEndStrategy this command stays queued after it runs.
     */
    public class OnCorrectPasswordCommand extends ViewCommand<PasswordConfirmationView> {

        OnCorrectPasswordCommand() {
            super("onCorrectPassword", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.onCorrectPassword();
        }
    }

    /**
     * If no view is attached when the match is found, the command waits and the host finishes once
     * a view attaches.
     */
    @Override
    public void onCorrectPassword() {
        OnCorrectPasswordCommand command = new OnCorrectPasswordCommand();
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.onCorrectPassword();
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Holds the resolved message text rather than a resource id, so replay shows exactly the same
     * words.
     */
    public class ShowWarningCommand extends ViewCommand<PasswordConfirmationView> {
        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", AddToEndStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.showWarning(warning);
        }
    }

    /**
     * Warnings accumulate in order. If a wrong password is followed by an empty one, a view
     * attaching later replays both, and the panel ends showing the empty-password message.
     */
    @Override
    public void showWarning(String warning) {
        ShowWarningCommand command = new ShowWarningCommand(warning);
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.showWarning(warning);
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * OneExecutionStateStrategy applies this command once. If no view is attached it waits in the
     * queue, but it is not replayed to views that attach later, so the private reset screen is
     * started a single time.
     */
    public class OpenPrivatePasswordResetCommand extends ViewCommand<PasswordConfirmationView> {
        public final String email;

        OpenPrivatePasswordResetCommand(String email) {
            // The email is kept on the command for the moment it is applied.
            super("openPrivatePasswordReset", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.openPrivatePasswordReset(email);
        }
    }

    /**
     * Same forwarding steps as the other methods, but the strategy decides that this command is
     * removed after it is applied.
     */
    @Override
    public void openPrivatePasswordReset(String email) {
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(email);
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.openPrivatePasswordReset(email);
        }

        this.mViewCommands.afterApply(command);
    }

    /**
     * Carries the email and token that the fragment stores on the reset router.
     */
    public class OpenPasswordResetConfirmCommand extends ViewCommand<PasswordConfirmationView> {
        public final String email;
        public final String token;

        OpenPasswordResetConfirmCommand(String email, String token) {
            // Unlike the private reset command, AddToEndStrategy keeps this one queued after it
            // runs, so a view attaching later receives it too.
            super("openPasswordResetConfirm", AddToEndStrategy.class);
            this.email = email;
            this.token = token;
        }

        @Override
        public void apply(PasswordConfirmationView mvpView) {
            mvpView.openPasswordResetConfirm(email, token);
        }
    }

    /**
     * The token passed through is the account number, or "" when there is none, as set by the
     * presenter.
     */
    @Override
    public void openPasswordResetConfirm(String email, String token) {
        OpenPasswordResetConfirmCommand command = new OpenPasswordResetConfirmCommand(email, token);
        this.mViewCommands.beforeApply(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (PasswordConfirmationView view : this.mViews) {
            view.openPasswordResetConfirm(email, token);
        }

        this.mViewCommands.afterApply(command);
    }
}
