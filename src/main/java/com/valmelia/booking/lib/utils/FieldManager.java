/*
 * Drives one text field's look through three states. It swaps the field's text and hint colours,
 * toggles a normal view and an error view, and recolours linked labels. The default colours are
 * captured from the field at creation, so they must already be set by then. With autoFixColor, any
 * text change while the field is not NORMAL sets it back to NORMAL.
 */
package com.valmelia.booking.lib.utils;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.lib.ui.view.LinkedTextView;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

public class FieldManager {
    public enum FieldState {
        LINK, ERROR, NORMAL
    }

    private TextView textView;
    private View normalView, errorView;
    private LinkedTextView[] linkedViews;
    /**
     * Starts as NORMAL, so a first request for NORMAL changes nothing.
     */
    private FieldState state = FieldState.NORMAL;

    private int errorColor, linkColor;
    private ColorStateList normalTextColor, normalHintColor;

    /**
     * Colours are resolved here, so textView must be non-null; the two views and the linked labels
     * may be null.
     */
    private FieldManager(TextView textView, View normalView, View errorView, boolean autoFixColor, LinkedTextView... linkedViews) {
        this.textView = textView;
        this.normalView = normalView;
        this.errorView = errorView;
        this.linkedViews = linkedViews;
        initColors(autoFixColor);
    }

    public static FieldManager create(TextView textView, boolean autoFixColor, View normalView, View errorView, LinkedTextView... linkedViews) {
        return new FieldManager(textView, normalView, errorView, autoFixColor, linkedViews);
    }

    private boolean isNotNormal() {
        return state != FieldState.NORMAL;
    }

    private void initColors(boolean autoFixColor) {
        errorColor = ContextCompat.getColor(textView.getContext(), ColorIds.errorText);
        linkColor = ContextCompat.getColor(textView.getContext(), ColorIds.linkText);
        normalTextColor = textView.getTextColors();
        normalHintColor = textView.getHintTextColors();
        if (autoFixColor) {
            com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(textView).subscribe(textViewTextChangeEvent -> onTextChanged(textViewTextChangeEvent));
        }
    }

    private void onTextChanged(TextViewTextChangeEvent textViewTextChangeEvent) {
        // Any non-NORMAL state is cleared back to NORMAL here, LINK included.
        if (isNotNormal()) {
            setError(false);
        }
    }

    public void setState(FieldState state) {
        applyState(state, true);
    }

    public void applyState(FieldState state, boolean changeVisibility) {
        // Asking for the current state again does nothing, so views and colours are only touched
        // on a real change.
        if (state != this.state) {
            this.state = state;
            // When changeVisibility is false only colours change, and both views keep their
            // visibility.
            if (normalView != null && changeVisibility) {
                // LINK counts as not normal, so it shows the error view just as ERROR does.
                normalView.setVisibility(isNotNormal() ? View.GONE : View.VISIBLE);
            }
            if (errorView != null && changeVisibility) {
                errorView.setVisibility(isNotNormal() ? View.VISIBLE : View.GONE);
            }
            switch (state) {
                case ERROR:
                    textView.setTextColor(errorColor);
                    textView.setHintTextColor(errorColor);
                    break;
                case LINK:
                    textView.setTextColor(linkColor);
                    textView.setHintTextColor(linkColor);
                    break;
                case NORMAL:
                    textView.setTextColor(normalTextColor);
                    textView.setHintTextColor(normalHintColor);
                    break;
            }
            if (linkedViews != null) {
                for (LinkedTextView v : linkedViews) {
                    // Linked labels have only two looks: ERROR and LINK both paint them in the
                    // error colour, and NORMAL restores the captured text colours.
                    if (isNotNormal()) {
                        v.setTextColor(errorColor);
                    } else {
                        v.setTextColor(normalTextColor);
                    }
                }
            }
        }
    }

    public void setError(boolean isError) {
        applyState(isError ? FieldState.ERROR : FieldState.NORMAL, true);
    }

    /**
     * Re-reads only the text colour and keeps the hint colour captured at creation. Call it after
     * recolouring the field, so that a later return to NORMAL does not restore the old colour.
     */
    public void refreshNormalTextColor() {
        normalTextColor = textView.getTextColors();
    }
}
