/*
 * Wraps the booking database helper for credit-card reads and writes scoped to the current
 * account. SQL errors are logged and swallowed, so callers get null, an empty list or a silent
 * no-op instead of an exception. Every write goes through saveCreditCard, which first matches the
 * card against stored rows and then calls createOrUpdate. setDefaultCreditCard reuses it to clear
 * the default flag on every account card before setting it on the chosen one.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.CreditCardDao;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.ViewUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import rx.Observable;

@Singleton
public class CreditCardManager {
	
	private static final String TAG = StringHelper.classNameOf(CreditCardManager.class);
	
	private BookingDatabaseHelper dataBaseHelper;
	
	@Inject
	CreditCardManager(BookingDatabaseHelper dataBaseHelper){
		this.dataBaseHelper = dataBaseHelper;
	}
	
	public Observable<Integer> deleteCreditCard(final CreditCard creditCardToDelete) {
		return dataBaseHelper.deleteCreditCardAsync(creditCardToDelete);
	}

	public CreditCard getCreditCard(Long cardType) {
		try {
			return ((CreditCardDao)dataBaseHelper.getDao(CreditCard.class)).queryByRemote(cardType);
		} catch (SQLException e) {
			ApplicationLog.s(TAG, e);
		}
		return null;
	}

	public List<CreditCard> getCreditCards() {
		try {
			final CreditCardDao dao = (CreditCardDao) dataBaseHelper.getDao(CreditCard.class);
			// Cards flagged as the default account card are left out, and only rows of the current
			// account are returned.
			return dao.queryBuilder().where().eq("card_default_account_card", false).and().eq(
					"account_id", dao.getCurrentAccountId()).query();
		} catch (SQLException e) {
			ApplicationLog.s(TAG, e);
		}
		// This is reached only after a logged SQLException. The list from Collections.emptyList is
		// immutable, so callers must not add to it.
		return Collections.emptyList();
	}

	public CreditCard getDefaultAccountCreditCard() {
		return dataBaseHelper.getDefaultCreditCard();
	}
	
	public CreditCard getDefaultCreditCard() {
		return dataBaseHelper.getPreferredCreditCard();
	}

	public boolean isCardExists(CreditCard creditCardToLook) {
		return dataBaseHelper.hasCreditCard(creditCardToLook);
	}

	/**
	 * Synchronized, so saves through this singleton run one at a time. A null card is ignored
	 * without logging.
	 */
	public synchronized void saveCreditCard(CreditCard creditCard) {
		if (creditCard != null) {
			try {
				CreditCardDao dao = (CreditCardDao) dataBaseHelper.getDao(CreditCard.class);
				List<CreditCard> existingCards = dao.createSelectHelper().addArg("card_number", creditCard.getNumber()).addArg(
						"account_id", dao.getCurrentAccountId()).addArg("remote_id", creditCard.getRemoteId()).query();
				// A stored card with the same number, account and remote id has its remote and
				// local ids copied onto the incoming card. createOrUpdate then updates that row
				// rather than inserting a second one.
				if (!ViewUtils.isEmptyCollection(existingCards)) {
					CreditCard alreadyExistCard = existingCards.get(0);
					creditCard.setRemoteId(alreadyExistCard.getRemoteId());
					creditCard.setLocalId(alreadyExistCard.getLocalId());
				}
				creditCard.setAccountId(dao.getCurrentAccountId());
				dao.createOrUpdate(creditCard);
			} catch (SQLException e) {
				ApplicationLog.d(TAG, "error",e);
			}
		}
	}

	public void setDefaultCreditCard(CreditCard creditCard) {
		try {
			List<CreditCard> allUserCreditCards = ((CreditCardDao) dataBaseHelper.getDao(CreditCard.class)).queryAllForCurrentAccount();
			for (CreditCard ccardSet : allUserCreditCards) {
				ccardSet.setUseAsDefault(false);
				saveCreditCard(ccardSet);
			}
			// The chosen card may already have been saved with the flag off in the loop. Saving it
			// again with the flag on leaves it the only flagged card of the current account,
			// because saveCreditCard also assigns it that account.
			creditCard.setUseAsDefault(true);
			saveCreditCard(creditCard);
		} catch (SQLException e) {
			ApplicationLog.s(TAG, e);
		}
	}
	
}
