/*
 * Queues and forwards CountPickerView2 calls for Moxy. Each method queues its command through
 * beforeApply and returns if no view is attached; otherwise it calls every view and then
 * afterApply.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class CountPickerViewState extends MvpViewState<CountPickerView2> implements CountPickerView2 {
	@Override
	public void initializeCounter(int count, int minCount, int maxCount) {
		InitializeCounterCommand doneButtonEnabledCommand = new InitializeCounterCommand(count, minCount, maxCount);
		mViewCommands.beforeApply(doneButtonEnabledCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (CountPickerView2 view : mViews) {
			view.initializeCounter(count, minCount, maxCount);
		}

		mViewCommands.afterApply(doneButtonEnabledCommand);
	}


	@Override
	public void onComplete(BookingExtra extra) {
		// OnCompleteCommand uses AddToEndStrategy, so it stays queued after delivery. It is
		// replayed to any view that attaches later, which then receives onComplete again.
		OnCompleteCommand setAlias = new OnCompleteCommand(extra);
		mViewCommands.beforeApply(setAlias);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (CountPickerView2 view : mViews) {
			view.onComplete(extra);
		}

		mViewCommands.afterApply(setAlias);
	}

	/**
	 * Carries the start, minimum and maximum counts. Each initializeCounter call adds another
	 * command to the queue, and the commands are replayed in order.
	 */
	public class InitializeCounterCommand extends ViewCommand<CountPickerView2> {
		public final int count;
		public final int minCount;
		public final int maxCount;

		InitializeCounterCommand(int count, int minCount, int maxCount) {
			super("initializeCounter", AddToEndStrategy.class);
			this.count = count;
			this.minCount = minCount;
			this.maxCount = maxCount;
		}

		@Override
		public void apply(CountPickerView2 mvpView) {
			mvpView.initializeCounter(count, minCount, maxCount);
		}
	}

	public class OnCompleteCommand extends ViewCommand<CountPickerView2> {
		public final BookingExtra extra;

		OnCompleteCommand(BookingExtra extra) {
			super("onComplete", AddToEndStrategy.class);
			this.extra = extra;
		}

		@Override
		public void apply(CountPickerView2 mvpView) {
			mvpView.onComplete(extra);
		}
	}
}
