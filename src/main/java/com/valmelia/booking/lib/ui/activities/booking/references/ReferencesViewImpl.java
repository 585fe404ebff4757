/*
 * Implements ReferencesView as a Moxy view state. Each view method records a command object and
 * forwards the call to each attached view, so the presenter can call the view even when none is
 * attached. Every command class here uses AddToEndStrategy, keeps its arguments in public final
 * fields, and has an apply method that repeats the call on one given view. Commands keep the
 * objects they were given, so a replayed command shows such an object as it is at replay time, not
 * as it was when it was recorded.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;

import java.util.List;
import java.util.Set;

/**
 * Each call wraps its arguments in a command and hands it to mViewCommands.beforeApply before forwarding to
 * attached views. mViewCommands.afterApply gets it only when at least one view was attached. Keep this
 * order in any new method.
 */
public class ReferencesViewImpl extends MvpViewState<ReferencesView> implements ReferencesView {

    /**
     * The tag passed to each ViewCommand differs from the method name; here setListVisible records
     * setReferencesListVisible.
     */
    @Override
    public void setListVisible(boolean visible) {
        SetReferencesListVisibleCommand command = new SetReferencesListVisibleCommand(visible);
        mViewCommands.beforeApply(command);

        // mViews is read once into a local, so the null and empty check and the loop see the same
        // set.
        Set<ReferencesView> currentViews = mViews;
        // With no attached view, nothing is forwarded and mViewCommands.afterApply is not called.
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.setListVisible(visible);
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void selectReference(Reference reference) {
        // The presenter passes its own reference object here and changes its value on later
        // clicks, so a queued command holds that live object.
        UpdateSelectedReferenceCommand command = new UpdateSelectedReferenceCommand(reference);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.selectReference(reference);
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setSearchText(String searchText) {
        // The search text can be null, for example after a click clears the selection; the command
        // stores null as given.
        ShowSelectedReferenceCommand command = new ShowSelectedReferenceCommand(searchText);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.setSearchText(searchText);
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void showContent() {
        // Recorded under the tag hideError even though it calls showContent.
        HideErrorCommand command = new HideErrorCommand();
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showContent();
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void showFailure(BookingException exception) {
        // showFailure and showError use separate commands with separate tags, showModalError and
        // showError, so each is queued on its own.
        ShowModalErrorCommand command = new ShowModalErrorCommand(exception);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showFailure(exception);
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void showReferences(List<Reference> references, Reference selected) {
        // The list and the selected reference are stored as given, not copied; a later change to
        // either is what a replay shows.
        ShowReferencesCommand command = new ShowReferencesCommand(references, selected);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showReferences(references, selected);
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void showMessage(String message) {
        // Carries a message string that the presenter has already formatted.
        ShowWarningCommand command = new ShowWarningCommand(message);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showMessage(message);
            }
            mViewCommands.afterApply(command);
        }

    }


    @Override
    public void hideProgress() {
        // Paired with showProgress; both are queued separately, so a replay applies them in the
        // order they were called.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.hideProgress();
            }
            mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setSearchVisible(boolean visible) {
        // The presenter calls this once from init with its must-be-in-list flag.
        ShowReferenceInputCommand command = new ShowReferenceInputCommand(visible);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.setSearchVisible(visible);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showError(BookingException exception) {
        // The presenter calls this from checkMandatory with a BookingException built from a code
        // only.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showError(exception);
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void showProgress() {
        // Sent before the fetch starts and followed by hideProgress in both outcomes of the fetch.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.showProgress();
            }
            mViewCommands.afterApply(command);
        }
    }

    @Override
    public void onReferenceChosen(Reference reference) {
        // Under AddToEndStrategy this command stays queued like the rest, so a view attached after
        // it was recorded also receives onReferenceChosen.
        OnReferenceSelectedCommand command = new OnReferenceSelectedCommand(reference);
        mViewCommands.beforeApply(command);

        Set<ReferencesView> currentViews = mViews;
        if (currentViews == null || currentViews.isEmpty()) {
        } else {
            for (ReferencesView view : currentViews) {
                view.onReferenceChosen(reference);
            }
            mViewCommands.afterApply(command);
        }

    }

    /**
     * Records the visible flag so a replay shows or hides the list the same way.
     */
    public class SetReferencesListVisibleCommand extends ViewCommand<ReferencesView> {
        public final boolean visible;

        SetReferencesListVisibleCommand(boolean visible) {
            super("setReferencesListVisible", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.setListVisible(visible);
        }
    }

    /**
     * Holds the reference object the presenter passed, so a replay selects whatever value that
     * object has then.
     */
    public class UpdateSelectedReferenceCommand extends ViewCommand<ReferencesView> {
        public final Reference reference;

        UpdateSelectedReferenceCommand(Reference reference) {
            super("updateSelectedReference", AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.selectReference(reference);
        }
    }

    /**
     * Holds the text, possibly null, that a replay writes into the search field.
     */
    public class ShowSelectedReferenceCommand extends ViewCommand<ReferencesView> {
        public final String text;

        ShowSelectedReferenceCommand(String text) {
            super("showSelectedReference", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.setSearchText(text);
        }
    }

    /**
     * Takes no arguments; a replay only calls showContent.
     */
    public class HideErrorCommand extends ViewCommand<ReferencesView> {
        HideErrorCommand() {
            super("hideError", AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showContent();
        }
    }

    /**
     * Holds the exception for a replay of showFailure.
     */
    public class ShowModalErrorCommand extends ViewCommand<ReferencesView> {
        public final BookingException error;

        ShowModalErrorCommand(BookingException error) {
            super("showModalError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showFailure(error);
        }
    }

    /**
     * Holds both the list and the selected reference for a replay of showReferences.
     */
    public class ShowReferencesCommand extends ViewCommand<ReferencesView> {
        public final List<Reference> references;
        public final Reference selected;

        ShowReferencesCommand(List<Reference> references, Reference selected) {
            super("showReferences", AddToEndStrategy.class);
            this.references = references;
            this.selected = selected;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showReferences(references, selected);
        }
    }

    /**
     * Holds the message for a replay of showMessage.
     */
    public class ShowWarningCommand extends ViewCommand<ReferencesView> {
        public final String warning;

        ShowWarningCommand(String warning) {
            super("showWarning", AddToEndStrategy.class);
            this.warning = warning;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showMessage(warning);
        }
    }


    /**
     * Takes no arguments; a replay only calls hideProgress.
     */
    public class HideProgressCommand extends ViewCommand<ReferencesView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Holds the flag for a replay of setSearchVisible.
     */
    public class ShowReferenceInputCommand extends ViewCommand<ReferencesView> {
        public final boolean visible;

        ShowReferenceInputCommand(boolean visible) {
            super("showReferenceInput", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.setSearchVisible(visible);
        }
    }


    /**
     * Holds the exception for a replay of showError.
     */
    public class ShowErrorCommand extends ViewCommand<ReferencesView> {
        public final BookingException error;

        ShowErrorCommand(BookingException error) {
            super("showError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showError(error);
        }
    }


    /**
     * Takes no arguments; a replay only calls showProgress.
     */
    public class ShowProgressCommand extends ViewCommand<ReferencesView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Holds the chosen reference for a replay of onReferenceChosen.
     */
    public class OnReferenceSelectedCommand extends ViewCommand<ReferencesView> {
        public final Reference reference;

        OnReferenceSelectedCommand(Reference reference) {
            super("onReferenceSelected", AddToEndStrategy.class);
            this.reference = reference;
        }

        @Override
        public void apply(ReferencesView mvpView) {
            mvpView.onReferenceChosen(reference);
        }
    }

}
