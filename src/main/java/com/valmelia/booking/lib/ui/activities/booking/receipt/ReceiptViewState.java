package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Forwards each ReceiptView call to every attached view and wraps it in a command object. Each
 * method follows the same order.
 */
public class ReceiptViewState extends d.a.a.l.a<ReceiptView> implements ReceiptView {

    @Override
    public void hideProgress() {
        // The command goes to mViewCommands before the attached-views check, so this happens even
        // when no view is attached.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        // A null or empty view list returns here, and the second mViewCommands call is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.hideProgress();
        }

        // Reached only after every attached view has received the call.
        mViewCommands.a(hideProgressCommand);
    }

    @Override
    public void showError(BookingException exception) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(exception);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.showError(exception);
        }

        mViewCommands.a(showErrorCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.b(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(showProgressCommand);
    }

    @Override
    public void onReceiptSent(String email) {
        ReceiptSentCommand receiptSentCommand = new ReceiptSentCommand(email);
        mViewCommands.b(receiptSentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ReceiptView view : mViews) {
            view.onReceiptSent(email);
        }

        mViewCommands.a(receiptSentCommand);
    }

    public class HideProgressCommand extends d.a.a.l.b_2<ReceiptView> {
        HideProgressCommand() {
            // Each command carries a name and the same class argument. The name for onReceiptSent
            // is "receiptSent", not the method name.
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends d.a.a.l.b_2<ReceiptView> {
        /**
         * The exception is kept on the command so that apply shows the same error again.
         */
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", d.a.a.l.d.b_2.class);
            this.exception = exception;
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.showError(exception);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<ReceiptView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.showProgress();
        }
    }

    public class ReceiptSentCommand extends d.a.a.l.b_2<ReceiptView> {
        /**
         * The email is kept so that apply delivers the same address.
         */
        public final String email;

        ReceiptSentCommand(String email) {
            super("receiptSent", d.a.a.l.d.b_2.class);
            this.email = email;
        }

        @Override
        public void apply(ReceiptView mvpView) {
            mvpView.onReceiptSent(email);
        }
    }
}
