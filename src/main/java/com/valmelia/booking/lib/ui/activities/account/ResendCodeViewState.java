package com.valmelia.booking.lib.ui.activities.account;

/**
 * Each setter wraps its argument in a command and hands it to mViewCommands before and after
 * calling the attached views.
 */
public class ResendCodeViewState extends d.a.a.l.a<ResendCodeView> implements ResendCodeView {

    @Override
    public void setTimerValue(String timerValue) {
        SetTimerValueCommand command = new SetTimerValueCommand(timerValue);
        mViewCommands.b(command);

        // If mViews is null or empty, the loop and the second mViewCommands call are both skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setTimerValue(timerValue);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setNextButtonAvailability(boolean available) {
        SetNextButtonAvailabilityCommand command = new SetNextButtonAvailabilityCommand(available);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setNextButtonAvailability(available);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setTimerVisibility(boolean visible) {
        SetTimerVisibilityCommand command = new SetTimerVisibilityCommand(visible);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setTimerVisibility(visible);
        }

        mViewCommands.a(command);
    }

    @Override
    public void setResendButtonAvailability(boolean available) {
        SetResendButtonAvailabilityCommand command = new SetResendButtonAvailabilityCommand(available);
        mViewCommands.b(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ResendCodeView view : mViews) {
            view.setResendButtonAvailability(available);
        }

        mViewCommands.a(command);
    }


    /**
     * Each command stores its argument in a final field and replays it through apply. The name
     * string given to super matches the view method it calls.
     */
    public class SetTimerValueCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final String timerValue;

        SetTimerValueCommand(String timerValue) {
            super("setTimerValue", d.a.a.l.d.b_2.class);
            this.timerValue = timerValue;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerValue(timerValue);
        }
    }

    public class SetNextButtonAvailabilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean enabled;

        SetNextButtonAvailabilityCommand(boolean enabled) {
            super("setNextButtonAvailability", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setNextButtonAvailability(enabled);
        }
    }

    public class SetTimerVisibilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean visible;

        SetTimerVisibilityCommand(boolean visible) {
            super("setTimerVisibility", d.a.a.l.d.b_2.class);
            this.visible = visible;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setTimerVisibility(visible);
        }
    }

    /**
     * The field is named enabled even though the setter's parameter is named available; both hold
     * the same value.
     */
    public class SetResendButtonAvailabilityCommand extends d.a.a.l.b_2<ResendCodeView> {
        public final boolean enabled;

        SetResendButtonAvailabilityCommand(boolean enabled) {
            super("setResendButtonAvailability", d.a.a.l.d.b_2.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ResendCodeView mvpView) {
            mvpView.setResendButtonAvailability(enabled);
        }
    }
}
