/*
 * Moxy view state that the presenter talks to through getViewState(). Each PushSwitchAccountView
 * method is wrapped in a ViewCommand, recorded in mViewCommands, then forwarded to every attached
 * view. When no view is attached, the command stays recorded, so a view that attaches later can be
 * brought up to date by replaying it. Every command except openNotificationScreen uses
 * AddToEndStrategy. openNotificationScreen uses OneExecutionStateStrategy so the PendingIntent is
 * not fired again on reattach.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

public class PushSwitchAccountViewState extends MvpViewState<PushSwitchAccountView> implements PushSwitchAccountView {
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        // The command is recorded by its strategy before any view is touched. This is what keeps
        // it queued when the early return below is taken.
        mViewCommands.beforeApply(hideProgressCommand);

        // With no attached view, the method returns before afterApply. Moxy applies the
        // still-queued command when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.hideProgress();
        }

        // afterApply lets the strategy finish its bookkeeping once the command has reached every
        // attached view.
        mViewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<PushSwitchAccountView> {
        HideProgressCommand() {
            // AddToEndStrategy appends the command to the queue, so showProgress and hideProgress
            // replay in their original order on reattach. The last one applied decides the
            // spinner's visibility.
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.hideProgress();
        }
    }


    @Override
    public void showLongMessage(String message) {
        ShowLongMessageCommand showLongMessageCommand = new ShowLongMessageCommand(message);
        mViewCommands.beforeApply(showLongMessageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showLongMessage(message);
        }

        mViewCommands.afterApply(showLongMessageCommand);
    }

    public class ShowLongMessageCommand extends ViewCommand<PushSwitchAccountView> {
        /**
         * The message is kept on the command so a replay writes the same label text that was first
         * shown.
         */
        public final String message;

        ShowLongMessageCommand(String message) {
            super("showLongMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.showLongMessage(message);
        }
    }




    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        mViewCommands.beforeApply(closeScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.closeScreen();
        }

        mViewCommands.afterApply(closeScreenCommand);
    }

    public class CloseScreenCommand extends ViewCommand<PushSwitchAccountView> {
        CloseScreenCommand() {
            // closeScreen is queued with AddToEndStrategy as well, so a view that reattaches after
            // it was issued receives it again.
            super("closeScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.closeScreen();
        }
    }



    @Override
    public void showError(BookingException error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showError(error);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<PushSwitchAccountView> {
        /**
         * The exception is stored so a replayed showError passes the same object that was first
         * reported.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.showError(error);
        }
    }




    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PushSwitchAccountView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.showProgress();
        }
    }



    @Override
    public void openNotificationScreen() {
        OpenNotificationScreenCommand openNotificationScreenCommand = new OpenNotificationScreenCommand();
        mViewCommands.beforeApply(openNotificationScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.openNotificationScreen();
        }

        mViewCommands.afterApply(openNotificationScreenCommand);
    }

    public class OpenNotificationScreenCommand extends ViewCommand<PushSwitchAccountView> {
        OpenNotificationScreenCommand() {
            // OneExecutionStateStrategy drops the command after it has been applied once. A
            // recreated activity therefore does not send the notification PendingIntent a second
            // time.
            super("openNotificationScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.openNotificationScreen();
        }
    }
}
