/*
 * Sits between the presenter and any attached RegistrationView2 views: each interface method wraps
 * its arguments in a ViewCommand, passes it to mViewCommands.beforeApply, calls the same method on
 * every attached view, then calls afterApply. The strategy class each command passes to super
 * decides how the library's queue keeps it for views that attach later: AddToEndStrategy keeps
 * every instance, AddToEndSingleStrategy keeps only the newest command of that kind, and
 * OneExecutionStateStrategy drops the command once it has been applied. Each nested command stores
 * its arguments in public final fields and repeats the call in apply.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.lib.exception.BookingException;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class RegistrationViewState extends MvpViewState<RegistrationView2> implements RegistrationView2 {
    @Override
    public void openSuggestCreditCardScreen() {
        // Queued with AddToEndStrategy, so the screen-opening call is replayed to any view that
        // attaches later.
        OpenSuggestCreditCardScreenCommand openSuggestCreditCardScreenCommand
                = new OpenSuggestCreditCardScreenCommand();
        // The command goes to mViewCommands.beforeApply before the early return, so this step happens even
        // with no view attached.
        mViewCommands.beforeApply(openSuggestCreditCardScreenCommand);

        // With no attached views, nothing is delivered now and mViewCommands.afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Attached views get the method call directly; the command object serves only the queue.
        for(RegistrationView2 view : mViews) {
            view.openSuggestCreditCardScreen();
        }

        mViewCommands.afterApply(openSuggestCreditCardScreenCommand);
    }

    @Override
    public void setLeftButtonVisible(boolean visible) {
        // Each visibility value is queued separately, so a view attaching after calls with true
        // and then false replays both in order and ends hidden.
        SetLeftButtonVisibleCommand setLeftButtonVisibleCommand
                = new SetLeftButtonVisibleCommand(visible);
        mViewCommands.beforeApply(setLeftButtonVisibleCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.setLeftButtonVisible(visible);
        }

        mViewCommands.afterApply(setLeftButtonVisibleCommand);
    }

    @Override
    public void hideBackArrow() {
        HideBackArrowCommand hideBackArrowCommand
                = new HideBackArrowCommand();
        mViewCommands.beforeApply(hideBackArrowCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.hideBackArrow();
        }

        mViewCommands.afterApply(hideBackArrowCommand);
    }

    @Override
    public void nextPage() {
        // With no view attached, afterApply never runs, so this one-shot command stays queued and
        // the next view to attach pages forward once.
        NextPageCommand nextPageCommand
                = new NextPageCommand();
        // nextPage follows the same beforeApply, loop, afterApply order, but its command is built
        // with OneExecutionStateStrategy rather than AddToEndStrategy.
        mViewCommands.beforeApply(nextPageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.nextPage();
        }

        mViewCommands.afterApply(nextPageCommand);
    }

    @Override
    public void registerSmsReceiver() {
        // Repeated calls pile up: a view attaching after two calls replays registerSmsReceiver
        // twice.
        RegisterSmsReceiverCommand registerSmsReceiverCommand
                = new RegisterSmsReceiverCommand();
        mViewCommands.beforeApply(registerSmsReceiverCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.registerSmsReceiver();
        }

        mViewCommands.afterApply(registerSmsReceiverCommand);
    }

    @Override
    public void readDefaultEmail() {
        // The presenter sends this only from checkEmailRequired, when the email is blank.
        ReadDefaultEmailCommand readDefaultEmailCommand
                = new ReadDefaultEmailCommand();
        mViewCommands.beforeApply(readDefaultEmailCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.readDefaultEmail();
        }

        mViewCommands.afterApply(readDefaultEmailCommand);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Fed by every canProceed emission, so the queue holds one command per emission and the
        // last value replayed sets the button.
        SetNextEnabledCommand setNextEnabledCommand
                = new SetNextEnabledCommand(enabled);
        mViewCommands.beforeApply(setNextEnabledCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.setNextEnabled(enabled);
        }

        mViewCommands.afterApply(setNextEnabledCommand);
    }

    @Override
    public void previousPage() {
        PreviousPageCommand previousPageCommand
                = new PreviousPageCommand();
        // Like nextPage, previousPage uses the OneExecutionStateStrategy class.
        mViewCommands.beforeApply(previousPageCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.previousPage();
        }

        // After delivery, afterApply drops this one-shot command, as it does for nextPage, so a
        // view attaching later does not page again.
        mViewCommands.afterApply(previousPageCommand);
    }

    @Override
    public void openAccountActivationScreen(String identifier) {
        // AddToEndSingleStrategy keeps only the newest of these commands, so a view attaching
        // later sees just the last identifier.
        OpenAccountActivationScreenCommand openAccountActivationScreenCommand
                = new OpenAccountActivationScreenCommand(identifier);
        mViewCommands.beforeApply(openAccountActivationScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.openAccountActivationScreen(identifier);
        }

        mViewCommands.afterApply(openAccountActivationScreenCommand);
    }

    @Override
    public void openPickupScreen() {
        // Pickup and credit-card screens are separate commands, and each stays queued once issued.
        OpenPickupScreenCommand openPickupScreenCommand
                = new OpenPickupScreenCommand();
        mViewCommands.beforeApply(openPickupScreenCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.openPickupScreen();
        }

        mViewCommands.afterApply(openPickupScreenCommand);
    }

    @Override
    public void hideError() {
        // Its tag differs from showError's, so hiding does not remove earlier error commands; a
        // view attaching later replays show and hide in call order.
        HideErrorCommand hideErrorCommand
                = new HideErrorCommand();
        mViewCommands.beforeApply(hideErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.hideError();
        }

        mViewCommands.afterApply(hideErrorCommand);
    }

    @Override
    public void showModalError(BookingException bookingException, String message) {
        // The presenter passes an empty message for network failures; both arguments reach the
        // view unchanged.
        ShowModalErrorCommand showModalErrorCommand
                = new ShowModalErrorCommand(bookingException, message);
        mViewCommands.beforeApply(showModalErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.showModalError(bookingException, message);
        }

        mViewCommands.afterApply(showModalErrorCommand);
    }

    @Override
    public void readDefaultPhone() {
        // The phone counterpart of readDefaultEmail.
        ReadDefaultPhoneCommand readDefaultPhoneCommand
                = new ReadDefaultPhoneCommand();
        mViewCommands.beforeApply(readDefaultPhoneCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.readDefaultPhone();
        }

        mViewCommands.afterApply(readDefaultPhoneCommand);
    }

    @Override
    public void setTimerVisibility(boolean visibility) {
        SetTimerVisibilityCommand setTimerVisibilityCommand
                = new SetTimerVisibilityCommand(visibility);
        mViewCommands.beforeApply(setTimerVisibilityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.setTimerVisibility(visibility);
        }

        mViewCommands.afterApply(setTimerVisibilityCommand);
    }

    @Override
    public void showError(BookingException bookingException) {
        // Inline errors build up in the queue, one command per call.
        ShowErrorCommand showErrorCommand
                = new ShowErrorCommand(bookingException);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.showError(bookingException);
        }

        mViewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void hideProgress() {
        // hideProgress and showProgress are separate commands with different tags, both built with
        // AddToEndStrategy.
        HideProgressCommand hideProgressCommand
                = new HideProgressCommand();
        // Example: showProgress followed by hideProgress leaves both queued, so a view attaching
        // later shows progress and then hides it.
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand
                = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void updateInfo(String firstName, String lastName, String companyName, String email, String phone) {
        // AddToEndSingleStrategy keeps only the latest form snapshot: after setEmail and then
        // setPhone, a new view gets just the second call, with all five values.
        UpdateInfoCommand updateInfoCommand
                = new UpdateInfoCommand(firstName, lastName, companyName, email, phone);
        mViewCommands.beforeApply(updateInfoCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(RegistrationView2 view : mViews) {
            view.updateInfo(firstName, lastName, companyName, email, phone);
        }

        mViewCommands.afterApply(updateInfoCommand);
    }

    /**
     * Package-private constructors mean only code in this package creates these commands.
     */
    public class ShowErrorCommand extends ViewCommand<RegistrationView2> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            // The first super argument is the command tag and the second the queue strategy class.
            super("showError", AddToEndStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.showError(exception);
        }
    }

    public class HideProgressCommand extends ViewCommand<RegistrationView2> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<RegistrationView2> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.showProgress();
        }
    }

    public class UpdateInfoCommand extends ViewCommand<RegistrationView2> {
        public final String firstName;
        public final String lastName;
        public final String companyName;
        public final String email;
        public final String phone;

        UpdateInfoCommand(String firstName, String lastName, String companyName, String email, String phone) {
            // The five values are copied into final fields, so a replay shows the snapshot taken
            // when the command was built.
            super("updateInfo", AddToEndSingleStrategy.class);
            this.firstName = firstName;
            this.lastName = lastName;
            this.companyName = companyName;
            this.email = email;
            this.phone = phone;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.updateInfo(firstName, lastName, companyName, email, phone);
        }
    }

    public class SetTimerVisibilityCommand extends ViewCommand<RegistrationView2> {
        public final boolean visibility;

        SetTimerVisibilityCommand(boolean visibility) {
            super("setTimerVisibility", AddToEndStrategy.class);
            this.visibility = visibility;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.setTimerVisibility(visibility);
        }
    }

    public class SetNextEnabledCommand extends ViewCommand<RegistrationView2> {
        public final boolean enabled;

        SetNextEnabledCommand(boolean enabled) {
            super("setNextEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.setNextEnabled(enabled);
        }
    }

    public class ShowModalErrorCommand extends ViewCommand<RegistrationView2> {
        public final BookingException error;
        public final String message;

        ShowModalErrorCommand(BookingException error, String message) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
            this.message = message;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.showModalError(error, message);
        }
    }

    public class RegisterSmsReceiverCommand extends ViewCommand<RegistrationView2> {
        RegisterSmsReceiverCommand() {
            super("registerSmsReceiver", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.registerSmsReceiver();
        }
    }

    public class OpenAccountActivationScreenCommand extends ViewCommand<RegistrationView2> {
        public final String identifier;

        OpenAccountActivationScreenCommand(String identifier) {
            super("openAccountActivationScreen", AddToEndSingleStrategy.class);
            this.identifier = identifier;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.openAccountActivationScreen(identifier);
        }
    }

    public class ReadDefaultPhoneCommand extends ViewCommand<RegistrationView2> {
        ReadDefaultPhoneCommand() {
            super("readDefaultPhone", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.readDefaultPhone();
        }
    }

    public class ReadDefaultEmailCommand extends ViewCommand<RegistrationView2> {
        ReadDefaultEmailCommand() {
            super("readDefaultEmail", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.readDefaultEmail();
        }
    }

    public class OpenSuggestCreditCardScreenCommand extends ViewCommand<RegistrationView2> {
        OpenSuggestCreditCardScreenCommand() {
            super("openSuggestCreditCardScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.openSuggestCreditCardScreen();
        }
    }

    public class HideBackArrowCommand extends ViewCommand<RegistrationView2> {
        HideBackArrowCommand() {
            super("hideBackArrow", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.hideBackArrow();
        }
    }

    /**
     * Only this command and NextPageCommand pass OneExecutionStateStrategy to super.
     */
    public class PreviousPageCommand extends ViewCommand<RegistrationView2> {
        PreviousPageCommand() {
            super("previousPage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.previousPage();
        }
    }

    public class SetLeftButtonVisibleCommand extends ViewCommand<RegistrationView2> {
        public final boolean visible;

        SetLeftButtonVisibleCommand(boolean visible) {
            super("setLeftButtonVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.setLeftButtonVisible(visible);
        }
    }

    public class HideErrorCommand extends ViewCommand<RegistrationView2> {
        HideErrorCommand() {
            super("hideError", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.hideError();
        }
    }

    public class OpenPickupScreenCommand extends ViewCommand<RegistrationView2> {
        OpenPickupScreenCommand() {
            super("openPickupScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.openPickupScreen();
        }
    }

    public class NextPageCommand extends ViewCommand<RegistrationView2> {
        NextPageCommand() {
            super("nextPage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RegistrationView2 mvpView) {
            mvpView.nextPage();
        }
    }
}
