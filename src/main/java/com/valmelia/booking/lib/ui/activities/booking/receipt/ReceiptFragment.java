/*
 * Shows an e-mail field prefilled from the arguments and a send button. Each tap passes the
 * current text to ReceiptPresenter, which calls back through the ReceiptView methods here to
 * switch the button's progress state, show an error message, or, on success, hand the e-mail to
 * the hosting ReceiptActivity. The presenter gets the web client and booking id each time the view
 * is created, before any tap can reach it.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.core.R;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class ReceiptFragment extends BaseMvpFragment implements ReceiptView {

    private static final String ARG_BOOKING_ID = "arg_booking_id";
    private static final String ARG_EMAIL = "arg_email";

    ReceiptPresenter presenter;

    @Inject
    WsClient wsClient;

    private ProgressButton submitButton;
    private EditText emailField;
    private ViewGroup errorContainer;
    private TextView errorText;

    /**
     * Arguments survive fragment recreation, so the e-mail and booking id are read from them
     * rather than kept in fields.
     */
    public static ReceiptFragment newInstance(String email, long bookingId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EMAIL, email);
        bundle.putLong(ARG_BOOKING_ID, bookingId);

        ReceiptFragment fragment = new ReceiptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt, container, false);

        presenter.attach(wsClient, getArguments().getLong(ARG_BOOKING_ID));

        injectViews(view);
        return view;
    }

    private void injectViews(View view) {
        submitButton = (ProgressButton) view.findViewById(R.id.send_button);
        emailField = (EditText) view.findViewById(R.id.email_field);
        errorContainer = (ViewGroup) view.findViewById(R.id.message_container);
        errorText = (TextView) view.findViewById(R.id.message_text);

        // The field takes focus and the cursor is placed after the prefilled address.
        emailField.requestFocus();
        emailField.setText(getArguments().getString(ARG_EMAIL));
        ViewUtils.moveCursorToEnd(emailField);

        RxView.clicks(submitButton)
                .compose(RxTransformers.forUserActions())
                .subscribe(this::onSubmitClicked);
    }

    /**
     * The field is read at tap time, so edits made after the prefill are what get validated and
     * sent.
     */
    private void onSubmitClicked(Void v) {
        presenter.sendReceipt(emailField.getText().toString());
    }

    @Override
    public void hideProgress() {
        // State 0 here and state 1 in showProgress are the two ProgressButton states this screen
        // switches between.
        submitButton.setState(0);
    }

    @Override
    public void showError(BookingException exception) {
        errorContainer.setVisibility(View.VISIBLE);
        errorText.setText(new ErrorMessageResolver().getErrorMessage(exception));
    }

    @Override
    public void showProgress() {
        submitButton.setState(1);
    }

    @Override
    public void onReceiptSent(String email) {
        ((ReceiptActivity) getBaseActivity()).onReceiptSent(email);
    }
}
