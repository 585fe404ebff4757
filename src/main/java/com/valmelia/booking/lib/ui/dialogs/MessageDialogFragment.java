/*
 * Shows a message dialog built from a serialized DialogOptions. The dialog has a title and a
 * message, taken from the options or resolved from a BookingException. It may also have a call
 * button, caller-defined buttons split between a positive and a negative container, and a close
 * button. newInstance puts the options into the arguments, onCreateView inflates the layout and
 * binds the views, and onViewCreated reads the options and builds the buttons. Clicks reach the
 * ClickListener as codes: -1 for close, -2 after a call starts, and each ButtonItem's own code
 * otherwise.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.Bool;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.StyleResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class MessageDialogFragment extends BaseTransitionFragment {

    public interface ClickListener {
        void onClick(final int code);
    }

    /**
     * True when the options request a call button or the exception qualifies for a call. It also
     * keeps the positive container visible even when the call button was not added because the
     * callButtonEnabled resource is false.
     */
    private boolean callButtonVisible;

    private View closeButton;

    /**
     * Not kept in the arguments; every handler checks it for null before calling.
     */
    private ClickListener listener;

    private TextView messageView;

    private ViewGroup positiveContainer;

    private ViewGroup negativeContainer;

    private EchoToolbar toolbar;

    /**
     * Loaded in onViewCreated before any addButton call, and applied to each new button.
     */
    private Typeface typeface;

    private void addButton(final String text,
            final ViewGroup container,
            final int styleRes,
            final View.OnClickListener listener) {
        // Wrapping the activity in a ContextThemeWrapper with styleRes is what styles the button
        // as positive or negative.
        final StateButton button = new StateButton(new androidx.appcompat.view.ContextThemeWrapper(getActivity(), styleRes), null, 0);

        CalligraphyUtils.applyFontToTextView(button, typeface);

        button.setText(text);
        container.addView(button);
        RxView.clicks(button)
                .compose(createTransformer())
                .subscribe(v -> listener.onClick(button));
    }

    /**
     * A non-blank message wins. Without one, the exception's resolved text is used, and with
     * neither the result is an empty string.
     */
    private String resolveMessage(final String message, final BookingException exception) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(message)) {
            return message;
        } else if (exception != null) {
            return new ErrorMessageResolver().getErrorMessage(exception);
        } else {
            return "";
        }
    }

    /**
     * Needs a non-null exception and the config flag, which defaults to false. After that, any of
     * the three checks is enough. Since && binds tighter than ||, the callable-code check counts
     * only when the exception's code list is not empty.
     */
    private boolean isCallAvailable(final BookingException exception) {
        if (exception == null) {
            return false;
        }
        final boolean callAvailableOption = AppConfig.getInstance()
                .getBoolean("property_call_us_for_prebooked_service_not_available", false);
        return callAvailableOption
                && (org.apache.commons.collections4.CollectionUtils.isNotEmpty(exception.getCodes()) && BookingException.isCodeCallable(exception.getCode())
                        || BookingException.isTypeCallable(exception.getOriginalType())
                        || BookingException.isMessageCallable(exception.getCustomErrorMessage()));
    }

    private void onCloseClicked(final Void ignored) {
        if (listener != null) {
            listener.onClick(-1);
        }
        closeFragment();
    }

    /**
     * Starts a support call through ViewUtils.callSupport. If the call fails, a toast is shown and
     * the listener is not told; otherwise the listener gets -2.
     */
    private void onRetryClicked(final View view) {
        if (!ViewUtils.callSupport(view.getContext())) {
            Toast.makeText(getContext(), getString(StringResourceIds.CALL_FAILED), Toast.LENGTH_SHORT)
                    .show();
        } else if (listener != null) {
            listener.onClick(-2);
        }
    }

    private void onButtonClicked(final ButtonItem item, final View ignored) {
        if (listener != null) {
            listener.onClick(item.getOnClickCode());
        }
    }

    /**
     * The options go into the arguments, but the listener is put straight into the field.
     */
    public static MessageDialogFragment newInstance(final DialogOptions options, final ClickListener listener) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("arg_options", options);
        final MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    private void injectViews(final View view) {
        toolbar = view.findViewById(ResourceIds.toolBar);
        messageView = view.findViewById(ResourceIds.messageView);
        positiveContainer = view.findViewById(ResourceIds.firstWidgetContainer);
        negativeContainer = view.findViewById(ResourceIds.secondWidgetContainer);
        closeButton = view.findViewById(ResourceIds.cancelButton);
        // The close button uses RxTransformers.clickTransformer(), while the other buttons use the
        // base class's createTransformer().
        RxView.clicks(closeButton)
                .compose(RxTransformers.clickTransformer())
                .subscribe(v -> onCloseClicked(v));
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.messageDialog, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Relies on the arguments that newInstance set.
        final DialogOptions options = (DialogOptions) getArguments().getSerializable("arg_options");
        final BookingException exception = options.getException();
        messageView.setText(resolveMessage(options.getMessage(), exception));
        // Must run before the addButton calls below, which apply this typeface.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/realist_semilight.otf");
        callButtonVisible = options.isCallButtonVisible() || isCallAvailable(exception);
        // The call button is added only when it is wanted and the boolean resource allows it.
        if (callButtonVisible && getResources().getBoolean(Bool.callButtonEnabled)) {
            addButton(getString(StringResourceIds.CALL_US), positiveContainer, StyleResourceIds.positiveButton, v -> onRetryClicked(v));
        }

        // Buttons appear in each container in the order of the options' list.
        for (ButtonItem buttonItem : options.getButtons()) {
            addButton(buttonItem.getText(),
                    buttonItem.getPositive() ? positiveContainer : negativeContainer,
                    buttonItem.getPositive() ? StyleResourceIds.positiveButton : StyleResourceIds.negativeButton,
                    v -> onButtonClicked(buttonItem, v));
        }

        // INVISIBLE rather than GONE, so the close button keeps its space in the toolbar area.
        closeButton.setVisibility(options.getCloseButtonVisible() ? View.VISIBLE : View.INVISIBLE);
        // Visible when any button was added or callButtonVisible is true.
        positiveContainer.setVisibility(positiveContainer.getChildCount() > 0 || callButtonVisible ? View.VISIBLE : View.GONE);
        negativeContainer.setVisibility(negativeContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        toolbar.setTitle(options.getTitle());
        toolbar.hideNavigationIcon();
    }
}
