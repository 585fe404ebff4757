/*
 * Lets the user pick how a booking is paid: the default account, cash, or one of the saved credit
 * cards, with an option to add a card. User actions go to MethodOfPaymentPresenter, which calls
 * back through the MethodOfPaymentView methods here. Card registration results from
 * AddCardFragment are forwarded to the AddCreditCardPresenter2 instance. Final choices and errors
 * are passed to the host by casting getActivity() to MethodOfPaymentSelectorActivity, so the
 * fragment must be hosted there. Both presenters are assigned through MethodOfPaymentPresenters
 * and receive the injected services in onCreateView and onViewCreated.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.ui.addcard.AddCardFragment;
import com.valmelia.booking.payment.PaymentService;
import com.valmelia.booking.payment.model.PaymentSuccess;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter2;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardResultView;
import com.valmelia.booking.lib.ui.view.CreditCardView;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MethodOfPaymentFragment extends AddCardFragment implements MethodOfPaymentView, AddCreditCardResultView {

    /**
     * Argument key written by newInstance and read in onViewCreated. It is separate from the
     * activity's own intent extra key.
     */
    public static final String EXTRA_PAYMENT_METHOD = "arg_payment_method";
    /**
     * Matched in onActivityResult to tell the add-card editor's result apart from other results.
     */
    public static final int REQUEST_CODE_ADD_CREDIT_CARD = 1;

    @javax.inject.Inject
    MoneyBackService moneyBackService;

    private ViewGroup loadingContainer;
    private View contentContainer;
    private ViewGroup addCardContainer;
    private View cardsEmptyView;
    private TextView termsText;
    private ViewGroup cardsContainer;
    private ViewGroup cardsList;
    private View payButton;

    @javax.inject.Inject
    PaymentService component;

    @javax.inject.Inject
    CreditCardManager creditCardManager;

    @javax.inject.Inject
    BookingPropertiesProvider bookingPropertiesProvider;

    @javax.inject.Inject
    WsClient wsClient;

    @javax.inject.Inject
    LoginManager loginManager;

    /**
     * Package-private so that MethodOfPaymentPresenters can assign it directly.
     */
    MethodOfPaymentPresenter presenter;

    AddCreditCardPresenter2 securityPresenter;

    /**
     * The click handlers take the unused Void emitted by RxView.clicks so they can be used as
     * method references.
     */
    private void onAccountContainerClicked(Void aVoid) {
        presenter.selectDefaultAccount();
    }

    private void onCashContainerClicked(Void aVoid) {
        presenter.selectCash();
    }

    private void onAddCardClicked(Void aVoid) {
        presenter.onAddNewCardClicked();
    }

    /**
     * cc is bound per card in showCreditCards, so each row reports its own card.
     */
    private void onCardClicked(CreditCard cc, Void aVoid) {
        presenter.onCreditCardSelected(cc);
    }

    public static MethodOfPaymentFragment newInstance(PaymentMethod paymentMethod) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_PAYMENT_METHOD, paymentMethod);
        MethodOfPaymentFragment fragment = new MethodOfPaymentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Finds the layout views by id and wires their clicks, each passed through
     * RxTransformers.clickTransformer.
     */
    private void injectViews(View fragmentView) {
        loadingContainer = (ViewGroup) fragmentView.findViewById(ResourceIds.resourceLoadingContainer);
        contentContainer = fragmentView.findViewById(ResourceIds.resourceContentContainer);
        addCardContainer = (ViewGroup) fragmentView.findViewById(ResourceIds.resourceAddCardContainer);
        cardsEmptyView = fragmentView.findViewById(ResourceIds.resourceCardsEmptyView);
        termsText = (TextView) fragmentView.findViewById(ResourceIds.resourceTermsText);
        cardsContainer = (ViewGroup) fragmentView.findViewById(ResourceIds.resourceCardsContainer);
        cardsList = (ViewGroup) fragmentView.findViewById(ResourceIds.resourceCardsList);
        payButton = fragmentView.findViewById(ResourceIds.resourcePayButton);

        // Clicks on loadingContainer select the default account; setAccountPaymentTypeVisible
        // shows or hides this same container.
        RxView.clicks(loadingContainer).compose(RxTransformers.clickTransformer())
                .subscribe(this::onAccountContainerClicked);

        // Clicks on addCardContainer select cash; setCashPaymentTypeVisible controls this
        // container.
        RxView.clicks(addCardContainer).compose(RxTransformers.clickTransformer())
                .subscribe(this::onCashContainerClicked);

        // Clicks on payButton start adding a card; setAddCardVisible controls this button.
        RxView.clicks(payButton).compose(RxTransformers.clickTransformer())
                .subscribe(this::onAddCardClicked);
    }

    @Override
    public void onCardDeclined(String errorDescription) {
        // The base class handles the event first, then the security presenter is told. onCardError
        // and onCardRegistered follow the same order.
        super.onCardDeclined(errorDescription);
        securityPresenter.onCardDeclined(errorDescription);
    }

    @Override
    public void onCardError() {
        super.onCardError();
        securityPresenter.onCardError();
    }


    @Override
    public PaymentService getResultHandler() {
        // Gives AddCardFragment the injected PaymentService as its result handler.
        return component;
    }

    @Override
    public void onCardRegistered(PaymentSuccess result) {
        super.onCardRegistered(result);
        securityPresenter.onCardRegistered(result);
    }

    @Override
    public void openNewCreditCardEditor() {
        // Started for a result so that onActivityResult can reload the card list once a card has
        // been added.
        startActivityForResult(AddCreditCardActivity.newIntent(getActivity(), false, false), REQUEST_CODE_ADD_CREDIT_CARD);
    }

    @Override
    public void setCashPaymentTypeVisible(boolean visible) {
        addCardContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccountPaymentTypeVisible(boolean visible) {
        loadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFeeInformationVisible(boolean visible) {
        termsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAccountSelected(CreditCard defaultAccountCard) {
        ((MethodOfPaymentSelectorActivity) getActivity()).finishWithAccount(defaultAccountCard);
    }

    @Override
    public void onCreditCardSelected(CreditCard creditCard) {
        ((MethodOfPaymentSelectorActivity) getActivity()).finishWithCreditCard(creditCard);
    }

    @Override
    public void setAccountSelected() {
        // Shows the content container and hides the empty-cards view while keeping its space; no
        // card is passed as selected.
        contentContainer.setVisibility(View.VISIBLE);
        cardsEmptyView.setVisibility(View.INVISIBLE);
        CreditCardView.markSelectedCards(cardsList, null);
    }

    @Override
    public void setCardPaymentTypeVisible(boolean visible) {
        cardsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openSecureNewCreditCardEditor() {
        // Hands off to openThreeDsRegistration in the base class.
        openThreeDsRegistration();
    }

    @Override
    public void setAddCardVisible(boolean visible) {
        payButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCashSelected() {
        ((MethodOfPaymentSelectorActivity) getActivity()).finishWithCash();
    }

    @Override
    public void showError2(String message) {
        ((MethodOfPaymentSelectorActivity) getActivity()).showErrorDialog(getDeclinedMessage(message));
    }

    @Override
    public void showCreditCards(List<CreditCard> cards) {
        // The list is rebuilt from scratch on each call, so repeated loads do not duplicate rows.
        cardsList.removeAllViews();
        for (final CreditCard cc : cards) {
            CreditCardView creditCardView = new CreditCardView(getContext()).bind(cc);

            cardsList.addView(creditCardView);
            // Swiping is turned off, so on this screen a row only responds to clicks.
            creditCardView.getSwipeLayout().setSwipeEnabled(false);

            RxView.clicks(creditCardView.getClickableView()).compose(RxTransformers.clickTransformer())
                    .subscribe(aVoid -> onCardClicked(cc, aVoid));
        }

        // The container is hidden for an empty list; CollectionUtils.isNotEmpty also treats null
        // as empty.
        cardsContainer.setVisibility(CollectionUtils.isNotEmpty(cards) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add-card result reloads the cards. Every other request or result,
        // including a cancelled add, goes to AddCardFragment.
        if (requestCode == REQUEST_CODE_ADD_CREDIT_CARD && resultCode == Activity.RESULT_OK) {
            presenter.loadCreditCards2();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.viewResMethodOfPaymentFragment, container, false);
        // The presenter receives the injected card manager and properties provider before the
        // views are wired.
        presenter.init(creditCardManager, bookingPropertiesProvider);
        injectViews(view);
        return view;
    }

    @Override
    public void onSuccess() {
        // Reloads the card list, the same as a successful add-card editor result does.
        presenter.loadCreditCards2();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the PaymentMethod stored by newInstance, which the presenter uses to set up the
        // payment options.
        PaymentMethod paymentMethod = getArguments().getParcelable(EXTRA_PAYMENT_METHOD);
        presenter.setupPaymentOptions(paymentMethod);

        // securityPresenter receives its services here, once the view exists.
        securityPresenter.init(wsClient, creditCardManager, bookingPropertiesProvider, loginManager);
    }

    @Override
    public void setCashSelected() {
        // Uses INVISIBLE, which keeps layout space, rather than the GONE used by the visibility
        // setters.
        cardsEmptyView.setVisibility(View.VISIBLE);
        CreditCardView.markSelectedCards(cardsList, null);
        contentContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCreditCardSelected(CreditCard creditCard) {
        // Marks the chosen card and records it as the activity result without finishing, so
        // leaving the screen afterwards still returns this card.
        CreditCardView.markSelectedCards(cardsList, creditCard);
        cardsEmptyView.setVisibility(View.INVISIBLE);
        contentContainer.setVisibility(View.INVISIBLE);
        ((MethodOfPaymentSelectorActivity) getActivity()).setCreditCardResult(creditCard);
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    @Override
    public void setFeeInformationText(String termsHtml) {
        // LinkMovementMethod makes the links in the HTML terms text respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(Html.fromHtml(termsHtml));
    }

    @Override
    public void showCancelled() {
        ((MethodOfPaymentSelectorActivity) getActivity())
                .showErrorDialog(getString(StringResourceIds.stringNoPaymentError));
    }
}
