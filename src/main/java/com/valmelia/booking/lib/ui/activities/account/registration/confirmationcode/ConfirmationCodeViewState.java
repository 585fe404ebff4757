/*
 * Stands between a presenter and the confirmation-code screens. Each view call becomes a command
 * object that keeps the call's arguments, goes through mViewCommands (the queue MvpViewState
 * holds) and is then forwarded to the views in mViews. Each command's apply repeats the same view
 * call with the stored arguments, which lets the queue replay it on a view attached later. The
 * strategy class each command passes to its super constructor is what mViewCommands consults in
 * beforeApply and afterApply. showModalError, hideProgress, showProgress and showInfo are not
 * declared in ConfirmationCodeView and come through RegistrationView.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each view call as a command and forwards it to attached views. Every method keeps one
 * order: build the command, hand it to mViewCommands.beforeApply, call each attached view, then hand the
 * same instance to mViewCommands.afterApply. A method added to ConfirmationCodeView needs a matching method
 * and command here.
 */
public class ConfirmationCodeViewState extends MvpViewState<ConfirmationCodeView>
        implements ConfirmationCodeView {

    /**
     * The command takes no arguments, so every instance is alike. Under AddToEndStrategy each call
     * still adds its own command rather than replacing an earlier one.
     */
    @Override
    public void unregisterSmsReceiver() {
        UnregisterSmsReceiverCommand unregisterSmsReceiverCommand = new UnregisterSmsReceiverCommand();
        // beforeApply runs before the mViews check, so the command reaches mViewCommands even when
        // no view is attached and can be applied when one attaches.
        mViewCommands.beforeApply(unregisterSmsReceiverCommand);

        // With mViews null or empty, the method returns after the first call: no view is invoked
        // and mViewCommands.afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.unregisterSmsReceiver();
        }

        // Reached only after every attached view has been called. It must get the same instance
        // that was given to mViewCommands.beforeApply.
        mViewCommands.afterApply(unregisterSmsReceiverCommand);
    }

    @Override
    public void setConfirmationCode(String code) {
        // The command keeps the code reference passed to this call, so a later replay sets that
        // same value.
        SetConfirmationCodeCommand setConfirmationCodeCommand = new SetConfirmationCodeCommand(code);
        mViewCommands.beforeApply(setConfirmationCodeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.setConfirmationCode(code);
        }

        mViewCommands.afterApply(setConfirmationCodeCommand);
    }

    /**
     * One ShowModalErrorCommand stores both the exception and the message, so a replay shows them
     * as a pair.
     */
    @Override
    public void showModalError(BookingException e, String message) {
        ShowModalErrorCommand showModalErrorCommand = new ShowModalErrorCommand(e, message);
        mViewCommands.beforeApply(showModalErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.showModalError(e, message);
        }

        mViewCommands.afterApply(showModalErrorCommand);
    }

    /**
     * Each toggle becomes its own command under AddToEndStrategy. A queue holding enable then
     * disable keeps both and applies them in that order, ending disabled.
     */
    @Override
    public void setHidePasswordButtonEnabled(boolean enabled) {
        SetHidePasswordButtonEnabledCommand setHidePasswordButtonEnabledCommand = new SetHidePasswordButtonEnabledCommand(enabled);
        mViewCommands.beforeApply(setHidePasswordButtonEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.setHidePasswordButtonEnabled(enabled);
        }

        mViewCommands.afterApply(setHidePasswordButtonEnabledCommand);
    }

    /**
     * Each view receives the phone value passed here. Its command uses OneExecutionStateStrategy
     * rather than AddToEndStrategy.
     */
    @Override
    public void onCodeChecked(String phone) {
        OnCodeCheckedCommand onCodeCheckedCommand = new OnCodeCheckedCommand(phone);
        mViewCommands.beforeApply(onCodeCheckedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.onCodeChecked(phone);
        }

        mViewCommands.afterApply(onCodeCheckedCommand);
    }

    /**
     * hideProgress and showProgress both queue under AddToEndStrategy. For the calls show, hide,
     * show, all three are kept and replayed in call order, leaving progress shown.
     */
    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    /**
     * ShowErrorCommand uses OneExecutionStateStrategy, while showMessage queues its text under
     * AddToEndStrategy.
     */
    @Override
    public void showError(BookingException e) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.showError(e);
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

        for (ConfirmationCodeView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    /**
     * None of the five strings is checked here, so null values reach the views and the command
     * exactly as given.
     */
    @Override
    public void showInfo(String imageUrl, String title, String message, String actionLabel, String welcomeBonus) {
        ShowInfoCommand showInfoCommand = new ShowInfoCommand(imageUrl, title, message, actionLabel, welcomeBonus);
        mViewCommands.beforeApply(showInfoCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.showInfo(imageUrl, title, message, actionLabel, welcomeBonus);
        }

        mViewCommands.afterApply(showInfoCommand);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand showMessageCommand = new ShowMessageCommand(message);
        mViewCommands.beforeApply(showMessageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ConfirmationCodeView view : mViews) {
            view.showMessage(message);
        }

        mViewCommands.afterApply(showMessageCommand);
    }

    /**
     * Every command class passes its method's name as the first constructor argument and a
     * strategy class as the second. Its apply calls that one method on the view it is handed.
     */
    public class UnregisterSmsReceiverCommand extends ViewCommand<ConfirmationCodeView> {
        UnregisterSmsReceiverCommand() {
            super("unregisterSmsReceiver", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.unregisterSmsReceiver();
        }
    }

    public class SetConfirmationCodeCommand extends ViewCommand<ConfirmationCodeView> {
        /**
         * The public final field holds the argument captured at construction, and apply reads that
         * field.
         */
        public final String code;

        SetConfirmationCodeCommand(String code) {
            super("setConfirmationCode", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.setConfirmationCode(code);
        }
    }

    /**
     * Both fields are set once in the constructor and passed to showModalError in the same order
     * on every apply.
     */
    public class ShowModalErrorCommand extends ViewCommand<ConfirmationCodeView> {
        public final BookingException e;
        public final String message;

        ShowModalErrorCommand(BookingException e, String message) {
            super("showModalError", AddToEndStrategy.class);
            this.e = e;
            this.message = message;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.showModalError(e, message);
        }
    }

    /**
     * The primitive field keeps the exact true or false from the original call for replay.
     */
    public class SetHidePasswordButtonEnabledCommand extends ViewCommand<ConfirmationCodeView> {
        public final boolean enabled;

        SetHidePasswordButtonEnabledCommand(boolean enabled) {
            super("setHidePasswordButtonEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.setHidePasswordButtonEnabled(enabled);
        }
    }

    public class OnCodeCheckedCommand extends ViewCommand<ConfirmationCodeView> {
        /**
         * The phone captured here is the value any later apply passes to onCodeChecked.
         */
        public final String phone;

        OnCodeCheckedCommand(String phone) {
            // Passes OneExecutionStateStrategy where most commands here pass AddToEndStrategy, as
            // ShowErrorCommand also does. ContactNameViewState passes OneExecutionStateStrategy for
            // its onNameChecked and showError as well.
            super("onCodeChecked", OneExecutionStateStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.onCodeChecked(phone);
        }
    }

    public class HideProgressCommand extends ViewCommand<ConfirmationCodeView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Shares OneExecutionStateStrategy with OnCodeCheckedCommand. Every other command in this
     * class except ShowInfoCommand uses AddToEndStrategy.
     */
    public class ShowErrorCommand extends ViewCommand<ConfirmationCodeView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.showError(e);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ConfirmationCodeView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * All five values are stored as separate final fields and passed back to showInfo in their
     * original order.
     */
    public class ShowInfoCommand extends ViewCommand<ConfirmationCodeView> {
        public final String imageUrl;
        public final String title;
        public final String message;
        public final String actionLabel;
        public final String welcomeBonus;

        ShowInfoCommand(String imageUrl, String title, String message, String actionLabel, String welcomeBonus) {
            // The only command in this class passing AddToEndSingleStrategy as the second argument.
            super("showInfo", AddToEndSingleStrategy.class);
            this.imageUrl = imageUrl;
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
            this.welcomeBonus = welcomeBonus;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.showInfo(imageUrl, title, message, actionLabel, welcomeBonus);
        }
    }

    /**
     * Holds the message text under AddToEndStrategy, so repeated showMessage calls each stay as
     * separate commands.
     */
    public class ShowMessageCommand extends ViewCommand<ConfirmationCodeView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ConfirmationCodeView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
