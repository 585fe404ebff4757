/*
 * Every method follows the same order: wrap the argument in a command, pass it to
 * mViewCommands.beforeApply, call the same method on each attached view, then call afterApply.
 * When no view is attached, the method returns right after beforeApply, so the command is recorded
 * but neither applied nor passed to afterApply. Each command class carries its method name and
 * AddToEndStrategy, and its apply repeats the original call on a given view, which lets queued
 * commands reach views that attach later.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

// Records each view command and forwards it to the attached views
public class NotesViewState extends MvpViewState<NotesView> implements NotesView {

	@Override
    public void setText(String text) {
        SetTextCommand setTextCommand = new SetTextCommand(text);
        mViewCommands.beforeApply(setTextCommand);
        // No views attached: the command stays recorded by beforeApply, and afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) return;
        for (NotesView v : mViews) {
		    v.setText(text);
		}
        mViewCommands.afterApply(setTextCommand);
    }	

	@Override
    public void showAvailableSignCount(int count) {
        ShowAvailableSignCountCommand showAvailableSignCountCommand = new ShowAvailableSignCountCommand(count);
        mViewCommands.beforeApply(showAvailableSignCountCommand);
        if (mViews == null || mViews.isEmpty()) return;
        for (NotesView v : mViews) {
		    v.showAvailableSignCount(count);
		}
        mViewCommands.afterApply(showAvailableSignCountCommand);
    }	

	@Override
    public void complete(String notes) {
        CompleteCommand completeCommand = new CompleteCommand(notes);
        mViewCommands.beforeApply(completeCommand);
        if (mViews == null || mViews.isEmpty()) return;
        for (NotesView v : mViews) {
		    v.complete(notes);
		}
        mViewCommands.afterApply(completeCommand);
    }	

	@Override
    public void setSaveEnabled(boolean enabled) {
        SetSaveEnabledCommand setSaveEnabledCommand = new SetSaveEnabledCommand(enabled);
        mViewCommands.beforeApply(setSaveEnabledCommand);
        if (mViews == null || mViews.isEmpty()) return;
        for (NotesView v : mViews) {
		    v.setSaveEnabled(enabled);
		}
        mViewCommands.afterApply(setSaveEnabledCommand);
    }	

	/**
	 * Keeps the text so that apply can repeat setText on a view that attaches after the original
	 * call.
	 */
	public class SetTextCommand extends ViewCommand<NotesView> {
        public final String text;

        SetTextCommand(String text) {
            super("setText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.setText(text);
        }
    }	

	/**
	 * Keeps the remaining count, which may be negative, for a later replay of
	 * showAvailableSignCount.
	 */
	public class ShowAvailableSignCountCommand extends ViewCommand<NotesView> {
        public final int count;

        ShowAvailableSignCountCommand(int count) {
            super("showAvailableSignCount", AddToEndStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.showAvailableSignCount(count);
        }
    }	

	/**
	 * Uses AddToEndStrategy like the others, so complete is queued in call order behind any
	 * earlier commands.
	 */
	public class CompleteCommand extends ViewCommand<NotesView> {
        public final String notes;

        CompleteCommand(String notes) {
            super("complete", AddToEndStrategy.class);
            this.notes = notes;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.complete(notes);
        }
    }	

	/**
	 * Keeps the flag so that a view attaching later gets the latest save-button state in queue
	 * order.
	 */
	public class SetSaveEnabledCommand extends ViewCommand<NotesView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(NotesView mvpView) {
            mvpView.setSaveEnabled(enabled);
        }
    }	
}
