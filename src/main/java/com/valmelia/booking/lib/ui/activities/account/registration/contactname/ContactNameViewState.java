/*
 * Records contact-name screen calls as commands and forwards them to the attached views.
 * onNameChecked and showError are the two methods ContactNameView declares. hideProgress and
 * showProgress come through BaseView. Each command stores its call's arguments and repeats the
 * call in apply, which lets mViewCommands replay it.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.BookingException;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Same order as the other view states: hand the command to mViewCommands.beforeApply, return early when
 * mViews is null or empty, call each view, then hand the same instance to mViewCommands.afterApply.
 */
public class ContactNameViewState extends MvpViewState<ContactNameView>
        implements ContactNameView {

    @Override
    public void onNameChecked(String name) {
        // The command keeps the name exactly as ContactNamePresenter passed it, untrimmed.
        OnNameCheckedCommand onNameCheckedCommand = new OnNameCheckedCommand(name);
        mViewCommands.beforeApply(onNameCheckedCommand);

        // Early return skips both the view calls and mViewCommands.afterApply.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.onNameChecked(name);
        }

        mViewCommands.afterApply(onNameCheckedCommand);
    }

    @Override
    public void hideProgress() {
        // Both progress commands use AddToEndStrategy. For the calls show then hide, both are kept
        // and replayed in order, leaving progress hidden.
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(BookingException e) {
        // ContactNamePresenter.saveName calls showError on its view state with a
        // ValidationException when the name is null or "".
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(e);
        mViewCommands.beforeApply(showErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ContactNameView view : mViews) {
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

        for (ContactNameView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }

    /**
     * apply hands the stored name to onNameChecked on the given view.
     */
    public class OnNameCheckedCommand extends ViewCommand<ContactNameView> {
        public final String name;

        OnNameCheckedCommand(String name) {
            // Uses OneExecutionStateStrategy like showError, while both progress commands use
            // AddToEndStrategy. This matches
            // ConfirmationCodeViewState.
            super("onNameChecked", OneExecutionStateStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.onNameChecked(name);
        }
    }

    public class HideProgressCommand extends ViewCommand<ContactNameView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * The stored exception is passed unchanged to each view on apply.
     */
    public class ShowErrorCommand extends ViewCommand<ContactNameView> {
        public final BookingException e;

        ShowErrorCommand(BookingException e) {
            super("showError", OneExecutionStateStrategy.class);
            this.e = e;
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.showError(e);
        }
    }

    /**
     * Takes no arguments, so every instance is alike, but each showProgress call still adds its
     * own command under AddToEndStrategy.
     */
    public class ShowProgressCommand extends ViewCommand<ContactNameView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ContactNameView mvpView) {
            mvpView.showProgress();
        }
    }
}
