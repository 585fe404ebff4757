/*
 * Sits between PasswordResetPresenter and its views. Each call is wrapped in a command, which is
 * queued according to its strategy, applied to every attached view and then settled by afterApply.
 * Progress toggles use AddToEndStrategy, fields and account state use AddToEndSingleStrategy, and
 * errors and navigation use OneExecutionStateStrategy. A view that attaches later is replayed, in
 * order, whatever is still in the queue.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.exception.BookingException;

/**
 * View state of PasswordResetPresenter. The presenter is shared by the screens of one reset, so
 * navigation and errors reach only the views attached at the time and are not replayed; the fields
 * are kept for views that attach later.
 */
public class PasswordResetViewState extends MvpViewState<PasswordResetNavigation> implements PasswordResetNavigation {

    /**
     * AddToEndStrategy never removes progress commands. A view attaching late replays every show
     * and hide in the order they were issued and ends in the latest state.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        // beforeApply queues the command before any view is called, so it is kept even when no
        // view is attached.
        mViewCommands.beforeApply(command);
        // With no view attached, the command only waits in the queue for the next view to attach.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        // Every attached view gets the call, so several screens sharing the presenter switch
        // progress together.
        for (PasswordResetNavigation view : mViews) {
            view.showProgress();
        }
        // For AddToEndStrategy, afterApply changes nothing and the command stays queued.
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // A late view replays the earlier show and then this hide. It ends with progress hidden,
        // which for PasswordResetFragment also means the continue button is enabled again.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // One execution: the error is queued, shown to the attached views, and then removed by
        // afterApply. A view that attaches afterwards does not see it.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        // If no view is attached, this return skips afterApply. The error then stays queued and is
        // shown once to the next view that attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Reaches each view's onRemindResult. A view relying on the interface default turns it into
     * its own openConfirmScreen, without a second command passing through this state.
     */
    @Override
    public void onRemindResult(int userType, String info) {
        OnRemindResultCommand command = new OnRemindResultCommand(userType, info);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.onRemindResult(userType, info);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The account number travels unchanged alongside the error. The command is dropped once it
     * reaches the attached views.
     */
    @Override
    public void onRemindError(BookingException error, String accountNumber) {
        OnRemindErrorCommand command = new OnRemindErrorCommand(error, accountNumber);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.onRemindError(error, accountNumber);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy keeps only the latest populateFields. A view attaching later is
     * filled with the last email, account number and user type, not with every earlier set.
     */
    @Override
    public void populateFields(String email, String accountNumber, int userType) {
        PopulateFieldsCommand command = new PopulateFieldsCommand(email, accountNumber, userType);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.populateFields(email, accountNumber, userType);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Replaces only an earlier showAccountState in the queue and sits beside the latest
     * populateFields, so a new view receives both.
     */
    @Override
    public void showAccountState(boolean businessType, String accountNumber, String email) {
        ShowAccountStateCommand command = new ShowAccountStateCommand(businessType, accountNumber, email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.showAccountState(businessType, accountNumber, email);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Navigation is one execution, so a screen that is recreated after leaving does not open the
     * login screen a second time.
     */
    @Override
    public void openLoginScreen(boolean businessEnabled, String accountNumber, String email) {
        OpenLoginScreenCommand command = new OpenLoginScreenCommand(businessEnabled, accountNumber, email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.openLoginScreen(businessEnabled, accountNumber, email);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * userType and info pass through unchanged, and the command is dropped once it has been
     * applied to the attached views.
     */
    @Override
    public void openConfirmScreen(int userType, String info) {
        OpenConfirmScreenCommand command = new OpenConfirmScreenCommand(userType, info);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.openConfirmScreen(userType, info);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * The arguments are stored in the command, so if nothing was attached, the next view receives
     * the same login, message and user type.
     */
    @Override
    public void openResultScreen(String login, String message, int userType) {
        OpenResultScreenCommand command = new OpenResultScreenCommand(login, message, userType);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.openResultScreen(login, message, userType);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Takes no arguments. Under the one-execution rule, PasswordResetFragment starts the pickup
     * activity once per call.
     */
    @Override
    public void openPickupScreen() {
        OpenPickupScreenCommand command = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PasswordResetNavigation view : mViews) {
            view.openPickupScreen();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each command holds its call's arguments in final fields and repeats the call through apply.
     * The string is the command's tag and the class is its queue strategy.
     */
    public class ShowProgressCommand extends ViewCommand<PasswordResetNavigation> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Has no arguments, so every queued copy is identical and only its place in the queue matters.
     */
    public class HideProgressCommand extends ViewCommand<PasswordResetNavigation> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds the exception object itself, so a delivery that waited in the queue shows that same
     * error.
     */
    public class ShowErrorCommand extends ViewCommand<PasswordResetNavigation> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.showError(exception);
        }
    }

    /**
     * apply calls onRemindResult on the view, not openConfirmScreen, so a view that overrides
     * onRemindResult decides what happens.
     */
    public class OnRemindResultCommand extends ViewCommand<PasswordResetNavigation> {
        public final int userType;
        public final String info;

        OnRemindResultCommand(int userType, String info) {
            super("onRemindResult", OneExecutionStateStrategy.class);
            this.userType = userType;
            this.info = info;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.onRemindResult(userType, info);
        }
    }

    public class OnRemindErrorCommand extends ViewCommand<PasswordResetNavigation> {
        public final BookingException error;
        public final String accountNumber;

        OnRemindErrorCommand(BookingException error, String accountNumber) {
            super("onRemindError", OneExecutionStateStrategy.class);
            this.error = error;
            this.accountNumber = accountNumber;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.onRemindError(error, accountNumber);
        }
    }

    /**
     * The strategy chosen here is what makes a new populateFields remove the earlier one from the
     * queue.
     */
    public class PopulateFieldsCommand extends ViewCommand<PasswordResetNavigation> {
        public final String email;
        public final String accountNumber;
        public final int userType;

        PopulateFieldsCommand(String email, String accountNumber, int userType) {
            super("populateFields", AddToEndSingleStrategy.class);
            this.email = email;
            this.accountNumber = accountNumber;
            this.userType = userType;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.populateFields(email, accountNumber, userType);
        }
    }

    public class ShowAccountStateCommand extends ViewCommand<PasswordResetNavigation> {
        public final boolean businessType;
        public final String accountNumber;
        public final String email;

        ShowAccountStateCommand(boolean businessType, String accountNumber, String email) {
            super("showAccountState", AddToEndSingleStrategy.class);
            this.businessType = businessType;
            this.accountNumber = accountNumber;
            this.email = email;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.showAccountState(businessType, accountNumber, email);
        }
    }

    /**
     * This and the navigation commands after it all use OneExecutionStateStrategy, which matches
     * the navigation methods above.
     */
    public class OpenLoginScreenCommand extends ViewCommand<PasswordResetNavigation> {
        public final boolean businessEnabled;
        public final String accountNumber;
        public final String email;

        OpenLoginScreenCommand(boolean businessEnabled, String accountNumber, String email) {
            super("openLoginScreen", OneExecutionStateStrategy.class);
            this.businessEnabled = businessEnabled;
            this.accountNumber = accountNumber;
            this.email = email;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.openLoginScreen(businessEnabled, accountNumber, email);
        }
    }

    public class OpenConfirmScreenCommand extends ViewCommand<PasswordResetNavigation> {
        public final int userType;
        public final String info;

        OpenConfirmScreenCommand(int userType, String info) {
            super("openConfirmScreen", OneExecutionStateStrategy.class);
            this.userType = userType;
            this.info = info;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.openConfirmScreen(userType, info);
        }
    }

    public class OpenResultScreenCommand extends ViewCommand<PasswordResetNavigation> {
        public final String login;
        public final String message;
        public final int userType;

        OpenResultScreenCommand(String login, String message, int userType) {
            super("openResultScreen", OneExecutionStateStrategy.class);
            this.login = login;
            this.message = message;
            this.userType = userType;
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.openResultScreen(login, message, userType);
        }
    }

    public class OpenPickupScreenCommand extends ViewCommand<PasswordResetNavigation> {
        OpenPickupScreenCommand() {
            super("openPickupScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PasswordResetNavigation mvpView) {
            mvpView.openPickupScreen();
        }
    }
}
