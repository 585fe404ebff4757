/*
 * Records each ExtrasView call as a Moxy command and forwards it to every attached view, so the
 * presenter can call the view while none is attached. Each method builds a command, lets
 * mViewCommands apply that command's strategy to the queue, and returns early when no view is
 * attached. Otherwise it calls each view and then signals afterApply. With AddToEndStrategy the
 * command stays queued and is replayed when a view attaches later; SkipStrategy leaves nothing
 * queued.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import com.valmelia.booking.lib.model.BookingExtra;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

public class ExtrasViewState extends MvpViewState<ExtrasView> implements ExtrasView {
	@Override
	public void showData(List<BookingExtra> extras, List<BookingExtra> selectedExtras) {
		ShowDataCommand showDataCommand = new ShowDataCommand(extras, selectedExtras);
		// beforeApply runs before the view check, so the command is queued even with no view
		// attached, and that is how a view attaching later still receives showData.
		mViewCommands.beforeApply(showDataCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (ExtrasView view : mViews) {
			view.showData(extras, selectedExtras);
		}

		mViewCommands.afterApply(showDataCommand);
	}

	@Override
	public void openChooserCountDialog(BookingExtra extra) {
		OpenChooserCountDialogCommand openChooserCountDialogCommand = new OpenChooserCountDialogCommand(extra);
		// SkipStrategy keeps nothing in the queue, so a dialog request made while no view is
		// attached is lost, and a re-attached view does not reopen the dialog.
		mViewCommands.beforeApply(openChooserCountDialogCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (ExtrasView view : mViews) {
			view.openChooserCountDialog(extra);
		}

		mViewCommands.afterApply(openChooserCountDialogCommand);
	}

	@Override
	public void complete(List<BookingExtra> selectedExtras) {
		CompleteCommand completeCommand = new CompleteCommand(selectedExtras);
		mViewCommands.beforeApply(completeCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (ExtrasView view : mViews) {
			view.complete(selectedExtras);
		}

		mViewCommands.afterApply(completeCommand);
	}

	@Override
	public void update(BookingExtra extra, boolean selected) {
		UpdateCommand updateCommand = new UpdateCommand(extra, selected);
		mViewCommands.beforeApply(updateCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (ExtrasView view : mViews) {
			view.update(extra, selected);
		}

		mViewCommands.afterApply(updateCommand);
	}


	/**
	 * Replays one update(extra, selected) call. Being AddToEnd, successive updates pile up and are
	 * replayed in call order, e.g. selecting and then deselecting the same extra replays both
	 * calls.
	 */
	public class UpdateCommand extends ViewCommand<ExtrasView> {
		public final BookingExtra extra;
		public final boolean selected;

		UpdateCommand(BookingExtra extra, boolean selected) {
			super("update", AddToEndStrategy.class);
			this.extra = extra;
			this.selected = selected;
		}

		@Override
		public void apply(ExtrasView mvpView) {
			mvpView.update(extra, selected);
		}
	}

	public class OpenChooserCountDialogCommand extends ViewCommand<ExtrasView> {
		public final BookingExtra extra;

		OpenChooserCountDialogCommand(BookingExtra extra) {
			super("openChooserCountDialog", SkipStrategy.class);
			this.extra = extra;
		}

		@Override
		public void apply(ExtrasView mvpView) {
			mvpView.openChooserCountDialog(extra);
		}
	}

	public class ShowDataCommand extends ViewCommand<ExtrasView> {
		public final List<BookingExtra> extras;
		public final List<BookingExtra> selectedExtras;

		ShowDataCommand(List<BookingExtra> extras, List<BookingExtra> selectedExtras) {
			super("showData", AddToEndStrategy.class);
			this.extras = extras;
			this.selectedExtras = selectedExtras;
		}

		@Override
		public void apply(ExtrasView mvpView) {
			mvpView.showData(extras, selectedExtras);
		}
	}

	/**
	 * Holds the selected extras passed to complete(). It stays in the queue after delivery, so a
	 * view attaching later also receives complete.
	 */
	public class CompleteCommand extends ViewCommand<ExtrasView> {
		public final List<BookingExtra> extras;

		CompleteCommand(List<BookingExtra> extras) {
			super("complete", AddToEndStrategy.class);
			this.extras = extras;
		}

		@Override
		public void apply(ExtrasView mvpView) {
			mvpView.complete(extras);
		}
	}
}
