/*
 * Hosts MethodOfPaymentFragment, passes it the incoming payment method, and turns the fragment's
 * choice into an activity result. Each finishWith method stores a PaymentMethod under "data" with
 * RESULT_OK and then closes the activity. setCreditCardResult stores a card choice without
 * closing. Errors are shown as message dialogs added over the content.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.PaymentMethod;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.MessageDialogFragment;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

public class MethodOfPaymentSelectorActivity extends ViewCacheBase {

    private MethodOfPaymentFragment paymentFragment;

    /**
     * Added to the back stack so that Back removes the dialog first. Every dialog uses the same
     * "dialog_" tag.
     */
    private void showDialogFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIds.resourceDialogContainer, fragment, "dialog_")
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * The title is set on EchoToolbar, so the action bar's own title is turned off while up
     * navigation is enabled.
     */
    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(ResourceIds.resourceToolbar);
        toolbar.setTitle(StringResourceIds.stringPaymentMethodTitle);
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }


    /**
     * onCreate reads this extra key back. Callers get the choice back in the "data" extra of the
     * result.
     */
    public static Intent createIntent(Context context, PaymentMethod paymentMethod) {
        return new Intent(context, MethodOfPaymentSelectorActivity.class)
                .putExtra("extra_payment_method", paymentMethod);
    }

    public void showErrorDialog(String message) {
        // The message is wrapped in a BookingException to fit the dialog options.
        showDialogFragment(MessageDialogFragment.newInstance(DialogOptions.create()
                .setException(new BookingException(message))
                .setTitle(getString(StringResourceIds.stringErrorTitle)), null));
    }


    public void finishWithAccount(CreditCard creditCard) {
        // An account choice keeps the given card inside the PaymentMethod.
        setResult(RESULT_OK,
                new Intent().putExtra("data", new PaymentMethod(PaymentType.ACCOUNT_TYPE, creditCard)));
        finish();
    }


    public void finishWithCreditCard(CreditCard creditCard) {
        setCreditCardResult(creditCard);
        finish();
    }


    public void finishWithCash() {
        // A cash choice carries no card.
        setResult(RESULT_OK, new Intent().putExtra("data", new PaymentMethod(PaymentType.CASH, null)));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ViewResourceIds.viewResMethodOfPaymentActivity);

        // After recreation the fragment manager restores the fragment, so it is added only on
        // first creation and otherwise looked up by the same class-name tag.
        if (savedInstanceState == null) {

            final String tag = MethodOfPaymentFragment.class.getName();

            PaymentMethod paymentMethod = getIntent().getParcelableExtra("extra_payment_method");

            paymentFragment = MethodOfPaymentFragment.newInstance(paymentMethod);

            // commitNow attaches the fragment synchronously, before the toolbar is set up.
            getSupportFragmentManager().beginTransaction().add(ResourceIds.resourceFragmentContainer, paymentFragment, tag).commitNow();
        } else {
            paymentFragment = (MethodOfPaymentFragment) getSupportFragmentManager()
                    .findFragmentByTag(MethodOfPaymentFragment.class.getName());
        }

        injectViews();
    }


    /**
     * Sets the result without finishing; finishWithCreditCard calls this and then finishes.
     */
    public void setCreditCardResult(CreditCard creditCard) {
        setResult(RESULT_OK, new Intent().putExtra("data", new PaymentMethod(PaymentType.CREDIT, creditCard)));
    }
}
