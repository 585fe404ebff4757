/*
 * Moxy view state for ResendCodeView: each call is recorded as a command and forwarded to every
 * attached view, so a view attached later still receives the recorded commands. All four methods
 * follow the same order. Each builds a command and calls beforeApply to queue it under its
 * strategy, then stops if no view is attached. Otherwise it calls the view method on each view and
 * ends with afterApply. Each command class stores one argument and replays it in apply.
 */
package com.valmelia.booking.lib.ui.activities.account;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class ResendCodeViewState extends MvpViewState<ResendCodeView> implements ResendCodeView {

    @Override
    public void setTimerValue(String timerValue) {
        SetTimerValueCommand command = new SetTimerValueCommand(timerValue);
        // Recording happens before the attach check, so calls made while the screen is detached
        // are still queued.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            // With no views attached, the command stays queued and afterApply is skipped.
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setTimerValue(timerValue);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setNextButtonAvailability(boolean available) {
        SetNextButtonAvailabilityCommand command = new SetNextButtonAvailabilityCommand(available);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setNextButtonAvailability(available);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setTimerVisibility(boolean visible) {
        SetTimerVisibilityCommand command = new SetTimerVisibilityCommand(visible);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setTimerVisibility(visible);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void setResendButtonAvailability(boolean available) {
        SetResendButtonAvailabilityCommand command = new SetResendButtonAvailabilityCommand(available);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setResendButtonAvailability(available);
        }

        mViewCommands.afterApply(command);
    }


    /**
     * Inner command classes hold one value each. The tag string names the view method, and
     * AddToEndStrategy appends each command to the queue rather than replacing an earlier one.
     */
    public class SetTimerValueCommand extends ViewCommand<ResendCodeView> {
        public final String timerValue;

        SetTimerValueCommand(String timerValue) {
            super("setTimerValue", AddToEndStrategy.class);
            this.timerValue = timerValue;
        }

        /**
         * Called on replay to a newly attached view, with the stored text.
         */
        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerValue(timerValue);
        }
    }

    public class SetNextButtonAvailabilityCommand extends ViewCommand<ResendCodeView> {
        public final boolean enabled;

        SetNextButtonAvailabilityCommand(boolean enabled) {
            super("setNextButtonAvailability", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setNextButtonAvailability(enabled);
        }
    }

    public class SetTimerVisibilityCommand extends ViewCommand<ResendCodeView> {
        public final boolean visible;

        SetTimerVisibilityCommand(boolean visible) {
            super("setTimerVisibility", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerVisibility(visible);
        }
    }

    /**
     * Like the others, it is built with its view method's name as the tag, so replay calls the
     * matching method.
     */
    public class SetResendButtonAvailabilityCommand extends ViewCommand<ResendCodeView> {
        public final boolean enabled;

        SetResendButtonAvailabilityCommand(boolean enabled) {
            super("setResendButtonAvailability", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setResendButtonAvailability(enabled);
        }
    }
}
