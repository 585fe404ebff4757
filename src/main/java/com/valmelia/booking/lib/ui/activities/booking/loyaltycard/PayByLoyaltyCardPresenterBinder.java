/*
 * Tells Moxy how to fill PayByLoyaltyCardActivity's payByLoyaltyCardPresenter field.
 * getPresenterFields returns one field description: its providePresenter makes a new
 * PaymentAmountPresenter, and its bind assigns that presenter to the activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PayByLoyaltyCardPresenterBinder extends PresenterBinder<PayByLoyaltyCardActivity> {

	@Override
	public List<PresenterField<PayByLoyaltyCardActivity>> getPresenterFields() {
		List<PresenterField<PayByLoyaltyCardActivity>> presenterFields = new ArrayList<>();
		presenterFields.add(new PayByLoyaltyCardPresenterField());
		return presenterFields;
	}

	public class PayByLoyaltyCardPresenterField extends PresenterField<PayByLoyaltyCardActivity> {
		public PayByLoyaltyCardPresenterField() {
			// PresenterType.LOCAL ties the presenter to this activity's delegate rather than
			// sharing it globally; the tag passed is null.
			super("payByLoyaltyCardPresenter", PresenterType.LOCAL, null, PaymentAmountPresenter.class);
		}

		@Override
		public void bind(PayByLoyaltyCardActivity delegate, MvpPresenter presenter) {
			// The cast holds because providePresenter returns only PaymentAmountPresenter
			// instances. The activity field must be reachable from this package.
			delegate.payByLoyaltyCardPresenter = (PaymentAmountPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(PayByLoyaltyCardActivity delegateActivity) {
			return new PaymentAmountPresenter();
		}
	}
}
