/*
 * Records each PriceView call made by PricePresenter as a command and forwards it to every
 * attached view. Each method builds its command, queues it with beforeApply, returns early when no
 * view is attached, and otherwise calls the view method on each view before afterApply. Every
 * command uses AddToEndStrategy, so calls are stored in call order and nothing earlier is
 * replaced.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

/**
 * View state of PricePresenter (the registry pairs it with ConfirmSummaryViewStateProvider): each call becomes a
 * command that is kept and applied to every attached view.
 */
public class ConfirmSummaryViewState extends MvpViewState<PriceView> implements PriceView {

    @Override
    public void setButtonEnabled(boolean enabled) {
        SetButtonEnabledCommand command = new SetButtonEnabledCommand(enabled);
        // Queued before the attached-view check, so a call made while no view is attached is still
        // kept for a view that attaches later.
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            // This also skips afterApply; beforeApply has already stored the command.
            return;
        }
        for (PriceView view : mViews) {
            view.setButtonEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setCancelVisible(boolean visible) {
        SetCancelVisibleCommand command = new SetCancelVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PriceView view : mViews) {
            view.setCancelVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showValidationError(BookingException e) {
        ShowValidationErrorCommand command = new ShowValidationErrorCommand(e);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (PriceView view : mViews) {
            view.showValidationError(e);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Holds the flag so the call can be replayed; setButtonEnabled(false) then
     * setButtonEnabled(true) are both kept and replay in that order, ending enabled.
     */
    public class SetButtonEnabledCommand extends ViewCommand<PriceView> {
        public final boolean enabled;

        SetButtonEnabledCommand(boolean enabled) {
            super("setButtonEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PriceView mvpView) {
            mvpView.setButtonEnabled(enabled);
        }
    }

    public class SetCancelVisibleCommand extends ViewCommand<PriceView> {
        public final boolean visible;

        SetCancelVisibleCommand(boolean visible) {
            super("setCancelVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PriceView mvpView) {
            mvpView.setCancelVisible(visible);
        }
    }

    /**
     * Keeps the exception object as passed, so a replay hands the same exception to a newly
     * attached view.
     */
    public class ShowValidationErrorCommand extends ViewCommand<PriceView> {
        public final BookingException e;

        ShowValidationErrorCommand(BookingException e) {
            super("showValidationError", AddToEndStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(PriceView mvpView) {
            mvpView.showValidationError(e);
        }
    }

}
