/*
 * Keeps AuthView calls so that a view which attaches later, or is re-created, can be brought to
 * the same state as the views that saw them live. Each public method wraps its arguments in one
 * command, calls the views present now, and lets mViewCommands record the command. The nested
 * command classes store those arguments and repeat the matching view method in apply. mViews and
 * mViewCommands come from MvpViewState and are shared by every method, so commands are recorded in
 * the order the calls arrive.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.valmelia.booking.lib.exception.BookingException;

import java.util.Set;

/**
 * Each AuthView call is wrapped in a command object, handed to mViewCommands, forwarded to every
 * attached view, then handed to mViewCommands a second time. The command's apply repeats the same
 * call on one target view from the arguments it stored.
 */
public class AuthViewState extends MvpViewState<AuthView> implements AuthView {

    /**
     * The flag is captured in the command before any view sees it, so a view attached later
     * receives the same true or false value through apply.
     */
    @Override
    public void showEmailError(boolean hasError) {
        // Every method below follows this order. The command goes to mViewCommands.beforeApply first, even
        // when no view is attached. The direct view calls and mViewCommands.afterApply happen only when at
        // least one view is present. Keep this order when adding a method.
        ShowEmailErrorCommand command = new ShowEmailErrorCommand(hasError);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        // A null or empty view set skips both the direct calls and mViewCommands.afterApply, so only the beforeApply
        // step has seen the command.
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                // Views present now are updated by a direct call, not through command.apply; apply
                // is kept for replay to views that attach later.
                view.showEmailError(hasError);
            }
            // Runs once after all views have been called, not once per view.
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Opening the business reset screen is recorded like the error and progress calls, so a view
     * the queue is replayed to also receives openBusinessPasswordReset, with the email fixed at
     * call time.
     */
    @Override
    public void openBusinessPasswordReset(String lastUsedEmail) {
        // lastUsedEmail is passed on unchanged, null included. The private reset path below does
        // the same.
        OpenBusinessPasswordResetCommand command = new OpenBusinessPasswordResetCommand(lastUsedEmail);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.openBusinessPasswordReset(lastUsedEmail);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Same path as the business reset method; only the command class and the view method differ,
     * and the two must not be swapped when editing either one.
     */
    @Override
    public void openPrivatePasswordReset(String lastUsedEmail) {
        OpenPrivatePasswordResetCommand command = new OpenPrivatePasswordResetCommand(lastUsedEmail);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.openPrivatePasswordReset(lastUsedEmail);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * A modal error is recorded like any other call, so the same BookingException instance reaches
     * a view that attaches afterwards.
     */
    @Override
    public void showModalError(BookingException error) {
        // The error is not checked for null here. It reaches the views and the command exactly as
        // given.
        ShowModalErrorCommand command = new ShowModalErrorCommand(error);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showModalError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Number field counterpart of showEmailError; the boolean travels unchanged into
     * ShowNumberErrorCommand.
     */
    @Override
    public void showNumberError(boolean hasError) {
        ShowNumberErrorCommand command = new ShowNumberErrorCommand(hasError);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showNumberError(hasError);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Progress state on replay follows the order of the recorded calls: after showProgress then
     * hideProgress, both commands replay and the view ends with progress hidden.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * The error object is kept in the command by reference, so replay hands the view the same
     * instance given here.
     */
    @Override
    public void showAccountNotActivatedError(BookingException error) {
        ShowAccountNotActivatedErrorCommand command = new ShowAccountNotActivatedErrorCommand(error);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showAccountNotActivatedError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Takes no arguments; its command only records that the call happened, and it replays in its
     * place among the other recorded calls.
     */
    @Override
    public void loginSuccess() {
        LoginSuccessCommand command = new LoginSuccessCommand();
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.loginSuccess();
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * General error path; it differs from showModalError only in the view method called, and both
     * reach the views and the queue in the same order.
     */
    @Override
    public void showError(BookingException error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showError(error);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Counterpart of hideProgress, whose note gives how the two replay together.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void setAccountNumberVisible(boolean isAccountNumberVisible) {
        // The flag is stored in the command as well as sent to the views, so a later apply uses
        // this same value.
        SetAccountNumberVisibleCommand command = new SetAccountNumberVisibleCommand(isAccountNumberVisible);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.setAccountNumberVisible(isAccountNumberVisible);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * Password field counterpart of showEmailError; true and false are both recorded, so clearing
     * an error is replayed as well as setting it.
     */
    @Override
    public void showPasswordError(boolean hasError) {
        ShowPasswordErrorCommand command = new ShowPasswordErrorCommand(hasError);
        mViewCommands.beforeApply(command);
        Set<AuthView> currentViews = mViews;
        if (currentViews != null && !currentViews.isEmpty()) {
            for (AuthView view : mViews) {
                view.showPasswordError(hasError);
            }
            mViewCommands.afterApply(command);
        }
    }

    /**
     * In every command class, the string passed to super is the name of the AuthView method that
     * apply calls. All commands pass the same second argument. Renaming a view method means
     * changing this string as well.
     */
    public class ShowErrorCommand extends ViewCommand<AuthView> {
        /**
         * Fixed at construction, so apply always replays the value from the original call rather
         * than any later state.
         */
        public final BookingException error;

        /**
         * Package-private, so code outside this package cannot build these commands.
         */
        ShowErrorCommand(BookingException error) {
            // AddToEndStrategy appends each command to the end of the queue, so every recorded
            // call is replayed in order; nothing here removes an earlier showError when a later
            // one arrives.
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        /**
         * apply only calls the view method and does not touch mViewCommands, so replaying a
         * command does not record it again.
         */
        @Override
        public void apply(AuthView target) {
            target.showError(error);
        }
    }

    /**
     * Commands without arguments hold no state; apply only repeats the call.
     */
    public class HideProgressCommand extends ViewCommand<AuthView> {
        /**
         * No field to capture; every instance is alike apart from its place in the queue.
         */
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView target) {
            target.hideProgress();
        }
    }

    /**
     * Same shape as HideProgressCommand, with showProgress as both the tag string and the repeated
     * call.
     */
    public class ShowProgressCommand extends ViewCommand<AuthView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView target) {
            target.showProgress();
        }
    }

    /**
     * Has its own tag string, so it is recorded and replayed as a call distinct from showError
     * even though both carry a BookingException.
     */
    public class ShowAccountNotActivatedErrorCommand extends ViewCommand<AuthView> {
        public final BookingException error;

        ShowAccountNotActivatedErrorCommand(BookingException error) {
            super("showAccountNotActivatedError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView target) {
            target.showAccountNotActivatedError(error);
        }
    }

    /**
     * Replays showModalError with the stored exception; the tag string must match that method
     * name.
     */
    public class ShowModalErrorCommand extends ViewCommand<AuthView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(AuthView target) {
            target.showModalError(error);
        }
    }

    /**
     * Stores the email exactly as received, null included, and passes it back to
     * openPrivatePasswordReset on replay.
     */
    public class OpenPrivatePasswordResetCommand extends ViewCommand<AuthView> {
        public final String lastUsedEmail;

        OpenPrivatePasswordResetCommand(String lastUsedEmail) {
            super("openPrivatePasswordReset", AddToEndStrategy.class);
            this.lastUsedEmail = lastUsedEmail;
        }

        @Override
        public void apply(AuthView target) {
            target.openPrivatePasswordReset(lastUsedEmail);
        }
    }

    /**
     * Business counterpart of OpenPrivatePasswordResetCommand; the two tags differ, so both can
     * sit in the queue side by side.
     */
    public class OpenBusinessPasswordResetCommand extends ViewCommand<AuthView> {
        public final String lastUsedEmail;

        OpenBusinessPasswordResetCommand(String lastUsedEmail) {
            super("openBusinessPasswordReset", AddToEndStrategy.class);
            this.lastUsedEmail = lastUsedEmail;
        }

        @Override
        public void apply(AuthView target) {
            target.openBusinessPasswordReset(lastUsedEmail);
        }
    }

    /**
     * Replays the flag from the original call; after setAccountNumberVisible(true) then
     * setAccountNumberVisible(false), both commands replay and the view ends with the number
     * hidden.
     */
    public class SetAccountNumberVisibleCommand extends ViewCommand<AuthView> {
        public final boolean isAccountNumberVisible;

        SetAccountNumberVisibleCommand(boolean isAccountNumberVisible) {
            super("setAccountNumberVisible", AddToEndStrategy.class);
            this.isAccountNumberVisible = isAccountNumberVisible;
        }

        @Override
        public void apply(AuthView target) {
            target.setAccountNumberVisible(isAccountNumberVisible);
        }
    }

    /**
     * The three boolean error commands differ only in which view method apply calls.
     */
    public class ShowPasswordErrorCommand extends ViewCommand<AuthView> {
        public final boolean hasError;

        ShowPasswordErrorCommand(boolean hasError) {
            super("showPasswordError", AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView target) {
            target.showPasswordError(hasError);
        }
    }

    /**
     * Replays showEmailError with the stored flag.
     */
    public class ShowEmailErrorCommand extends ViewCommand<AuthView> {
        public final boolean hasError;

        ShowEmailErrorCommand(boolean hasError) {
            super("showEmailError", AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView target) {
            target.showEmailError(hasError);
        }
    }

    /**
     * Replays showNumberError with the stored flag.
     */
    public class ShowNumberErrorCommand extends ViewCommand<AuthView> {
        public final boolean hasError;

        ShowNumberErrorCommand(boolean hasError) {
            super("showNumberError", AddToEndStrategy.class);
            this.hasError = hasError;
        }

        @Override
        public void apply(AuthView target) {
            target.showNumberError(hasError);
        }
    }

    /**
     * Carries no data; apply repeats loginSuccess on any view the queue is replayed to.
     */
    public class LoginSuccessCommand extends ViewCommand<AuthView> {
        LoginSuccessCommand() {
            super("loginSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(AuthView target) {
            target.loginSuccess();
        }
    }
}
