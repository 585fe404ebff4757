/*
 * Moxy view state for the card-result view. Each method wraps its call in a command and records it
 * through mViewCommands.beforeApply. It then calls every attached view and finishes with
 * afterApply; with no view attached, it returns right after beforeApply. All three commands use
 * OneExecutionStateStrategy.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state of AddCreditCardPresenter2. Each outcome reaches the views attached at the time, or
 * the next one to attach, once.
 */
public class AddCreditCardResultViewState extends MvpViewState<AddCreditCardResultView> implements AddCreditCardResultView {

    @Override
    public void onSuccess() {
        OnSuccessCommand command = new OnSuccessCommand();
        // beforeApply comes first so that the command is recorded even when no view is there to
        // receive it.
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            // The early return skips afterApply, so the command stays queued for the next view
            // that attaches.
            return;
        }
        for (AddCreditCardResultView view : mViews) {
            view.onSuccess();
        }
        // afterApply runs after the views have been called; under the one-execution strategy, this
        // is where the command leaves the queue.
        mViewCommands.afterApply(command);
    }

    @Override
    public void showCancelled() {
        ShowCancelledCommand command = new ShowCancelledCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardResultView view : mViews) {
            view.showCancelled();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError2(String errorMsg) {
        // The message is stored in the command so that a later view gets the same text; a null
        // message stays null.
        ShowError2Command command = new ShowError2Command(errorMsg);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (AddCreditCardResultView view : mViews) {
            view.showError2(errorMsg);
        }
        mViewCommands.afterApply(command);
    }

    public class OnSuccessCommand extends ViewCommand<AddCreditCardResultView> {
        OnSuccessCommand() {
            // The name string identifies the command in the queue; the strategy class decides how
            // long it stays there.
            super("onSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AddCreditCardResultView mvpView) {
            mvpView.onSuccess();
        }
    }

    public class ShowCancelledCommand extends ViewCommand<AddCreditCardResultView> {
        ShowCancelledCommand() {
            super("showCancelled", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AddCreditCardResultView mvpView) {
            mvpView.showCancelled();
        }
    }

    public class ShowError2Command extends ViewCommand<AddCreditCardResultView> {
        public final String errorMsg;

        ShowError2Command(String errorMsg) {
            super("showError2", OneExecutionStateStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(AddCreditCardResultView mvpView) {
            mvpView.showError2(errorMsg);
        }
    }
}
