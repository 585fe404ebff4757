package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.valmelia.booking.lib.exception.BookingException;

/**
 * Each view call below is wrapped in a command object and handed to mViewCommands before any view
 * is checked, so it is recorded even when no view is attached.
 */
public class ProfileBrowserViewState extends d.a.a.l.a<ProfileBrowserView> implements ProfileBrowserView {

    @Override
    public void onLogout() {
        // The command goes to mViewCommands.b first; mViewCommands.a runs only after the attached
        // views have been called.
        LogoutCommand logoutCommand = new LogoutCommand();
        mViewCommands.b(logoutCommand);

        // With no views attached the call stops here: the command has already gone to
        // mViewCommands.b, but mViewCommands.a is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view gets the call, not just the first one.
        for (ProfileBrowserView view : mViews) {
            view.onLogout();
        }

        mViewCommands.a(logoutCommand);
    }

    @Override
    public void openProfileEditor() {
        OpenProfileEditorCommand openProfileEditorCommand = new OpenProfileEditorCommand();
        mViewCommands.b(openProfileEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openProfileEditor();
        }

        mViewCommands.a(openProfileEditorCommand);
    }

    @Override
    public void openPasswordConfirmation() {
        OpenPasswordConfirmationCommand openPasswordConfirmationCommand = new OpenPasswordConfirmationCommand();
        mViewCommands.b(openPasswordConfirmationCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openPasswordConfirmation();
        }

        mViewCommands.a(openPasswordConfirmationCommand);
    }

    @Override
    public void refreshInfo() {
        RefreshInfoCommand refreshInfoCommand = new RefreshInfoCommand();
        mViewCommands.b(refreshInfoCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.refreshInfo();
        }

        mViewCommands.a(refreshInfoCommand);
    }

    @Override
    public void openOptionsMenu() {
        OpenOptionsMenuCommand openOptionsMenuCommand = new OpenOptionsMenuCommand();
        mViewCommands.b(openOptionsMenuCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openOptionsMenu();
        }

        mViewCommands.a(openOptionsMenuCommand);
    }

    @Override
    public void showError(BookingException error) {
        // The command keeps the exception so that apply can pass the same error to the view later.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showError(error);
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

        for (ProfileBrowserView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(hideProgressCommand);
    }

    @Override
    public void finish() {
        FinishCommand finishCommand = new FinishCommand();
        mViewCommands.b(finishCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.finish();
        }

        mViewCommands.a(finishCommand);
    }

    /**
     * Each command class repeats one view method. The string passed to super must match the method
     * name, and apply must make the same call as the method of that name above.
     */
    public class LogoutCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        LogoutCommand() {
            super("onLogout", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.onLogout();
        }
    }

    public class OpenProfileEditorCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        OpenProfileEditorCommand() {
            super("openProfileEditor", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openProfileEditor();
        }
    }

    public class OpenPasswordConfirmationCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        OpenPasswordConfirmationCommand() {
            super("openPasswordConfirmation", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openPasswordConfirmation();
        }
    }

    public class RefreshInfoCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        RefreshInfoCommand() {
            super("refreshInfo", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.refreshInfo();
        }
    }

    public class OpenOptionsMenuCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        OpenOptionsMenuCommand() {
            super("openOptionsMenu", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openOptionsMenu();
        }
    }

    /**
     * This is the only command that carries state. Its error is final, so a command passes the
     * exception it was built with.
     */
    public class ShowErrorCommand extends d.a.a.l.b_2<ProfileBrowserView> {

        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", d.a.a.l.d.b_2.class);
            this.error = error;
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class FinishCommand extends d.a.a.l.b_2<ProfileBrowserView> {
        FinishCommand() {
            super("finish", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.finish();
        }
    }

}
