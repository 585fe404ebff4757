package com.valmelia.booking.lib.ui.activities.push;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.valmelia.booking.lib.exception.BookingException;

public class PushSwitchAccountViewState extends MvpViewState<PushSwitchAccountView> implements PushSwitchAccountView {
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.hideProgress();
        }

        mViewCommands.a(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<PushSwitchAccountView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.hideProgress();
        }
    }


    @Override
    public void showLongMessage(String message) {
        ShowLongMessageCommand showLongMessageCommand = new ShowLongMessageCommand(message);
        mViewCommands.b(showLongMessageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showLongMessage(message);
        }

        mViewCommands.a(showLongMessageCommand);
    }

    public class ShowLongMessageCommand extends ViewCommand<PushSwitchAccountView> {
        public final String message;

        ShowLongMessageCommand(String message) {
            super("showLongMessage", d.a.a.l.d.b_2.class);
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
        mViewCommands.b(closeScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.closeScreen();
        }

        mViewCommands.a(closeScreenCommand);
    }

    public class CloseScreenCommand extends ViewCommand<PushSwitchAccountView> {
        CloseScreenCommand() {
            super("closeScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.closeScreen();
        }
    }



    @Override
    public void showError(BookingException error) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showError(error);
        }

        mViewCommands.a(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<PushSwitchAccountView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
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
        mViewCommands.b(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.showProgress();
        }

        mViewCommands.a(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PushSwitchAccountView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.showProgress();
        }
    }



    @Override
    public void openNotificationScreen() {
        OpenNotificationScreenCommand openNotificationScreenCommand = new OpenNotificationScreenCommand();
        mViewCommands.b(openNotificationScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (PushSwitchAccountView PushSwitchAccountView : mViews) {
            PushSwitchAccountView.openNotificationScreen();
        }

        mViewCommands.a(openNotificationScreenCommand);
    }

    public class OpenNotificationScreenCommand extends ViewCommand<PushSwitchAccountView> {
        OpenNotificationScreenCommand() {
            super("openNotificationScreen", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(PushSwitchAccountView mvpView) {
            mvpView.openNotificationScreen();
        }
    }
}
