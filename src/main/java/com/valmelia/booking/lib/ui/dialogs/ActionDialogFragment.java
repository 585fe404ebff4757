/*
 * Shows a three-button action dialog and reports which button was pressed to a ChoiceListener as a
 * position. newInstance stores the listener, and onCreateView inflates the layout and wires the
 * buttons. injectViews subscribes to each button's clicks through the base class's transformer,
 * mapping the first, second and cancel buttons to positions 0, 1 and 2.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

public class ActionDialogFragment extends BaseTransitionFragment {

    public interface ChoiceListener {

        public void onChoice(int position);
    }

    public static String TAG = "options_dialog";

    /**
     * Set by newInstance or setListener and not stored in the arguments. The click handlers call
     * it directly, so it must be set before any button can be pressed.
     */
    private ChoiceListener listener;

    private void onFirstClicked(final Void ignored) {
        listener.onChoice(0);
    }

    private void onSecondClicked(final Void ignored) {
        listener.onChoice(1);
    }

    private void onThirdClicked(final Void ignored) {
        listener.onChoice(2);
    }

    public static ActionDialogFragment newInstance(final ChoiceListener listener) {
        final ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void injectViews(final View view) {
        final View firstButton = view.findViewById(ResourceIds.firstActionButton);
        final View secondButton = view.findViewById(ResourceIds.secondActionButton);
        // The cancel button reports through the same listener as the two action buttons, as
        // position 2.
        final View thirdButton = view.findViewById(ResourceIds.cancelButton);
        // Every click stream goes through createTransformer() from the base class before it
        // reaches its handler.
        RxView.clicks(firstButton)
                .compose(createTransformer())
                .subscribe(v -> onFirstClicked(v));
        RxView.clicks(secondButton)
                .compose(createTransformer())
                .subscribe(v -> onSecondClicked(v));
        RxView.clicks(thirdButton)
                .compose(createTransformer())
                .subscribe(v -> onThirdClicked(v));
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.actionDialog, container, false);
        injectViews(view);
        return view;
    }
}
