/*
 * Stands between BookerEditorPresenter and the booker form fragment. Each view call becomes a
 * command, is queued through mViewCommands, runs on every attached view, and is replayed to a view
 * that attaches later. Field values, passport visibility, the country and the error flags use
 * AddToEndSingleStrategy, so only the newest of each is kept and a recreated form shows its latest
 * state. Focusing, error messages, opening the country selector and returning the passenger use
 * OneExecutionStateStrategy and are dropped after running once.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.model.Passenger;

/**
 * Keeps the BookerEditorView calls as commands and forwards each to the attached views.
 */
public class BookerEditorViewState extends MvpViewState<BookerEditorView> implements BookerEditorView {

    @Override
    public void setName(String fullName) {
        // Every method below follows the same order: build the command, queue it with beforeApply,
        // run it on each attached view, then call afterApply.
        SetNameCommand command = new SetNameCommand(fullName);
        mViewCommands.beforeApply(command);
        // With no view attached, the method returns before afterApply, so the command stays queued
        // until the next view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setName(fullName);
        }
        // afterApply lets the strategy drop one-execution commands once a view has run them.
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPhone(String phone) {
        SetPhoneCommand command = new SetPhoneCommand(phone);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setPhone(phone);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPassport(String passport) {
        SetPassportCommand command = new SetPassportCommand(passport);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setPassport(passport);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setEmail(String email) {
        SetEmailCommand command = new SetEmailCommand(email);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setEmail(email);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPassportVisible(boolean visible) {
        // A stored command, so a recreated form shows or hides the passport field the same way
        // again.
        SetPassportVisibleCommand command = new SetPassportVisibleCommand(visible);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setPassportVisible(visible);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showCountry(Country country) {
        // The latest country replaces an earlier one, so only the current choice is replayed.
        ShowCountryCommand command = new ShowCountryCommand(country);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.showCountry(country);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void focusPhone() {
        // One-execution, so moving focus happens once and is not repeated when the form is
        // recreated.
        FocusPhoneCommand command = new FocusPhoneCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.focusPhone();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setNameError(boolean show) {
        // Example: setNameError(true) followed by setNameError(false) leaves only the false
        // command, so a recreated form shows no name error.
        SetNameErrorCommand command = new SetNameErrorCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setNameError(show);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPhoneError(boolean show) {
        SetPhoneErrorCommand command = new SetPhoneErrorCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setPhoneError(show);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setPassportError(boolean show) {
        SetPassportErrorCommand command = new SetPassportErrorCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setPassportError(show);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setEmailError(boolean show) {
        SetEmailErrorCommand command = new SetEmailErrorCommand(show);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.setEmailError(show);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(String error) {
        // The message is not kept after it has been shown, so a recreated form does not show it
        // again.
        ShowErrorCommand command = new ShowErrorCommand(error);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.showError(error);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openCountrySelector(Country country) {
        // Runs once; a view attaching later does not reopen the selector after it has already
        // opened.
        OpenCountrySelectorCommand command = new OpenCountrySelectorCommand(country);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.openCountrySelector(country);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void returnPassenger(Passenger passenger) {
        // Queued until a view receives it and dropped afterwards, so the passenger is delivered
        // exactly once.
        ReturnPassengerCommand command = new ReturnPassengerCommand(passenger);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (BookerEditorView view : mViews) {
            view.returnPassenger(passenger);
        }
        mViewCommands.afterApply(command);
    }

    public class SetNameCommand extends ViewCommand<BookerEditorView> {
        public final String fullName;

        SetNameCommand(String fullName) {
            // Each setter command keeps the value given to it, and only the newest one per field
            // is replayed.
            super("setName", AddToEndSingleStrategy.class);
            this.fullName = fullName;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setName(fullName);
        }
    }

    public class SetPhoneCommand extends ViewCommand<BookerEditorView> {
        public final String phone;

        SetPhoneCommand(String phone) {
            super("setPhone", AddToEndSingleStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setPhone(phone);
        }
    }

    public class SetPassportCommand extends ViewCommand<BookerEditorView> {
        public final String passport;

        SetPassportCommand(String passport) {
            super("setPassport", AddToEndSingleStrategy.class);
            this.passport = passport;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setPassport(passport);
        }
    }

    public class SetEmailCommand extends ViewCommand<BookerEditorView> {
        public final String email;

        SetEmailCommand(String email) {
            super("setEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setEmail(email);
        }
    }

    public class SetPassportVisibleCommand extends ViewCommand<BookerEditorView> {
        public final boolean visible;

        SetPassportVisibleCommand(boolean visible) {
            // The tag names the method, and the strategy class decides whether the command stays
            // in the queue.
            super("setPassportVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setPassportVisible(visible);
        }
    }

    public class ShowCountryCommand extends ViewCommand<BookerEditorView> {
        public final Country country;

        ShowCountryCommand(Country country) {
            super("showCountry", AddToEndSingleStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.showCountry(country);
        }
    }

    public class FocusPhoneCommand extends ViewCommand<BookerEditorView> {

        FocusPhoneCommand() {
            // Carries no data; the call itself is the whole action.
            super("focusPhone", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.focusPhone();
        }
    }

    public class SetNameErrorCommand extends ViewCommand<BookerEditorView> {
        public final boolean show;

        SetNameErrorCommand(boolean show) {
            super("setNameError", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setNameError(show);
        }
    }

    public class SetPhoneErrorCommand extends ViewCommand<BookerEditorView> {
        public final boolean show;

        SetPhoneErrorCommand(boolean show) {
            // Phone, passport and email errors each have their own class, so clearing one never
            // removes another field's queued error.
            super("setPhoneError", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setPhoneError(show);
        }
    }

    public class SetPassportErrorCommand extends ViewCommand<BookerEditorView> {
        public final boolean show;

        SetPassportErrorCommand(boolean show) {
            super("setPassportError", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setPassportError(show);
        }
    }

    public class SetEmailErrorCommand extends ViewCommand<BookerEditorView> {
        public final boolean show;

        SetEmailErrorCommand(boolean show) {
            super("setEmailError", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.setEmailError(show);
        }
    }

    public class ShowErrorCommand extends ViewCommand<BookerEditorView> {
        public final String error;

        ShowErrorCommand(String error) {
            // Holds the text until some view shows it.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.showError(error);
        }
    }

    public class OpenCountrySelectorCommand extends ViewCommand<BookerEditorView> {
        public final Country country;

        OpenCountrySelectorCommand(Country country) {
            // Keeps the country so that the selector can open on the current choice.
            super("openCountrySelector", OneExecutionStateStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.openCountrySelector(country);
        }
    }

    public class ReturnPassengerCommand extends ViewCommand<BookerEditorView> {
        public final Passenger passenger;

        ReturnPassengerCommand(Passenger passenger) {
            // Holds the finished passenger until a view receives it.
            super("returnPassenger", OneExecutionStateStrategy.class);
            this.passenger = passenger;
        }

        @Override
        public void apply(BookerEditorView mvpView) {
            mvpView.returnPassenger(passenger);
        }
    }
}
