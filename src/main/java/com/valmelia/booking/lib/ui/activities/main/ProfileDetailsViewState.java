/*
 * Moxy view state for the profile details screen. Each ProfileDetailsView call is wrapped in a
 * command object, passed to mViewCommands, and forwarded to every attached view. Each of the six
 * command classes holds one argument and repeats the call through apply, which Moxy uses to
 * restore a view that attaches later. Every command is registered with AddToEndStrategy, so calls
 * are queued in the order made and replayed in that order. The string each command gives to super
 * matches the name of the view method it calls.
 */
package com.valmelia.booking.lib.ui.activities.main;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class ProfileDetailsViewState extends MvpViewState<ProfileDetailsView> implements
        ProfileDetailsView {
    @Override
    public void setBackgroundColor(final int backgroundColor) {
        // Every method below follows the same order: build the command, call mViewCommands.beforeApply,
        // return early if no view is attached, otherwise call each view and then mViewCommands.afterApply.
        // Keep that order when adding methods.
        SetBackgroundColorCommand command = new SetBackgroundColorCommand(backgroundColor);
        mViewCommands.beforeApply(command);

        // With no attached view, mViewCommands.afterApply is skipped, but the command has already gone
        // through mViewCommands.beforeApply.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Each attached view receives the same int, and the command keeps its own copy for views
        // that attach later.
        for (ProfileDetailsView view : mViews) {
            view.setBackgroundColor(backgroundColor);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showAccountName(final String accountName) {
        ShowAccountNameCommand command = new ShowAccountNameCommand(accountName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // A null accountName is passed to every view unchanged, because no method in this class
        // checks its arguments.
        for (ProfileDetailsView view : mViews) {
            view.showAccountName(accountName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showEmail(final String email) {
        ShowEmailCommand command = new ShowEmailCommand(email);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileDetailsView view : mViews) {
            view.showEmail(email);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showFirstName(final String firstName) {
        ShowFirstNameCommand command = new ShowFirstNameCommand(firstName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileDetailsView view : mViews) {
            view.showFirstName(firstName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showLastName(final String lastName) {
        ShowLastNameCommand command = new ShowLastNameCommand(lastName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileDetailsView view : mViews) {
            view.showLastName(lastName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showPhone(final String phone) {
        ShowPhoneCommand command = new ShowPhoneCommand(phone);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ProfileDetailsView view : mViews) {
            view.showPhone(phone);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Stores the color so that apply can repeat setBackgroundColor on a view that attaches after
     * the original call.
     */
    public class SetBackgroundColorCommand extends ViewCommand<ProfileDetailsView> {
        public final int backgroundColor;

        SetBackgroundColorCommand(int backgroundColor) {
            // The first argument is the command tag, here the view method name. AddToEndStrategy
            // appends the command to the queue and does not drop an earlier command with the same
            // tag.
            super("setBackgroundColor", AddToEndStrategy.class);
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Holds the account name for replay. Like the other commands, its field is public and final
     * and is set once in the constructor.
     */
    public class ShowAccountNameCommand extends ViewCommand<ProfileDetailsView> {
        public final String accountName;

        ShowAccountNameCommand(String accountName) {
            super("showAccountName", AddToEndStrategy.class);
            this.accountName = accountName;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.showAccountName(accountName);
        }
    }

    /**
     * Holds the email for replay. Under AddToEndStrategy, each showEmail call adds its own
     * command, so a late view sees every value in order and ends on the last one.
     */
    public class ShowEmailCommand extends ViewCommand<ProfileDetailsView> {
        public final String email;

        ShowEmailCommand(String email) {
            super("showEmail", AddToEndStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.showEmail(email);
        }
    }

    /**
     * Holds the first name, and its tag showFirstName matches the view method that apply calls.
     */
    public class ShowFirstNameCommand extends ViewCommand<ProfileDetailsView> {
        public final String firstName;

        ShowFirstNameCommand(String firstName) {
            super("showFirstName", AddToEndStrategy.class);
            this.firstName = firstName;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.showFirstName(firstName);
        }
    }

    /**
     * Holds the last name, which is replayed through showLastName.
     */
    public class ShowLastNameCommand extends ViewCommand<ProfileDetailsView> {
        public final String lastName;

        ShowLastNameCommand(String lastName) {
            super("showLastName", AddToEndStrategy.class);
            this.lastName = lastName;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.showLastName(lastName);
        }
    }

    /**
     * Holds the phone text, which is replayed through showPhone exactly as it was first passed in.
     */
    public class ShowPhoneCommand extends ViewCommand<ProfileDetailsView> {
        public final String phone;

        ShowPhoneCommand(String phone) {
            super("showPhone", AddToEndStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ProfileDetailsView mvpView) {
            mvpView.showPhone(phone);
        }
    }
}
