/*
 * Progress dialog that cannot be cancelled. Its message comes from the fragment arguments and
 * falls back to a "please wait" string. Create it with newInstance or newInstanceWithMessage. The
 * framework recreates the fragment through the public no-argument constructor, which is why that
 * constructor exists.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.valmelia.booking.resources.StringResourceIds;

public class ProgressDialogFragment extends DialogFragment {

    @Deprecated
    public ProgressDialogFragment() {
    }

    public static ProgressDialogFragment newInstance() {
        return newInstanceWithMessage(null);
    }

    public static ProgressDialogFragment newInstanceWithMessage(String message) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putString("arg_message", message);
        fragment.setArguments(bundle);

        // Both the fragment and the dialog are made non-cancelable, so neither the back key nor a
        // touch outside dismisses it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        // Bundle.getString with a default also falls back when the stored value is null, so
        // newInstance() shows the "please wait" text.
        pd.setMessage(getArguments().getString("arg_message", getString(StringResourceIds.PLEASE_WAIT)));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }
}
