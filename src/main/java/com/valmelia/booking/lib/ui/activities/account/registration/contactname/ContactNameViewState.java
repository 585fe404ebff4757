package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

/**
 * Same order as the other view states: hand the command to mViewCommands.b, return early when
 * mViews is null or empty, call each view, then hand the same instance to mViewCommands.a.
 */
public class ContactNameViewState extends MvpViewState<ContactNameView>
        implements ContactNameView {

    @Override
    public void onNameChecked(String name) {
        OnNameCheckedCommand onNameCheckedCommand = new OnNameCheckedCommand(name);
        // Runs before the view check, so the command reaches mViewCommands even with no view
        // attached.
        mViewCommands.b(onNameCheckedCommand);

        // Early return skips both the view calls and mViewCommands.a.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.onNameChecked(name);
        }

        mViewCommands.a(onNameCheckedCommand);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.b(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.a(hideProgressCommand);
    }

    @Override
    public void showError(BookingException e) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.b(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.showError(e);
        }

        mViewCommands.a(showErrorCommand);
    }

    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.b(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.showProgress();
        }

        mViewCommands.a(showProgressCommand);
    }

    public class OnNameCheckedCommand extends ViewCommand<ContactNameView> {
        public final String name;

        OnNameCheckedCommand(String name) {
            // Uses c_2 like showError, while both progress commands use b_2. This matches
            // ConfirmationCodeViewState.
            super("onNameChecked", d.a.a.l.d.c_2.class);
            this.name = name;
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.onNameChecked(name);
        }
    }

    public class HideProgressCommand extends ViewCommand<ContactNameView> {
        HideProgressCommand() {
            super("hideProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ContactNameView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", d.a.a.l.d.c_2.class);
            this.e = e;
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.showError(e);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ContactNameView> {
        ShowProgressCommand() {
            super("showProgress", d.a.a.l.d.b_2.class);
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.showProgress();
        }
    }
}
