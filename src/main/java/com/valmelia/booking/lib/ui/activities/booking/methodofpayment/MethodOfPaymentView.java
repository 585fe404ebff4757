/*
 * Declares what the presenter can ask of the screen: show or hide payment types, the add-card
 * entry and fee text, mark a selection, report selection events, list cards and open one of two
 * card editors.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import com.valmelia.booking.lib.model.CreditCard;

import com.arellomobile.mvp.MvpView;

import java.util.List;

public interface MethodOfPaymentView extends MvpView {

    public void openNewCreditCardEditor();

    public void setCashPaymentTypeVisible(boolean visible);

    public void setAccountPaymentTypeVisible(boolean visible);

    public void setFeeInformationVisible(boolean visible);

    public void onAccountSelected(CreditCard card);

    public void onCreditCardSelected(CreditCard creditCard);

    public void setAccountSelected();

    public void setCardPaymentTypeVisible(boolean visible);

    public void openSecureNewCreditCardEditor();

    public void setAddCardVisible(boolean visible);

    public void onCashSelected();

    public void showCreditCards(List<CreditCard> creditCards);

    public void setCashSelected();

    public void setCreditCardSelected(CreditCard creditCard);

    /**
     * Interface methods are public without the modifier, so this one behaves like the rest.
     */
    void setFeeInformationText(String feeInformationText);
}
