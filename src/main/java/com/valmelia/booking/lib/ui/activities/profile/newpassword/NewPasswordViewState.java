package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Every view call is wrapped in a command named after the method, handed to mViewCommands, then
 * forwarded to each attached view.
 */
public class NewPasswordViewState extends d.a.a.l.a<NewPasswordView> implements NewPasswordView {

    public class ShowErrorCommand extends d.a.a.l.b_2<NewPasswordView> {
        /**
         * Kept so that apply can pass the same exception to a view later.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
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
        // This hand-off happens before the attached-view check, so the call is recorded even with
        // no view attached. In that case the method returns early and skips the second call on
        // mViewCommands, which otherwise follows delivery.
        this.mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showError(exception);
        }

        this.mViewCommands.a(command);
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<NewPasswordView> {

        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // Same order as showError: it is recorded first and delivered only to attached views.
        this.mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showProgress();
        }

        this.mViewCommands.a(command);
    }

    public class HideProgressCommand extends d.a.a.l.b_2<NewPasswordView> {

        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        this.mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.hideProgress();
        }

        this.mViewCommands.a(command);
    }

    public class OnPasswordChangedCommand extends d.a.a.l.b_2<NewPasswordView> {

        OnPasswordChangedCommand() {
            super("onPasswordChanged", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.onPasswordChanged();
        }
    }

    @Override
    public void onPasswordChanged() {
        OnPasswordChangedCommand command = new OnPasswordChangedCommand();
        // Recorded even with no view attached. The activity finishes only when a view runs this.
        this.mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.onPasswordChanged();
        }

        this.mViewCommands.a(command);
    }

    public class ShowPasswordTheSameErrorCommand extends d.a.a.l.b_2<NewPasswordView> {

        ShowPasswordTheSameErrorCommand() {
            super("showPasswordTheSameError", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(NewPasswordView mvpView) {
            mvpView.showPasswordTheSameError();
        }
    }

    @Override
    public void showPasswordTheSameError() {
        ShowPasswordTheSameErrorCommand command = new ShowPasswordTheSameErrorCommand();
        this.mViewCommands.b(command);

        if (this.mViews == null || this.mViews.isEmpty()) {
            return;
        }

        for (NewPasswordView view : this.mViews) {
            view.showPasswordTheSameError();
        }

        this.mViewCommands.a(command);
    }
}
