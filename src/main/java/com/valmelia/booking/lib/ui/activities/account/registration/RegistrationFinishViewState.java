/*
 * Implements RegistrationPickupView as a view state that forwards each call to every attached view
 * and records it in mViewCommands as a command object. Each method follows the same order: build
 * the command, hand it to beforeApply, return early when no view is attached, call the method on
 * each view, then hand the command to afterApply. The nested command classes capture each call's
 * arguments so that apply can make the same call on a given view.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class RegistrationFinishViewState extends MvpViewState<RegistrationPickupView> implements RegistrationPickupView {

    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        // beforeApply runs before the view check, so it runs even when no view is attached.
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            // With no views attached this returns before mViewCommands.afterApply, so only beforeApply has run for
            // this command.
            return;
        }

        for (RegistrationPickupView view : mViews) {
            view.openPickupScreen();
        }

        // afterApply runs only after every attached view has received the call.
        mViewCommands.afterApply(command);
    }

    /**
     * Same sequence as openPickupScreen: beforeApply runs even with no views, and afterApply runs
     * only after every view has run hideProgress.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationPickupView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException error) {
        // The error is stored in the command, so apply later passes the same instance that the
        // views receive now.
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationPickupView view : mViews) {
            view.showError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (RegistrationPickupView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Inner, non-static command classes. Each apply calls the matching view method with the
     * arguments captured in its constructor.
     */
    public class OpenPickupScreenCommand extends ViewCommand<RegistrationPickupView> {
        OpenPickupScreenCommand() {
            // Every command in this class passes the same strategy class, AddToEndStrategy.
            super("openPickupScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationPickupView mvpView) {
            mvpView.openPickupScreen();
        }
    }

    public class HideProgressCommand extends ViewCommand<RegistrationPickupView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationPickupView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<RegistrationPickupView> {
        /**
         * Held so that apply passes the exact error given to showError.
         */
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(RegistrationPickupView mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowProgressCommand extends ViewCommand<RegistrationPickupView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationPickupView mvpView) {
            mvpView.showProgress();
        }
    }
}
