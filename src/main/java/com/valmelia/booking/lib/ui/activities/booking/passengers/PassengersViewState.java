/*
 * complete wraps the count in a CompleteCommand queued with AddToEndStrategy, passes it to
 * mViewCommands.beforeApply, calls complete on each attached view, then calls afterApply.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

// Records each view command and forwards it to the attached views
public class PassengersViewState extends MvpViewState<PassengersView> implements PassengersView {

	@Override
    public void complete(int count) {
        CompleteCommand completeCommand = new CompleteCommand(count);
        mViewCommands.beforeApply(completeCommand);
        // With no view attached it returns after beforeApply, so the command stays recorded but
        // afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) return;
        for (PassengersView v : mViews) {
		    v.complete(count);
		}
        mViewCommands.afterApply(completeCommand);
    }	

	public class CompleteCommand extends ViewCommand<PassengersView> {
        public final int count;

        CompleteCommand(int count) {
            super("complete", AddToEndStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(PassengersView mvpView) {
            mvpView.complete(count);
        }
    }	
}
