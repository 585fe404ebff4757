/*
 * Records each call made to the profile browser view as a command object and forwards it to every
 * attached view. Each public method builds its command, hands it to mViewCommands.beforeApply,
 * calls the same method on each view in mViews, and then hands the command to
 * mViewCommands.afterApply. Each nested command class carries the view method's name and
 * AddToEndStrategy, and its apply calls the matching view method, so a stored command can be
 * replayed on a view attached later. ShowErrorCommand is the only command that holds an argument.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.valmelia.booking.lib.exception.BookingException;

public class ProfileBrowserViewState extends MvpViewState<ProfileBrowserView> implements ProfileBrowserView {

    @Override
    public void onLogout() {
        // The command goes to mViewCommands.beforeApply first; mViewCommands.afterApply runs only after the attached
        // views have been called.
        LogoutCommand logoutCommand = new LogoutCommand();
        mViewCommands.beforeApply(logoutCommand);

        // With no views attached the call stops here: the command has already gone to
        // mViewCommands.beforeApply, but mViewCommands.afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // This loop reaches only the views attached right now; a view attached later would get the
        // call through the stored command's apply instead.
        for (ProfileBrowserView view : mViews) {
            view.onLogout();
        }

        mViewCommands.afterApply(logoutCommand);
    }

    @Override
    public void openProfileEditor() {
        // This follows the same record, forward, afterApply sequence as onLogout. With no views
        // attached, only the record step runs.
        OpenProfileEditorCommand openProfileEditorCommand = new OpenProfileEditorCommand();
        mViewCommands.beforeApply(openProfileEditorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openProfileEditor();
        }

        mViewCommands.afterApply(openProfileEditorCommand);
    }

    @Override
    public void openPasswordConfirmation() {
        // This follows the same sequence. The command is created fresh on each call, so repeated
        // calls queue separate commands.
        OpenPasswordConfirmationCommand openPasswordConfirmationCommand = new OpenPasswordConfirmationCommand();
        mViewCommands.beforeApply(openPasswordConfirmationCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openPasswordConfirmation();
        }

        mViewCommands.afterApply(openPasswordConfirmationCommand);
    }

    @Override
    public void refreshInfo() {
        RefreshInfoCommand refreshInfoCommand = new RefreshInfoCommand();
        mViewCommands.beforeApply(refreshInfoCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.refreshInfo();
        }

        mViewCommands.afterApply(refreshInfoCommand);
    }

    @Override
    public void openOptionsMenu() {
        // This follows the same sequence. The view method takes no argument, so the command stores
        // nothing besides its name and strategy.
        OpenOptionsMenuCommand openOptionsMenuCommand = new OpenOptionsMenuCommand();
        mViewCommands.beforeApply(openOptionsMenuCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.openOptionsMenu();
        }

        mViewCommands.afterApply(openOptionsMenuCommand);
    }

    @Override
    public void showError(BookingException error) {
        // The exception is captured in the command, so a later replay passes the same instance
        // that the attached views get here.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress are separate commands with the same strategy, so each call
        // adds its own entry and neither removes the other.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void finish() {
        // This follows the same sequence. finish is recorded like any other command, so a view
        // attached later would also have finish applied.
        FinishCommand finishCommand = new FinishCommand();
        mViewCommands.beforeApply(finishCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileBrowserView view : mViews) {
            view.finish();
        }

        mViewCommands.afterApply(finishCommand);
    }

    /**
     * Command for onLogout. The string given to super is the view method name, and
     * AddToEndStrategy tells mViewCommands how to place the command in its stored list.
     */
    public class LogoutCommand extends ViewCommand<ProfileBrowserView> {
        LogoutCommand() {
            super("onLogout", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.onLogout();
        }
    }

    public class OpenProfileEditorCommand extends ViewCommand<ProfileBrowserView> {
        OpenProfileEditorCommand() {
            super("openProfileEditor", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openProfileEditor();
        }
    }

    public class OpenPasswordConfirmationCommand extends ViewCommand<ProfileBrowserView> {
        OpenPasswordConfirmationCommand() {
            super("openPasswordConfirmation", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openPasswordConfirmation();
        }
    }

    public class RefreshInfoCommand extends ViewCommand<ProfileBrowserView> {
        RefreshInfoCommand() {
            super("refreshInfo", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.refreshInfo();
        }
    }

    public class OpenOptionsMenuCommand extends ViewCommand<ProfileBrowserView> {
        OpenOptionsMenuCommand() {
            super("openOptionsMenu", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.openOptionsMenu();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ProfileBrowserView> {

        /**
         * Set once in the constructor. apply passes it unchanged to showError.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ProfileBrowserView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Command for hideProgress. Like the other commands, it calls its view method directly and
     * keeps no state.
     */
    public class HideProgressCommand extends ViewCommand<ProfileBrowserView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class FinishCommand extends ViewCommand<ProfileBrowserView> {
        FinishCommand() {
            super("finish", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfileBrowserView mvpView) {
            mvpView.finish();
        }
    }

}
