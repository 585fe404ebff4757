/*
 * Queues and forwards the loyalty card view's calls for Moxy: program name, card, balance, and
 * whether a card exists. Each method queues its command via beforeApply before checking for views,
 * so a call made with no view attached reaches the next view. When views are attached, it calls
 * each one and then afterApply. Every command here uses AddToEndStrategy, so a reattached view has
 * the whole call history replayed in order.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.valmelia.booking.lib.model.LoyaltyCard;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class LoyaltyCardViewState extends MvpViewState<LoyaltyCardView> implements LoyaltyCardView {

	@Override
	public void showProgramName(String programName) {
		ShowLoyaltyCardNameCommand showLoyaltyCardNameCommand = new ShowLoyaltyCardNameCommand(programName);
		mViewCommands.beforeApply(showLoyaltyCardNameCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (LoyaltyCardView view : mViews) {
			view.showProgramName(programName);
		}

		mViewCommands.afterApply(showLoyaltyCardNameCommand);
	}

	@Override
	public void showCard(LoyaltyCard loyaltyCard) {
		// showCard is recorded under the tag "openLoyaltyCardDetails", not under its own name.
		OpenLoyaltyCardDetailsCommand openLoyaltyCardDetailsCommand = new OpenLoyaltyCardDetailsCommand(loyaltyCard);
		mViewCommands.beforeApply(openLoyaltyCardDetailsCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (LoyaltyCardView view : mViews) {
			view.showCard(loyaltyCard);
		}

		mViewCommands.afterApply(openLoyaltyCardDetailsCommand);
	}


	@Override
	public void showBalance(String balance) {
		// Every balance update is kept. After showBalance("10") and then showBalance("20"), a
		// newly attached view receives both, in that order.
		ShowLoyaltyCardBalanceCommand showLoyaltyCardBalanceCommand = new ShowLoyaltyCardBalanceCommand(balance);
		mViewCommands.beforeApply(showLoyaltyCardBalanceCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (LoyaltyCardView view : mViews) {
			view.showBalance(balance);
		}

		mViewCommands.afterApply(showLoyaltyCardBalanceCommand);
	}

	@Override
	public void setHasCard(boolean hasCard) {
		// setHasCard is recorded as SetLoyaltyCardVisibleCommand, whose field is named visible;
		// the flag passes through unchanged.
		SetLoyaltyCardVisibleCommand setLoyaltyCardVisibleCommand = new SetLoyaltyCardVisibleCommand(hasCard);
		mViewCommands.beforeApply(setLoyaltyCardVisibleCommand);

		if (mViews == null || mViews.isEmpty()) {
			return;
		}

		for (LoyaltyCardView view : mViews) {
			view.setHasCard(hasCard);
		}

		mViewCommands.afterApply(setLoyaltyCardVisibleCommand);
	}

	/**
	 * Carries the card given to showCard and replays it unchanged.
	 */
	public class OpenLoyaltyCardDetailsCommand extends ViewCommand<LoyaltyCardView> {
		public final LoyaltyCard loyaltyCard;

		OpenLoyaltyCardDetailsCommand(LoyaltyCard loyaltyCard) {
			super("openLoyaltyCardDetails", AddToEndStrategy.class);
			this.loyaltyCard = loyaltyCard;
		}

		@Override
		public void apply(LoyaltyCardView mvpView) {
			mvpView.showCard(loyaltyCard);
		}
	}

	public class ShowLoyaltyCardNameCommand extends ViewCommand<LoyaltyCardView> {
		public final String programName;

		ShowLoyaltyCardNameCommand(String programName) {
			// Tagged "showLoyaltyCardName" even though it replays showProgramName.
			super("showLoyaltyCardName", AddToEndStrategy.class);
			this.programName = programName;
		}

		@Override
		public void apply(LoyaltyCardView mvpView) {
			mvpView.showProgramName(programName);
		}
	}
	public class ShowLoyaltyCardBalanceCommand extends ViewCommand<LoyaltyCardView> {
		public final String balance;

		ShowLoyaltyCardBalanceCommand(String balance) {
			// Tagged "showLoyaltyCardBalance"; it replays showBalance with the same string it was
			// given.
			super("showLoyaltyCardBalance", AddToEndStrategy.class);
			this.balance = balance;
		}

		@Override
		public void apply(LoyaltyCardView mvpView) {
			mvpView.showBalance(balance);
		}
	}

	public class SetLoyaltyCardVisibleCommand extends ViewCommand<LoyaltyCardView> {
		public final boolean visible;

		SetLoyaltyCardVisibleCommand(boolean visible) {
			super("setLoyaltyCardVisible", AddToEndStrategy.class);
			this.visible = visible;
		}

		@Override
		public void apply(LoyaltyCardView mvpView) {
			mvpView.setHasCard(visible);
		}
	}

}
