/*
 * Shows a count picker for one extra and reports the chosen count. The extra travels as the
 * "arg_value" argument, and onViewCreated gives it to the presenter. The presenter answers through
 * initializeCounter with the start, minimum and maximum counts. The done button passes the
 * picker's count to the presenter, whose onComplete hands the updated extra to the host activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.ui.dialogs.CountPickerView;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

public class CountPickerFragment extends BaseMvpFragment implements CountPickerView2 {

	@InjectPresenter
	CountPickerPresenter presenter;
	private CountPickerView countPicker;

	public static CountPickerFragment newInstance(BookingExtra extra) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("arg_value", extra);
		CountPickerFragment fragment = new CountPickerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.fragment_count_picker, container, false);
		injectViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs on every view creation, so after recreation the presenter receives the argument
		// again and re-sends initializeCounter to the new picker.
		presenter.setExtra((BookingExtra) getArguments().getParcelable("arg_value"));
	}

	private void injectViews(View view) {
		countPicker = (CountPickerView) view.findViewById(ViewResourceIds.count_picker);
		RxView.clicks((Button) view.findViewById(ViewResourceIds.button_done))
				.compose(RxTransformers.clickTransformer())
				.subscribe(this::onDoneClicked);
	}

	private void onDoneClicked(Void aVoid) {
		// countPicker is set in injectViews, which runs in onCreateView before any click can
		// arrive.
		presenter.setCount(countPicker.getCount());
	}

	@Override
	public void initializeCounter(int count, int minCount, int maxCount) {
		countPicker.setSelectedCount(count)
				.setMinCount(minCount)
				.setMaxCount(maxCount)
				.refresh();
	}

	/**
	 * Casts the host activity, so this fragment only works inside
	 * BookingExtrasCountPickerActivity; any other host throws ClassCastException.
	 */
	@Override
	public void onComplete(BookingExtra extra) {
		((BookingExtrasCountPickerActivity) getActivity()).returnResult(extra);
	}
}
