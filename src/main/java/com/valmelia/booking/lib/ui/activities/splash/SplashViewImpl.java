/*
 * Records every SplashView call as a command and forwards it to each attached view. Each public
 * method wraps its arguments in the matching inner command and gives that command to
 * mViewCommands.beforeApply. Then, if mViews holds at least one view, it calls the same method on
 * each view and ends with mViewCommands.afterApply. The command classes keep the arguments in
 * final fields, and their apply repeats the call on the view passed in, so a stored command can be
 * replayed to a view later. A new SplashView method needs both a forwarding method here and a
 * command class whose apply and method-name string match it.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

public class SplashViewImpl extends MvpViewState<SplashView> implements SplashView {
	@Override
	public void openProfileScreen(boolean finisMe, String reason) {
		OpenProfileScreenCommand command = new OpenProfileScreenCommand(finisMe, reason);
		// The command goes to mViewCommands.beforeApply before the empty check, so it is passed there even
		// when no view is attached and the method returns early.
		mViewCommands.beforeApply(command);

		// With no views attached, nothing is delivered now and mViewCommands.afterApply is skipped for this
		// command.
		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		// Every view in mViews gets the same arguments, in the set's iteration order; if one view
		// throws, later views and afterApply are skipped.
		for (SplashView view : mViews) {
			view.openProfileScreen(finisMe, reason);
		}

		// This line runs only when at least one view was attached and none threw, so beforeApply
		// runs on every call but afterApply only on some.
		mViewCommands.afterApply(command);
	}

	@Override
	public void openAccountChooser() {
		OpenAccountChooserCommand command = new OpenAccountChooserCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openAccountChooser();
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void showButtons() {
		ShowButtonsCommand command = new ShowButtonsCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.showButtons();
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void showFinishDialog() {
		ShowFinishDialogCommand command = new ShowFinishDialogCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.showFinishDialog();
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void openBookingRatingScreen(Long bookId, boolean waitPayment) {
		// bookId is a Long and is neither checked nor unboxed here, so a null goes unchanged into
		// the command and to every view.
		OpenBookingRatingScreenCommand command = new OpenBookingRatingScreenCommand(bookId, waitPayment);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openBookingRatingScreen(bookId, waitPayment);
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void openHomeActivity() {
		OpenHomeActivityCommand command = new OpenHomeActivityCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openHomeActivity();
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void openConfigActivity() {
		OpenConfigActivityCommand command = new OpenConfigActivityCommand();
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openConfigActivity();
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void openLoginActivity(boolean facebook) {
		// The parameter named facebook is the interface's ignoreSaved flag; it is passed through
		// unchanged and stored in the command's facebook field.
		OpenLoginActivityCommand command = new OpenLoginActivityCommand(facebook);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openLoginActivity(facebook);
		}

		mViewCommands.afterApply(command);
	}

	@Override
	public void openBookingDetailsScreen(Long bookId, boolean waitPayment) {
		// This has the same shape as openBookingRatingScreen; only the command class and the view
		// method called differ, so swapping the two would open the other screen.
		OpenBookingDetailsScreenCommand command = new OpenBookingDetailsScreenCommand(bookId, waitPayment);
		mViewCommands.beforeApply(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openBookingDetailsScreen(bookId, waitPayment);
		}

		mViewCommands.afterApply(command);
	}

	/**
	 * Every command class passes the same AddToEndStrategy class to the base constructor. The string
	 * is the name of the SplashView method that apply calls.
	 */
	public class ShowFinishDialogCommand extends ViewCommand<SplashView> {
		ShowFinishDialogCommand() {
			super("showFinishDialog", AddToEndStrategy.class);
		}

		@Override
		public void apply(SplashView view) {
			view.showFinishDialog();
		}
	}

	/**
	 * These are inner, non-static classes, so each command keeps a reference to the SplashViewImpl
	 * that made it for as long as the command is stored.
	 */
	public class OpenProfileScreenCommand extends ViewCommand<SplashView> {
		public final boolean finisMe;
		public final String reason;

		/**
		 * The constructors are package-private, so commands are built by the forwarding methods of
		 * this class or by code in this package.
		 */
		OpenProfileScreenCommand(boolean finisMe, String reason) {
			super("openProfileScreen", AddToEndStrategy.class);
			this.finisMe = finisMe;
			this.reason = reason;
		}

		@Override
		public void apply(SplashView view) {
			// apply uses the stored fields, not new input, so a replay gives the view the same
			// finisMe and reason as the first delivery.
			view.openProfileScreen(finisMe, reason);
		}
	}

	/**
	 * This class has the same fields as OpenBookingRatingScreenCommand, but its method-name string
	 * and apply both target openBookingDetailsScreen; the two must stay in step.
	 */
	public class OpenBookingDetailsScreenCommand extends ViewCommand<SplashView> {
		public final Long bookId;
		public final boolean waitPayment;

		OpenBookingDetailsScreenCommand(Long bookId, boolean waitPayment) {
			super("openBookingDetailsScreen", AddToEndStrategy.class);
			this.bookId = bookId;
			this.waitPayment = waitPayment;
		}

		@Override
		public void apply(SplashView view) {
			view.openBookingDetailsScreen(bookId, waitPayment);
		}
	}

	public class OpenBookingRatingScreenCommand extends ViewCommand<SplashView> {
		public final Long bookId;
		public final boolean waitPayment;

		OpenBookingRatingScreenCommand(Long bookId, boolean waitPayment) {
			super("openBookingRatingScreen", AddToEndStrategy.class);
			this.bookId = bookId;
			this.waitPayment = waitPayment;
		}

		@Override
		public void apply(SplashView view) {
			view.openBookingRatingScreen(bookId, waitPayment);
		}
	}

	public class OpenConfigActivityCommand extends ViewCommand<SplashView> {
		OpenConfigActivityCommand() {
			super("openConfigActivity", AddToEndStrategy.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openConfigActivity();
		}
	}


	public class OpenAccountChooserCommand extends ViewCommand<SplashView> {
		OpenAccountChooserCommand() {
			super("openAccountChooser", AddToEndStrategy.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openAccountChooser();
		}
	}

	public class OpenHomeActivityCommand extends ViewCommand<SplashView> {
		OpenHomeActivityCommand() {
			super("openHomeActivity", AddToEndStrategy.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openHomeActivity();
		}
	}


	/**
	 * The boolean is stored under the name facebook and handed back to openLoginActivity as its
	 * only argument.
	 */
	public class OpenLoginActivityCommand extends ViewCommand<SplashView> {
		public final boolean facebook;

		OpenLoginActivityCommand(boolean facebook) {
			super("openLoginActivity", AddToEndStrategy.class);
			this.facebook = facebook;
		}

		@Override
		public void apply(SplashView view) {
			view.openLoginActivity(facebook);
		}
	}

	/**
	 * Like the other commands without arguments, it carries no state, so every queued instance
	 * replays the same call.
	 */
	public class ShowButtonsCommand extends ViewCommand<SplashView> {
		ShowButtonsCommand() {
			super("showButtons", AddToEndStrategy.class);
		}

		@Override
		public void apply(SplashView view) {
			view.showButtons();
		}
	}

}
