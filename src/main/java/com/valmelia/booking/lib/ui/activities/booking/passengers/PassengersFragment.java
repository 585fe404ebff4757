/*
 * Shows passenger counts from 1 up to a limit and lets the user pick one before confirming.
 * countSubject, a BehaviorSubject shared with PassengerAdapter, holds the current choice: row
 * clicks and setCountAndSelected publish into it, and onViewCreated subscribes to it to rebind the
 * adapter. A confirm click reads its latest value and sends it through PassengersPresenter to
 * PassengersEditorActivity.complete. The starting count and the limit come from the arguments set
 * in newInstance.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.IntegerResourceIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import rx.subjects.BehaviorSubject;

public class PassengersFragment extends BaseMvpFragment implements PassengersView {

    private static final String ARG_COUNT = "arg_count";
    private static final String ARG_LIMIT = "arg_limit";

    PassengersPresenter presenter;

    /**
     * Created in the constructor so it already exists when injectViews hands it to the adapter.
     * Being a BehaviorSubject, it keeps the latest value for getValue and for new subscribers.
     */
    private BehaviorSubject<Integer> countSubject;
    private PassengerAdapter adapter;

    public PassengersFragment() {
        countSubject = BehaviorSubject.create();
    }

    private void updateAdapter(int limit, Integer selected) {
        adapter.setCountAndSelected(limit, selected);
    }

    public static PassengersFragment newInstance(int selected, int limit) {
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, selected);
        args.putInt(ARG_LIMIT, limit);

        PassengersFragment fragment = new PassengersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void injectViews(View view) {
        RxView.clicks((Button) view.findViewById(ResourceIds.confirmButton))
                .compose(RxTransformers.uiTransformer())
                .subscribe(v -> onConfirmClicked(v));

        RecyclerView recycler = (RecyclerView) view.findViewById(ResourceIds.passengersList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recycler.getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerGridLayoutManager(recycler.getContext(),
                layoutManager.getOrientation(),
                DrawableIds.divider));

        // adapter is only assigned here, so onViewCreated relies on onCreateView having run first.
        recycler.setAdapter(adapter = new PassengerAdapter(countSubject));
    }

    private void onConfirmClicked(Void v) {
        // getValue holds a value by now because onViewCreated's setCountAndSelected publishes the
        // starting selection.
        presenter.onConfirm(countSubject.getValue());
    }

    @Override
    public void complete(int count) {
        ((PassengersEditorActivity) getActivity()).complete(count);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.passengersFragmentLayout, container, false);

        injectViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both default to 0 when the argument is missing.
        int maxCount = getArguments().getInt(ARG_LIMIT);
        int selected = getArguments().getInt(ARG_COUNT);

        // Fills the rows directly and publishes the starting selection, so the subject already
        // holds a value when the subscription below is made.
        adapter.setCountAndSelected(maxCount, selected);

        // Each published selection rebinds the adapter with the unchanged limit and the new
        // selection, so the checkmark follows clicks.
        countSubject
                .compose(RxTransformers.uiTransformer())
                .subscribe(count -> updateAdapter(maxCount, count));
    }

    // Lists 1..count passengers; a click publishes the chosen number to the subject
    static class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

        /**
         * Row count, equal to the limit, so rows show the numbers 1 to count.
         */
        private int count;
        private int selected;

        /**
         * The same instance as the fragment's countSubject, so row clicks reach the fragment's
         * subscription and its confirm handler.
         */
        private BehaviorSubject<Integer> selectedSubject;

        public PassengerAdapter(BehaviorSubject<Integer> selectedSubject) {
            this.selectedSubject = selectedSubject;
        }

        /**
         * Publishes the row's passenger number, not its position.
         */
        private void onItemClicked(int index, Void v) {
            selectedSubject.onNext(index);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        public void setCountAndSelected(int count, int selected) {
            this.count = count;
            this.selected = selected;

            // Rebinds every row so the checkmark moves to the new selection.
            notifyDataSetChanged();

            // Publishes the selection to the shared subject, so this method both updates the rows
            // and reports the choice to subscribers.
            selectedSubject.onNext(selected);
        }

        @Override
        public void onBindViewHolder(PassengerAdapter.PassengerViewHolder holder, int position) {
            // Positions start at 0 but passenger numbers start at 1: position 0 shows 1 and is
            // checked when selected is 1.
            final int current = position + 1;
            holder.bind(current, current == selected);

            // Each bind adds a click subscription on this holder's item view, tied to the number
            // it is showing now.
            RxView.clicks(holder.itemView).subscribe(v ->onItemClicked(current, v));
        }

        @Override
        public PassengerAdapter.PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new PassengerViewHolder(
                    inflater.inflate(
                            ViewResourceIds.passengerItemLayout,
                            parent,
                            false)
            );
        }

        public static class PassengerViewHolder extends RecyclerView.ViewHolder
        {

            private TextView label;
            private ImageView checkIcon;

            public PassengerViewHolder(View itemView)
            {
                super(itemView);

                // The item layout must contain views with the ids android.R.id.text1 and
                // android.R.id.icon.
                label = (TextView) itemView.findViewById(android.R.id.text1);
                checkIcon = (ImageView) itemView.findViewById(android.R.id.icon);
            }

            public void bind(int current, boolean selected)
            {
                // current both picks the plural form and is formatted into the text; in English,
                // for example, 1 uses the "one" form and 3 the "other" form.
                label.setText(itemView.getResources().getQuantityString(IntegerResourceIds.passengerCount, current, current));
                // INVISIBLE instead of GONE keeps the icon's space, so the labels stay aligned
                // whether or not a row is checked.
                checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

}
