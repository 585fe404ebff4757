/*
 * Shows one saved credit card inside a swipe layout, with its masked number, expiry, type icon, a
 * selection mark and a delete button. bind fills the texts through the shared BookingFormatter and
 * keeps the card for later comparison. The static mark methods walk a list container and recolor
 * or mark each card view by comparing its bound card with a given one. Swipe events from the
 * SwipeLayout are forwarded to every registered SwipeListener.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.utils.errors.SwipeEvents;
import com.valmelia.booking.lib.utils.format.BookingFormatter;
import com.valmelia.booking.lib.utils.format.BookingFormatterHolder;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import java.util.ArrayList;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class CreditCardView extends LinearLayout {

	private ImageView selectedIcon;
	private TextView numberView;
	private TextView expirationView;
	private ImageView typeIcon;
	private ViewGroup clickableContainer;
	private SwipeLayout swipeLayout;

	private View deleteButton;

	private CreditCard card;

	/**
	 * Listeners are kept in insertion order without deduplication, so one added twice is called
	 * twice per swipe.
	 */
	private List<SwipeListener> listeners = new ArrayList<>();

	public interface SwipeListener {
		void onSwiped();
	}

	public CreditCardView(Context context) {
		super(context);
		inflate(context, ViewResourceIds.creditCardView, this);
		bindViews();
	}

	private void bindViews() {
		selectedIcon = (ImageView) findViewById(ResourceIds.selectedIcon);
		deleteButton = findViewById(ResourceIds.deleteButton);
		numberView = (TextView) findViewById(ResourceIds.cardNumber);
		expirationView = (TextView) findViewById(ResourceIds.cardExpiration);
		typeIcon = (ImageView) findViewById(ResourceIds.cardTypeIcon);
		clickableContainer = (ViewGroup) findViewById(ResourceIds.clickableContainer);
		swipeLayout = (SwipeLayout) findViewById(ResourceIds.swipeLayout);
		// Subscribed once per view at construction; listeners added later still receive swipes
		// because notifyListeners reads the list on each event.
		SwipeEvents.swipes(swipeLayout).subscribe(this::notifyListeners);
	}

	private void notifyListeners(Void event) {
		for (SwipeListener listener : listeners) {
			listener.onSwiped();
		}
	}

	/**
	 * Every child of listContainer is cast to CreditCardView, so the container must hold only
	 * these views, each already bound. A null card marks no card invalid and restores the normal
	 * text color on all.
	 */
	public static void markInvalidCards(ViewGroup listContainer, CreditCard card) {
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			CreditCardView creditCardView = (CreditCardView) listContainer.getChildAt(i);
			creditCardView.setCardInvalid(card != null && CreditCard.isSameCreditCards(creditCardView.card, card));
		}
	}

	/**
	 * Same walk as markInvalidCards: only the matching card shows the selected icon, and a null
	 * selection hides it on all.
	 */
	public static void markSelectedCards(ViewGroup listContainer, CreditCard selectedCreditCard) {
		for (int i = 0; i < listContainer.getChildCount(); i++) {
			CreditCardView creditCardView = (CreditCardView) listContainer.getChildAt(i);
			creditCardView.setCardSelected(selectedCreditCard != null && CreditCard.isSameCreditCards(creditCardView.card, selectedCreditCard));
		}
	}

	private void setCardInvalid(boolean invalid) {
		numberView.setTextColor(getResources().getColor(invalid ? ColorIds.invalidCardText : ColorIds.cardText));
		expirationView.setTextColor(getResources().getColor(invalid ? ColorIds.invalidCardText : ColorIds.cardText));
	}

	private void setCardSelected(boolean selected) {
		// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether selected
		// or not.
		selectedIcon.setVisibility(selected ? VISIBLE : INVISIBLE);
	}

	public void addListener(SwipeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns this so creation and binding can be chained; card must be non-null because its
	 * expiration date and type are read directly.
	 */
	public CreditCardView bind(CreditCard card) {
		this.card = card;
		BookingFormatter formatter = BookingFormatterHolder.getInstance().getFormatter();
		numberView.setText(formatter.maskedCardNumber(card));
		expirationView.setText(formatter.cardExpiry(card.getExpirationDate()));
		typeIcon.setImageResource(formatter.cardIconRes(card.getType()));
		return this;
	}

	public View getClickableView() {
		return clickableContainer;
	}

	public View getDeleteButton() {
		return deleteButton;
	}

	public SwipeLayout getSwipeLayout() {
		return swipeLayout;
	}
}
