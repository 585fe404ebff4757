/*
 * Shows the list of booking extras with check marks and counts and forwards the user's choices to
 * BookingExtrasPresenter. Row taps push (extra, selected) pairs into extrasSubject, which the
 * fragment relays to onExtraChecked; the presenter answers through showData, update,
 * openChooserCountDialog and complete. Numerous extras go through a count-picker activity whose
 * reply comes back in onActivityResult and goes to restoreExtra. The adapter keeps two parallel
 * lists, rows and extras, with matching indexes, and the continue button ends the flow through
 * submit and the host activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.valmelia.booking.resources.AnimIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.BookingExtrasCountPickerActivity;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.lib.utils.format.BookingFormatter;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.BehaviorSubject;

public class BookingExtrasFragment extends BaseMvpFragment implements ExtrasView {

	@javax.inject.Inject
	private BookingDatabaseHelper database;

	@InjectPresenter
	BookingExtrasPresenter presenter;

	/**
	 * Single channel from the adapter's rows to the fragment; as a BehaviorSubject it replays its
	 * latest pair to each new subscriber.
	 */
	private BehaviorSubject<Pair<BookingExtra, Boolean>> extrasSubject;

	private BookingExtrasAdapter adapter;

	public BookingExtrasFragment() {
		extrasSubject = BehaviorSubject.create();
	}

	public static BookingExtrasFragment newInstance(ArrayList<BookingExtraValue> bookingExtras) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("arg_booking_extras", bookingExtras);
		BookingExtrasFragment fragment = new BookingExtrasFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database must reach the presenter before onViewCreated calls onValuesLoaded, which
		// queries it.
		presenter.setDatabase(database);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ViewResourceIds.fragmentBookingExtras, container, false);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.recyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(manager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new DividerGridLayoutManager(view.getContext(), manager.getOrientation(), DrawableIds.divider));

		adapter = new BookingExtrasAdapter(extrasSubject);
		recyclerView.setAdapter(adapter);

		extrasSubject.compose(RxTransformers.applySchedulers()).subscribe(data -> onExtraToggled(data));
		com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(ResourceIds.continueButton))
				.compose(RxTransformers.applySchedulers())
				.subscribe(v -> onContinueClicked(v));
		return view;
	}

	private void onExtraToggled(Pair<BookingExtra, Boolean> data) {
		// BooleanUtils.toBoolean turns a null flag into false, so a missing value counts as a
		// deselection.
		presenter.onExtraChecked(data.first, org.apache.commons.lang3.BooleanUtils.toBoolean(data.second));
	}

	private void onContinueClicked(Void aVoid) {
		presenter.submit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Passes the values that arrived in the arguments; the presenter merges them with the
		// stored extras and answers with showData.
		presenter.onValuesLoaded(getArguments().getParcelableArrayList("arg_booking_extras"));
	}

	@Override
	public void showData(List<BookingExtra> extraList, List<BookingExtra> selectedExtras) {
		adapter.setItems(extraList, selectedExtras);
	}

	@Override
	public void openChooserCountDialog(BookingExtra extra) {
		// Request code 1 is the code onActivityResult checks to recognise the picker's reply.
		startActivityForResult(BookingExtrasCountPickerActivity.newIntent(getActivity(), extra), 1);
		getBaseActivity().overridePendingTransition(AnimIds.animEnter, AnimIds.animExit);
	}

	@Override
	public void update(BookingExtra extra, boolean selected) {
		adapter.updateItem(extra, selected);
	}

	@Override
	public void complete(List<BookingExtra> selectedExtras) {
		((BookingExtrasActivity) getActivity()).finishWithExtras(selectedExtras);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// The extra returned under "data" goes to restoreExtra, which decides
					// selection from its count; any result other than OK leaves the selection
					// unchanged.
					presenter.restoreExtra(data.getParcelableExtra("data"));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Renders one row per extra; rows never change the data themselves but report taps through the
	 * shared subject.
	 */
	public static class BookingExtrasAdapter extends RecyclerView.Adapter<BookingExtrasAdapter.ExtraViewHolder> {

		private BehaviorSubject<Pair<BookingExtra, Boolean>> subject;
		/**
		 * items and extras run in parallel, so index i of both refers to the same extra, which the
		 * click handlers and updateItem depend on.
		 */
		private List<ExtraItem> items = new ArrayList<>();
		private List<BookingExtra> extras;

		public BookingExtrasAdapter(BehaviorSubject<Pair<BookingExtra, Boolean>> subject) {
			this.subject = subject;
		}

		@Override
		public ExtraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(ViewResourceIds.itemBookingExtra, parent, false);
			return new ExtraViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ExtraViewHolder holder, int position) {
			ExtraItem item = items.get(position);
			holder.bind(item);

			com.jakewharton.rxbinding.view.RxView.clicks(holder.itemView)
					.subscribe(v -> onItemClicked(holder, item, v));
			com.jakewharton.rxbinding.view.RxView.clicks(holder.countContainer)
					.subscribe(v -> onCountClicked(holder, v));
		}

		private void onItemClicked(ExtraViewHolder holder, ExtraItem item, Void aVoid) {
			// Mandatory extras always report true, while others toggle, so a selected optional
			// extra sends false and an unselected one sends true; the position is read at tap
			// time, not at bind time.
			subject.onNext(new Pair<>(extras.get(holder.getAdapterPosition()), item.extra.isMandatory() || !item.selected));
		}

		private void onCountClicked(ExtraViewHolder holder, Void aVoid) {
			// Always reports selected as true, so for a numerous extra the presenter opens the
			// count picker rather than deselecting it.
			subject.onNext(new Pair<>(extras.get(holder.getAdapterPosition()), Boolean.TRUE));
		}

		@Override
		public int getItemCount() {
			// CollectionUtils.size returns 0 for a null list.
			return org.apache.commons.collections4.CollectionUtils.size(items);
		}

		ExtraItem createItem(BookingExtra extra, boolean selected) {
			return new ExtraItem(extra, selected);
		}

		public void setItems(List<BookingExtra> extraList, List<BookingExtra> selectedExtras) {
			// Keeps the caller's list object itself, so the extras.set in updateItem writes into
			// that same list.
			extras = extraList;
			items.clear();
			for (BookingExtra extra : extraList) {
				items.add(createItem(extra, selectedExtras.contains(extra)));
			}
			notifyDataSetChanged();
		}

		public void updateItem(BookingExtra extra, boolean selected) {
			// indexOf matches by BookingExtra.equals, so extra must equal an entry already shown;
			// the new instance then replaces both the row and the stored extra.
			int index = extras.indexOf(extra);
			// Mandatory extras stay checked whatever selected says.
			ExtraItem item = createItem(extra, extra.isMandatory() || selected);
			items.set(index, item);
			extras.set(index, extra);
			notifyItemChanged(index);
		}

		static class ExtraItem {
			BookingExtra extra;
			boolean selected;

			public ExtraItem(BookingExtra extra, boolean selected) {
				this.extra = extra;
				this.selected = selected;
			}
		}

		static class ExtraViewHolder extends RecyclerView.ViewHolder {

			private ImageView icon;
			private TextView title;
			private TextView countText;
			private ViewGroup countContainer;

			public ExtraViewHolder(View itemView) {
				super(itemView);
				icon = (ImageView) itemView.findViewById(android.R.id.icon);
				title = (TextView) itemView.findViewById(ResourceIds.title);
				countText = (TextView) itemView.findViewById(ResourceIds.countText);
				countContainer = (ViewGroup) itemView.findViewById(ResourceIds.countContainer);
			}

			public void bind(ExtraItem item) {
				BookingExtra extra = item.extra;

				title.setText(extra.isMandatory() ? BookingFormatter.mandatoryLabel(extra.getName(), false) : extra.getName());
				// INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does
				// not shift when it is checked.
				icon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

				countText.setText(countText.getResources().getString(StringResourceIds.countLabel, extra.getCount()));
				// The count text is set on every bind but is shown only when the extra allows a
				// count.
				countContainer.setVisibility(extra.allowToShowCount() ? View.VISIBLE : View.GONE);
			}
		}
	}
}
