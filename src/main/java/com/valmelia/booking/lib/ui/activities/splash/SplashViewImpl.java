package com.valmelia.booking.lib.ui.activities.splash;

/**
 * Each SplashView call is wrapped in a command object and passed to every view in mViews. The
 * nested command classes repeat the same call later through apply.
 */
public class SplashViewImpl extends d.a.a.l.a<SplashView> implements SplashView {
	@Override
	public void openProfileScreen(boolean finisMe, String reason) {
		OpenProfileScreenCommand command = new OpenProfileScreenCommand(finisMe, reason);
		// The command goes to mViewCommands.b before the empty check, so it is passed there even
		// when no view is attached and the method returns early.
		mViewCommands.b(command);

		// With no views attached, nothing is delivered now and mViewCommands.a is skipped for this
		// command.
		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openProfileScreen(finisMe, reason);
		}

		// Reached only after every attached view has received the call.
		mViewCommands.a(command);
	}

	@Override
	public void openAccountChooser() {
		OpenAccountChooserCommand command = new OpenAccountChooserCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openAccountChooser();
		}

		mViewCommands.a(command);
	}

	@Override
	public void showButtons() {
		ShowButtonsCommand command = new ShowButtonsCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.showButtons();
		}

		mViewCommands.a(command);
	}

	@Override
	public void showFinishDialog() {
		ShowFinishDialogCommand command = new ShowFinishDialogCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.showFinishDialog();
		}

		mViewCommands.a(command);
	}

	@Override
	public void openBookingRatingScreen(Long bookId, boolean waitPayment) {
		// bookId is a boxed Long, so null is passed to the views and stored in the command
		// unchanged.
		OpenBookingRatingScreenCommand command = new OpenBookingRatingScreenCommand(bookId, waitPayment);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openBookingRatingScreen(bookId, waitPayment);
		}

		mViewCommands.a(command);
	}

	@Override
	public void openHomeActivity() {
		OpenHomeActivityCommand command = new OpenHomeActivityCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openHomeActivity();
		}

		mViewCommands.a(command);
	}

	@Override
	public void openConfigActivity() {
		OpenConfigActivityCommand command = new OpenConfigActivityCommand();
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openConfigActivity();
		}

		mViewCommands.a(command);
	}

	@Override
	public void openLoginActivity(boolean facebook) {
		OpenLoginActivityCommand command = new OpenLoginActivityCommand(facebook);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openLoginActivity(facebook);
		}

		mViewCommands.a(command);
	}

	@Override
	public void openBookingDetailsScreen(Long bookId, boolean waitPayment) {
		OpenBookingDetailsScreenCommand command = new OpenBookingDetailsScreenCommand(bookId, waitPayment);
		mViewCommands.b(command);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (SplashView view : mViews) {
			view.openBookingDetailsScreen(bookId, waitPayment);
		}

		mViewCommands.a(command);
	}

	/**
	 * Every command class passes the same d.a.a.l.d.b_2 class to the base constructor. The string
	 * is the name of the SplashView method that apply calls.
	 */
	public class ShowFinishDialogCommand extends d.a.a.l.b_2<SplashView> {
		ShowFinishDialogCommand() {
			super("showFinishDialog", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(SplashView view) {
			view.showFinishDialog();
		}
	}

	public class OpenProfileScreenCommand extends d.a.a.l.b_2<SplashView> {
		public final boolean finisMe;
		public final String reason;

		/**
		 * The arguments are kept in final fields so apply repeats the call with the values first
		 * given, including a null reason.
		 */
		OpenProfileScreenCommand(boolean finisMe, String reason) {
			super("openProfileScreen", d.a.a.l.d.b_2.class);
			this.finisMe = finisMe;
			this.reason = reason;
		}

		@Override
		public void apply(SplashView view) {
			view.openProfileScreen(finisMe, reason);
		}
	}

	public class OpenBookingDetailsScreenCommand extends d.a.a.l.b_2<SplashView> {
		public final Long bookId;
		public final boolean waitPayment;

		OpenBookingDetailsScreenCommand(Long bookId, boolean waitPayment) {
			super("openBookingDetailsScreen", d.a.a.l.d.b_2.class);
			this.bookId = bookId;
			this.waitPayment = waitPayment;
		}

		@Override
		public void apply(SplashView view) {
			view.openBookingDetailsScreen(bookId, waitPayment);
		}
	}

	public class OpenBookingRatingScreenCommand extends d.a.a.l.b_2<SplashView> {
		public final Long bookId;
		public final boolean waitPayment;

		OpenBookingRatingScreenCommand(Long bookId, boolean waitPayment) {
			super("openBookingRatingScreen", d.a.a.l.d.b_2.class);
			this.bookId = bookId;
			this.waitPayment = waitPayment;
		}

		@Override
		public void apply(SplashView view) {
			view.openBookingRatingScreen(bookId, waitPayment);
		}
	}

	public class OpenConfigActivityCommand extends d.a.a.l.b_2<SplashView> {
		OpenConfigActivityCommand() {
			super("openConfigActivity", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openConfigActivity();
		}
	}


	public class OpenAccountChooserCommand extends d.a.a.l.b_2<SplashView> {
		OpenAccountChooserCommand() {
			super("openAccountChooser", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openAccountChooser();
		}
	}

	public class OpenHomeActivityCommand extends d.a.a.l.b_2<SplashView> {
		OpenHomeActivityCommand() {
			super("openHomeActivity", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(SplashView view) {
			view.openHomeActivity();
		}
	}


	public class OpenLoginActivityCommand extends d.a.a.l.b_2<SplashView> {
		public final boolean facebook;

		OpenLoginActivityCommand(boolean facebook) {
			super("openLoginActivity", d.a.a.l.d.b_2.class);
			this.facebook = facebook;
		}

		@Override
		public void apply(SplashView view) {
			view.openLoginActivity(facebook);
		}
	}

	public class ShowButtonsCommand extends d.a.a.l.b_2<SplashView> {
		ShowButtonsCommand() {
			super("showButtons", d.a.a.l.d.b_2.class);
		}

		@Override
		public void apply(SplashView view) {
			view.showButtons();
		}
	}

}
