/*
 * Records every FavoriteEditorView call as a command object, queues it in mViewCommands by its
 * strategy, and forwards it to every attached view, so a view that attaches later catches up by
 * replaying the queue. Each interface method takes the same steps: build the command, let
 * beforeApply place it in the queue, return early when no view is attached, otherwise call each
 * view and then let afterApply settle the queue. Field, note, title and progress commands use
 * AddToEndSingleStrategy and stay queued. Navigation, dialog, result and error commands use
 * OneExecutionStateStrategy and run once.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.SpecialAddress;

/**
 * Keeps the FavoriteEditorView calls as commands and forwards each to the attached views.
 */
public class FavoriteViewState extends MvpViewState<FavoriteEditorView> implements FavoriteEditorView {

    @Override
    public void setName(String name) {
        SetNameCommand command = new SetNameCommand(name);
        // beforeApply runs before the attached check, so the command is queued even with no view.
        // Under AddToEndSingleStrategy an earlier SetNameCommand is removed first, so after
        // setName("Home") then setName("Work") only "Work" is replayed.
        mViewCommands.beforeApply(command);
        // Returning here skips afterApply and leaves the command queued; the queue delivers it
        // when the next view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.setName(name);
        }
        // afterApply runs only after every attached view got the call; for this strategy it leaves
        // the command queued, so a later attach still sees the latest name.
        mViewCommands.afterApply(command);
    }

    @Override
    public void setNameEnabled(boolean enabled) {
        // Only the newest enabled flag survives in the queue: false then true replays just true.
        SetNameEnabledCommand command = new SetNameEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.setNameEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showNote(String text) {
        // ShowNoteCommand and HideNoteCommand are different kinds, so each replaces only its own
        // earlier copy. showNote("a"), hideNote(), showNote("b") leaves hideNote then
        // showNote("b") queued, and replay ends with note "b" shown.
        ShowNoteCommand command = new ShowNoteCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showNote(text);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideNote() {
        // The queued position of this command against the last ShowNoteCommand decides whether a
        // re-attached view ends with the note hidden or shown.
        HideNoteCommand command = new HideNoteCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.hideNote();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String title) {
        // A re-attached view gets only the most recent title.
        ShowTitleCommand command = new ShowTitleCommand(title);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showTitle(title);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openMapSelection(LatLng latLng) {
        // OneExecutionStateStrategy: with a view attached, afterApply removes the command right
        // after it runs, so re-creating the screen does not reopen the map. With none attached, it
        // stays queued and opens the map once on the next attach.
        OpenMapSelectionCommand command = new OpenMapSelectionCommand(latLng);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.openMapSelection(latLng);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openSearch() {
        // Run-once like openMapSelection; two calls while detached are both queued, and both run
        // on the next attach.
        OpenSearchCommand command = new OpenSearchCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.openSearch();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // The save button state replays on attach, keeping only the last value.
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.setSaveEnabled(enabled);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void setNameFocus(boolean focusable) {
        // Replayed on attach, so a re-created view gets back the latest focus setting.
        SetNameFocusCommand command = new SetNameFocusCommand(focusable);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.setNameFocus(focusable);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // No show command of the same kind exists here, so once queued this stays and runs again
        // on every attach.
        HideLoadingCommand command = new HideLoadingCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.hideLoading();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void openInput(String text) {
        // The text is held in the command, so a delayed run still opens the input with the value
        // given at call time.
        OpenInputCommand command = new OpenInputCommand(text);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.openInput(text);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showCloseDialog() {
        // Run-once, so a rotation after the dialog appeared does not show it a second time from
        // the queue.
        ShowCloseDialogCommand command = new ShowCloseDialogCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showCloseDialog();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void cancel() {
        // Run-once; if it is called while detached, it fires on the next attach and is then
        // removed.
        CancelCommand command = new CancelCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.cancel();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void returnAddress(SpecialAddress selectedAddress) {
        // Run-once, and the command keeps the SpecialAddress reference as passed until it has been
        // delivered.
        ReturnAddressCommand command = new ReturnAddressCommand(selectedAddress);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.returnAddress(selectedAddress);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showExceptionDialog(BookingException exception) {
        // Run-once like the other dialog commands, so a re-attach does not repeat the dialog.
        ShowExceptionDialogCommand command = new ShowExceptionDialogCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showExceptionDialog(exception);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // ShowProgressCommand and HideProgressCommand are separate kinds, each keeping only its
        // newest copy. showProgress, hideProgress, showProgress leaves hideProgress then
        // showProgress queued, so replay ends with progress shown.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showError(BookingException exception) {
        // Unlike the progress commands, errors are run-once, so a re-attached view does not show
        // an old error again.
        ShowErrorCommand command = new ShowErrorCommand(exception);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (FavoriteEditorView view : mViews) {
            view.showError(exception);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each command keeps its call's arguments in final fields so the queue can replay the call on
     * any view later; the tag passed to super matches the method name.
     */
    public class SetNameCommand extends ViewCommand<FavoriteEditorView> {
        public final String name;

        SetNameCommand(String name) {
            super("setName", AddToEndSingleStrategy.class);
            this.name = name;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.setName(name);
        }
    }

    public class SetNameEnabledCommand extends ViewCommand<FavoriteEditorView> {
        public final boolean enabled;

        SetNameEnabledCommand(boolean enabled) {
            super("setNameEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.setNameEnabled(enabled);
        }
    }

    public class ShowNoteCommand extends ViewCommand<FavoriteEditorView> {
        public final String text;

        ShowNoteCommand(String text) {
            super("showNote", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showNote(text);
        }
    }

    public class HideNoteCommand extends ViewCommand<FavoriteEditorView> {

        HideNoteCommand() {
            super("hideNote", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.hideNote();
        }
    }

    public class ShowTitleCommand extends ViewCommand<FavoriteEditorView> {
        public final String title;

        ShowTitleCommand(String title) {
            super("showTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showTitle(title);
        }
    }

    public class OpenMapSelectionCommand extends ViewCommand<FavoriteEditorView> {
        public final LatLng latLng;

        OpenMapSelectionCommand(LatLng latLng) {
            super("openMapSelection", OneExecutionStateStrategy.class);
            this.latLng = latLng;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.openMapSelection(latLng);
        }
    }

    public class OpenSearchCommand extends ViewCommand<FavoriteEditorView> {

        OpenSearchCommand() {
            super("openSearch", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.openSearch();
        }
    }

    public class SetSaveEnabledCommand extends ViewCommand<FavoriteEditorView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.setSaveEnabled(enabled);
        }
    }

    public class SetNameFocusCommand extends ViewCommand<FavoriteEditorView> {
        public final boolean focusable;

        SetNameFocusCommand(boolean focusable) {
            super("setNameFocus", AddToEndSingleStrategy.class);
            this.focusable = focusable;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.setNameFocus(focusable);
        }
    }

    public class HideLoadingCommand extends ViewCommand<FavoriteEditorView> {

        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class OpenInputCommand extends ViewCommand<FavoriteEditorView> {
        public final String text;

        OpenInputCommand(String text) {
            super("openInput", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.openInput(text);
        }
    }

    public class ShowCloseDialogCommand extends ViewCommand<FavoriteEditorView> {

        ShowCloseDialogCommand() {
            super("showCloseDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showCloseDialog();
        }
    }

    public class CancelCommand extends ViewCommand<FavoriteEditorView> {

        CancelCommand() {
            super("cancel", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.cancel();
        }
    }

    public class ReturnAddressCommand extends ViewCommand<FavoriteEditorView> {
        public final SpecialAddress selectedAddress;

        ReturnAddressCommand(SpecialAddress selectedAddress) {
            super("returnAddress", OneExecutionStateStrategy.class);
            this.selectedAddress = selectedAddress;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.returnAddress(selectedAddress);
        }
    }

    public class ShowExceptionDialogCommand extends ViewCommand<FavoriteEditorView> {
        public final BookingException exception;

        ShowExceptionDialogCommand(BookingException exception) {
            super("showExceptionDialog", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showExceptionDialog(exception);
        }
    }

    public class ShowProgressCommand extends ViewCommand<FavoriteEditorView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideProgressCommand extends ViewCommand<FavoriteEditorView> {

        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<FavoriteEditorView> {
        public final BookingException exception;

        ShowErrorCommand(BookingException exception) {
            super("showError", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(FavoriteEditorView mvpView) {
            mvpView.showError(exception);
        }
    }
}
