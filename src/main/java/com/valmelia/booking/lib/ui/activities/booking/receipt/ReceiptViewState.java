/*
 * Stands between ReceiptPresenter and its views. Every ReceiptView call is wrapped in a command,
 * handed to the command queue, then forwarded to each attached view. Because a command is queued
 * before it is delivered, calls made while no view is attached are kept and replayed, in order,
 * when a view attaches, as AddToEndStrategy appends each command to the end.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.valmelia.booking.lib.exception.BookingException;

public class ReceiptViewState extends MvpViewState<ReceiptView> implements ReceiptView {

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        // With no attached views the method returns right after queuing, so the command waits for
        // the next view. afterApply runs only once the call has been delivered.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view gets the call directly, not through the command's apply.
        for (ReceiptView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(BookingException exception) {
        // The exception is stored in the command so that a replay shows the same error.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void onReceiptSent(String email) {
        // The e-mail is stored in the command, so replaying it to a newly attached view calls
        // onReceiptSent again with that address.
        ReceiptSentCommand receiptSentCommand = new ReceiptSentCommand(email);
        mViewCommands.beforeApply(receiptSentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.onReceiptSent(email);
        }

        mViewCommands.afterApply(receiptSentCommand);
    }

    public class HideProgressCommand extends ViewCommand<ReceiptView> {
        HideProgressCommand() {
            // The first constructor argument is the command's tag, and every command here uses
            // AddToEndStrategy.
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ReceiptView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ReceiptView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ReceiptSentCommand extends ViewCommand<ReceiptView> {
        public final String email;

        ReceiptSentCommand(String email) {
            // Tagged "receiptSent" rather than the method name, unlike the other commands.
            super("receiptSent", AddToEndStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.onReceiptSent(email);
        }
    }
}
