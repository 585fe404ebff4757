/*
 * Wraps each RemindPasswordView call in a command using AddToEndStrategy, queues it, and then
 * forwards it to every attached view. AddToEndStrategy never removes anything, so the queue keeps
 * every call. A view attaching later replays all of them in order, including errors, keyboard
 * requests and remindSuccessful.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * View state of PasswordReminderPresenter: each call is queued for views that attach later, then
 * applied to the attached views.
 */
public class RemindPasswordViewState extends MvpViewState<RemindPasswordView> implements RemindPasswordView {

    /**
     * Show and hide commands accumulate. A late view runs through each pair and ends in the last
     * state.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        // With no view attached, the command is only queued and afterApply is skipped; that makes
        // no difference under AddToEndStrategy.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Unlike in PasswordResetViewState, errors use AddToEndStrategy here, so every error sent so
     * far is shown again to a view that attaches later.
     */
    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The command stays queued, so a view that attaches again is also asked to raise the keyboard
     * again.
     */
    @Override
    public void showKeyboard() {
        ShowKeyboardCommand command = new ShowKeyboardCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.showKeyboard();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Stays queued after delivery, so a host that attaches again receives remindSuccessful again
     * and moves to the code page once more.
     */
    @Override
    public void remindSuccessful() {
        RemindSuccessfulCommand command = new RemindSuccessfulCommand();
        mViewCommands.beforeApply(command);
        // With no view attached, the host receives this call when it next attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.remindSuccessful();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Every e-mail shown is kept. A late view is given each one in turn and ends showing the last
     * one sent.
     */
    @Override
    public void showEmail(String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (RemindPasswordView view : mViews) {
            view.showEmail(email);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Every command here uses AddToEndStrategy; only the tags and arguments differ.
     */
    public class ShowProgressCommand extends ViewCommand<RemindPasswordView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<RemindPasswordView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Keeps the exception instance, so the same error object is shown on every replay.
     */
    public class ShowErrorCommand extends ViewCommand<RemindPasswordView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowKeyboardCommand extends ViewCommand<RemindPasswordView> {
        ShowKeyboardCommand() {
            super("showKeyboard", AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showKeyboard();
        }
    }

    public class RemindSuccessfulCommand extends ViewCommand<RemindPasswordView> {
        RemindSuccessfulCommand() {
            super("remindSuccessful", AddToEndStrategy.class);
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.remindSuccessful();
        }
    }

    /**
     * Holds the e-mail exactly as given and passes it on unchanged.
     */
    public class ShowEmailCommand extends ViewCommand<RemindPasswordView> {
        public final String email;

        ShowEmailCommand(String email) {
            super("showEmail", AddToEndStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(RemindPasswordView mvpView) {
            mvpView.showEmail(email);
        }
    }
}
