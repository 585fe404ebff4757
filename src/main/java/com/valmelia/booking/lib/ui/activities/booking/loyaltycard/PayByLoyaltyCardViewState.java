/*
 * Queues and forwards PaymentAmountView calls for Moxy on the pay-by-loyalty-card screen. The
 * calls cover clearing and showing the amount, showing balance and card, setting the amount,
 * enabling submit, and showing errors. Each method queues its command via beforeApply before the
 * view check, so a call made while no view is attached still reaches the next view. Otherwise
 * every attached view gets the call, followed by afterApply. Every command uses AddToEndStrategy
 * and is kept, so a reattached view replays the full sequence in order.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.LoyaltyCard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class PayByLoyaltyCardViewState extends MvpViewState<PaymentAmountView> implements PaymentAmountView {

	@Override
	public void showEmptyAmount() {
		// showEmptyAmount is queued as ClearAmountCommand under the tag "clearAmount".
		ClearAmountCommand clearAmountCommand = new ClearAmountCommand();
		mViewCommands.beforeApply(clearAmountCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.showEmptyAmount();
		}

		mViewCommands.afterApply(clearAmountCommand);
	}

	@Override
	public void showBalance(String balance) {
		ShowBalanceCommand showBalanceCommand = new ShowBalanceCommand(balance);
		// showBalance and showAmount take ready-made strings and keep every call. Three showAmount
		// calls with "1", "12" and "125" queue three commands, replayed in that order.
		mViewCommands.beforeApply(showBalanceCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.showBalance(balance);
		}

		mViewCommands.afterApply(showBalanceCommand);
	}

	@Override
	public void showAmount(String amount) {
		ShowAmountCommand showAmountCommand = new ShowAmountCommand(amount);
		mViewCommands.beforeApply(showAmountCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.showAmount(amount);
		}

		mViewCommands.afterApply(showAmountCommand);
	}

	@Override
	public void showCard(LoyaltyCard loyaltyCard) {
		// showCard is queued under the tag "openInfoScreen".
		OpenInfoScreenCommand openInfoScreenCommand = new OpenInfoScreenCommand(loyaltyCard);
		mViewCommands.beforeApply(openInfoScreenCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.showCard(loyaltyCard);
		}

		mViewCommands.afterApply(openInfoScreenCommand);
	}


	@Override
	public void setAmount(double amount) {
		// setAmount is queued as ReturnResultCommand under the tag "returnResult". The double
		// passes through as is, unlike the string given to showAmount.
		ReturnResultCommand setAmountCommand = new ReturnResultCommand(amount);
		mViewCommands.beforeApply(setAmountCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.setAmount(amount);
		}

		mViewCommands.afterApply(setAmountCommand);
	}

	@Override
	public void setSubmitEnabled(boolean enabled) {
		// setSubmitEnabled is queued under the tag "setDoneEnabled".
		SetDoneEnabledCommand setDoneEnabledCommand = new SetDoneEnabledCommand(enabled);
		mViewCommands.beforeApply(setDoneEnabledCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.setSubmitEnabled(enabled);
		}

		mViewCommands.afterApply(setDoneEnabledCommand);
	}

	@Override
	public void showError(BookingException error) {
		// Errors are queued like every other command, so a view that attaches later still receives
		// showError for an error raised while no view was attached.
		ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
		mViewCommands.beforeApply(showErrorCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (PaymentAmountView view : mViews) {
			view.showError(error);
		}

		mViewCommands.afterApply(showErrorCommand);
	}

	public class ShowErrorCommand extends ViewCommand<PaymentAmountView> {
		public final BookingException error;

		ShowErrorCommand(BookingException error) {
			super("showError", AddToEndStrategy.class);
			this.error = error;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.showError(error);
		}
	}
	/**
	 * The field doneEnabled carries the flag given to setSubmitEnabled, and apply passes it back
	 * unchanged.
	 */
	public class SetDoneEnabledCommand extends ViewCommand<PaymentAmountView> {
		public final boolean doneEnabled;

		SetDoneEnabledCommand(boolean doneEnabled) {
			super("setDoneEnabled", AddToEndStrategy.class);
			this.doneEnabled = doneEnabled;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.setSubmitEnabled(doneEnabled);
		}
	}

	/**
	 * Takes no arguments, so every instance replays the same showEmptyAmount call.
	 */
	public class ClearAmountCommand extends ViewCommand<PaymentAmountView> {
		ClearAmountCommand() {
			super("clearAmount", AddToEndStrategy.class);
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.showEmptyAmount();
		}
	}

	/**
	 * Carries the LoyaltyCard given to showCard and replays it unchanged.
	 */
	public class OpenInfoScreenCommand extends ViewCommand<PaymentAmountView> {
		public final LoyaltyCard loyaltyCard;

		OpenInfoScreenCommand(LoyaltyCard loyaltyCard) {
			super("openInfoScreen", AddToEndStrategy.class);
			this.loyaltyCard = loyaltyCard;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.showCard(loyaltyCard);
		}
	}
	/**
	 * apply only calls setAmount with the stored double, e.g. 12.5 is replayed as setAmount(12.5).
	 */
	public class ReturnResultCommand extends ViewCommand<PaymentAmountView> {
		public final double result;

		ReturnResultCommand(double result) {
			super("returnResult", AddToEndStrategy.class);
			this.result = result;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.setAmount(result);
		}
	}

	public class ShowBalanceCommand extends ViewCommand<PaymentAmountView> {
		public final String balance;

		ShowBalanceCommand(String balance) {
			super("showBalance", AddToEndStrategy.class);
			this.balance = balance;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.showBalance(balance);
		}
	}

	public class ShowAmountCommand extends ViewCommand<PaymentAmountView> {
		public final String amount;

		ShowAmountCommand(String amount) {
			super("showAmount", AddToEndStrategy.class);
			this.amount = amount;
		}

		@Override
		public void apply(PaymentAmountView mvpView) {
			mvpView.showAmount(amount);
		}
	}
}
