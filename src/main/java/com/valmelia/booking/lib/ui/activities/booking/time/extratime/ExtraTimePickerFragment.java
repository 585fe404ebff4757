/*
 * Shows the minute picker, starting at the value passed through arguments, and sends the picked
 * value back to the host activity when the confirm button is clicked. newInstance stores the value
 * in arguments, so it survives recreation. onCreateView inflates the layout and wires the picker
 * and button. Clicks pass through RxView and the shared click transformer before onConfirmClicked
 * reads the picker.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.ui.dialogs.ExtraTimePickerView;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;

public class ExtraTimePickerFragment extends BaseMvpFragment {

    private ExtraTimePickerView pickerView;

    public static final String ARG_MINUTES = "arg_minutes";

    /**
     * Keeps the starting minutes in arguments rather than a field, so a recreated fragment can
     * still read them.
     */
    public static ExtraTimePickerFragment newInstance(int minutes) {
        Bundle args = new Bundle();
        args.putInt(ARG_MINUTES, minutes);
        ExtraTimePickerFragment fragment = new ExtraTimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void injectViews(View v) {
        pickerView = v.findViewById(ResourceIds.extraTimePickerView);
        // getArguments is non-null only when the fragment was built through newInstance.
        pickerView.setCurrentValue(getArguments().getInt(ARG_MINUTES));

        Button mConfirmButton = (Button) v.findViewById(ResourceIds.confirmButton);
        RxView.clicks(mConfirmButton)
                .compose(RxTransformers.clickTransformer())
                .subscribe(this::onConfirmClicked);
    }

    /**
     * The cast assumes the host is ExtraTimePickerActivity; under any other activity it throws
     * ClassCastException.
     */
    private void onConfirmClicked(Void v) {
        int minutes = pickerView.getCurrentValue();
        ((ExtraTimePickerActivity) getActivity()).setResultAndFinish(minutes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ViewResourceIds.fragmentExtraTimePicker, container, false);

        injectViews(v);

        return v;
    }
}
