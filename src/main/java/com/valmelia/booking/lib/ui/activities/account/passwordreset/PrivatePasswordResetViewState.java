/*
 * Stands between PrivatePasswordResetPresenter and its attached views: each view call is recorded
 * as a command and forwarded to the views. Every method follows the same steps. It creates a
 * command holding the arguments and passes it to the queue's beforeApply. When at least one view
 * is attached, it calls the method on each view and then calls afterApply. All commands use
 * AddToEndStrategy, so they stay in the queue in call order and are applied to views that attach
 * later.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class PrivatePasswordResetViewState extends MvpViewState<PrivatePasswordResetView> implements PrivatePasswordResetView {
    @Override
    public void setPassword(String password) {
        // The command goes into the queue before any view is called, so it is kept even when no
        // view is attached.
        ViewCommand<PrivatePasswordResetView> command = new SetPasswordCommand(password);
        mViewCommands.beforeApply(command);
        // mViews may be null or empty when no view is attached. In both cases nothing is called
        // now, and the queued command reaches the view when it attaches.
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.setPassword(password);
                }
                // afterApply runs only after every attached view has received the call, which lets
                // the strategy adjust the queue.
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void requestSmsPermission() {
        // This command stays queued, so a view that attaches later is asked for the permission
        // again.
        ViewCommand<PrivatePasswordResetView> command = new RequestSmsPermissionCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.requestSmsPermission();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void registerSmsReceiver() {
        // Queued like the other commands, so a view attaching later also registers a receiver when
        // the queue is applied to it.
        ViewCommand<PrivatePasswordResetView> command = new RegisterSmsReceiverCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.registerSmsReceiver();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void unregisterSmsReceiver() {
        // The unregister call is queued too and follows any earlier register command in order.
        ViewCommand<PrivatePasswordResetView> command = new UnregisterSmsReceiverCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.unregisterSmsReceiver();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void openPickupScreen() {
        // openPickupScreen stays in the queue, so a view attached after a successful login also
        // receives it.
        ViewCommand<PrivatePasswordResetView> command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.openPickupScreen();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void showError(BookingException error) {
        // The exception object itself is stored in the command and given again to views that
        // attach later.
        ViewCommand<PrivatePasswordResetView> command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.showError(error);
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void showProgress() {
        // Show and hide commands are both queued in call order, so a late view ends in whichever
        // progress state was set last.
        ViewCommand<PrivatePasswordResetView> command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.showProgress();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void hideProgress() {
        // Pairs with showProgress; the queue keeps both, in call order.
        ViewCommand<PrivatePasswordResetView> command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.hideProgress();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    @Override
    public void showKeyboard() {
        // The keyboard request is queued like the others.
        ViewCommand<PrivatePasswordResetView> command = new ShowKeyboardCommand();
        mViewCommands.beforeApply(command);
        if (mViews != null) {
            if (!mViews.isEmpty()) {
                for (PrivatePasswordResetView view : mViews) {
                    view.showKeyboard();
                }
                mViewCommands.afterApply(command);
            }
        }
    }

    /**
     * Stores the password so a view attaching later receives the same value.
     */
    public class SetPasswordCommand extends ViewCommand<PrivatePasswordResetView> {
        public final String password;

        SetPasswordCommand(String password) {
            // The tag string and the strategy class tell the queue how to store this command; all
            // the command classes below follow this pattern.
            super("setPassword", AddToEndStrategy.class);
            this.password = password;
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.setPassword(this.password);
        }
    }

    /**
     * Carries no arguments; apply repeats the permission request on the given view.
     */
    public class RequestSmsPermissionCommand extends ViewCommand<PrivatePasswordResetView> {
        RequestSmsPermissionCommand() {
            super("requestSmsPermission", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.requestSmsPermission();
        }
    }

    /**
     * Carries no arguments; apply asks the given view to register its receiver.
     */
    public class RegisterSmsReceiverCommand extends ViewCommand<PrivatePasswordResetView> {
        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.registerSmsReceiver();
        }
    }

    /**
     * Carries no arguments; apply asks the given view to unregister its receiver.
     */
    public class UnregisterSmsReceiverCommand extends ViewCommand<PrivatePasswordResetView> {
        UnregisterSmsReceiverCommand() {
            super("unregisterSmsReceiver", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.unregisterSmsReceiver();
        }
    }

    /**
     * Carries no arguments; apply opens the pickup screen from the given view.
     */
    public class OpenPickupScreenCommand extends ViewCommand<PrivatePasswordResetView> {
        OpenPickupScreenCommand() {
            super("openPickupScreen", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.openPickupScreen();
        }
    }

    /**
     * Holds the exception so apply can pass it to the given view.
     */
    public class ShowErrorCommand extends ViewCommand<PrivatePasswordResetView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.showError(this.error);
        }
    }

    /**
     * Carries no arguments; apply shows progress on the given view.
     */
    public class ShowProgressCommand extends ViewCommand<PrivatePasswordResetView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Carries no arguments; apply hides progress on the given view.
     */
    public class HideProgressCommand extends ViewCommand<PrivatePasswordResetView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Carries no arguments; apply shows the keyboard for the given view.
     */
    public class ShowKeyboardCommand extends ViewCommand<PrivatePasswordResetView> {
        ShowKeyboardCommand() {
            super("showKeyboard", AddToEndStrategy.class);
        }

        public void apply(PrivatePasswordResetView mvpView) {
            mvpView.showKeyboard();
        }
    }
}
