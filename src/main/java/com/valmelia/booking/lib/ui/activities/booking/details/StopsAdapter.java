/*
 * Feeds a RecyclerView with a booking's stops and turns row gestures into event streams. setStops
 * converts stops to UiBookingStop and applies a DiffUtil diff, and onBindViewHolder draws each row
 * from the stop, the selection set, the mode flags and the booking. Each holder's long click,
 * click, delete button and swipe go into one shared event subject. rowClicks, selectEvents and
 * deleteEvents each filter their own kind from that subject. Swipes in multi-select mode track a
 * single open row, which is reported through selectedViews. The multi-select flag is fixed at
 * construction.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.ui.UiBookingStop;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.utils.errors.DragEvents;
import com.valmelia.booking.lib.utils.errors.SwipeEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class StopsAdapter extends RecyclerView.Adapter<StopsAdapter.StopViewHolder> {
    /**
     * Rows in adapter order. setStops replaces the contents of this same list, so
     * StopsDiffCallback can read the old contents before the swap.
     */
    private List<UiBookingStop> stops = new ArrayList<>();

    /**
     * Read only when binding rows, to disable one airport-bound stop; null leaves every row's
     * enabled state untouched.
     */
    public Booking booking;

    private boolean multiSelect;
    /**
     * Set from the animate argument of setStops and passed to every later bind.
     */
    private boolean expanded;
    /**
     * Checked with contains on each bind, so selection works by UiBookingStop equality and hash
     * code, not by identity or position.
     */
    private Set<UiBookingStop> selectedStops = new HashSet<>();

    /**
     * A BehaviorSubject keeps the latest event and hands it to each new subscriber, so a stream
     * obtained after a gesture first receives that gesture if it is of the matching kind.
     */
    private BehaviorSubject<HolderEvent> eventSubject = BehaviorSubject.create();
    /**
     * Carries the itemView of the row whose swipe is open, or null once that row is deselected.
     */
    private BehaviorSubject<View> selectedViewSubject = BehaviorSubject.create();
    /**
     * At most one row is tracked as swiped open at a time.
     */
    private StopViewHolder selectedHolder;

    public StopsAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;

        // Swipes become a selection only in multi-select mode; otherwise they are dropped here,
        // and no public stream exposes them.
        eventSubject
            .filter(e -> e instanceof SwipeEvent)
            .filter(e -> multiSelect)
            .subscribe(e -> {
                selectHolder(e);
            });
    }

    private void selectHolder(HolderEvent e) {
        // Closing the previous row first means selectedViews emits null and then the new view;
        // swiping the same row again only repeats its view.
        if(selectedHolder != null && selectedHolder != e.holder) {
            deselectHolder();
        }
        selectedHolder = e.holder;
        selectedViewSubject.onNext(selectedHolder.itemView);
    }

    /**
     * In single-select mode the filter blocks every event, so the streams built with this emit
     * nothing; otherwise each event is reduced to its holder.
     */
    private static Observable.Transformer<HolderEvent, RecyclerView.ViewHolder> enabledHolders(boolean multiSelect) {
        return events -> events
                .filter(e -> multiSelect)
                .map(e -> e.holder);
    }

    /**
     * Pairs a gesture with the holder it came from; the subclasses carry no extra data, and only
     * their type tells the gestures apart.
     */
    static class HolderEvent {
        private StopViewHolder holder;

        public HolderEvent(StopViewHolder holder) {
            this.holder = holder;
        }
    }

    private static class SelectEvent extends HolderEvent {

        public SelectEvent(StopViewHolder holder) {
            super(holder);
        }
    }

    private static class SwipeEvent extends HolderEvent {

        public SwipeEvent(StopViewHolder holder) {
            super(holder);
        }
    }

    private static class RowClickEvent extends HolderEvent {

        public RowClickEvent(StopViewHolder holder) {
            super(holder);
        }
    }

    private static class DeleteEvent extends HolderEvent {

        public DeleteEvent(StopViewHolder holder) {
            super(holder);
        }
    }


    /**
     * The Void value from the gesture stream carries nothing and is dropped; only the holder
     * travels in the event.
     */
    private void emitSelect(StopViewHolder stopViewHolder, Void event) {
        eventSubject.onNext(new SelectEvent(stopViewHolder));
    }

    private void emitRowClick(StopViewHolder stopViewHolder, Void event) {
        eventSubject.onNext(new RowClickEvent(stopViewHolder));
    }

    private void emitSwipe(StopViewHolder stopViewHolder, Void event) {
        eventSubject.onNext(new SwipeEvent(stopViewHolder));
    }

    private void emitDelete(StopViewHolder stopViewHolder, Void event) {
        eventSubject.onNext(new DeleteEvent(stopViewHolder));
    }


    private UiBookingStop getStop(int position) {
        return stops.get(position);
    }

    public void setStops(List<BookingStop> stops, boolean animate) {
        expanded = animate;
        List<UiBookingStop> uiStops = kotlin.collections.CollectionsKt.map(stops, UiBookingStop.Factory::fromStop);

        // The callback holds this.stops itself, so the diff must be computed before the clear
        // below, or the old list would read as empty.
        StopsDiffCallback callback = new StopsDiffCallback(this.stops, uiStops);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

        this.stops.clear();
        this.stops.addAll(uiStops);

        // Dispatching after the swap keeps getItemCount in step with the insert, remove and change
        // notices. Rows found unchanged are not rebound and keep the swipe setting from their last
        // bind.
        result.dispatchUpdatesTo(this);
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Replaces the whole selection, and an empty set clears it; every row is rebound so text
     * colors and icons follow.
     */
    public void setSelectedStops(Set<BookingStop> stops) {
        selectedStops.clear();
        kotlin.collections.CollectionsKt.mapTo(stops, selectedStops, UiBookingStop.Factory::fromStop);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, int position) {
        UiBookingStop stop  = getStop(position);
        boolean selected = selectedStops.contains(stop);
        holder.bind(stop, selected, multiSelect, expanded, booking);
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(ViewResourceIds.stopItem, parent, false);
        View rowContainer = view.findViewById(ResourceIds.rowContainer);

        StopViewHolder holder = new StopViewHolder(view);

        // Subscriptions are made once per holder at creation, so each event names the holder, not
        // a stop; a consumer must read the holder's current position to learn which stop it shows.
        RxView.longClicks(rowContainer).subscribe(v -> emitSelect(holder, v));
        RxView.clicks(rowContainer).subscribe(v -> emitRowClick(holder, v));
        RxView.clicks(holder.getDeleteButton()).subscribe(v -> emitDelete(holder, v));
        SwipeEvents.swipes(holder.swipeLayout).subscribe(v -> emitSwipe(holder, v));

        return holder;
    }

    @Override
    public int getItemCount() {
        // CollectionUtils.size returns 0 for a null list.
        return org.apache.commons.collections4.CollectionUtils.size(stops);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the stops' remote ids, the same key StopsDiffCallback uses to match rows.
        return getStop(position).getRemoteId();
    }

    public void clearSelectedStops() {
        // Skips the full rebind when nothing was selected.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(selectedStops)) {
            selectedStops.clear();
            notifyDataSetChanged();
        }
    }

    public void deselectHolder() {
        if(selectedHolder != null) {
            // Observers get null before the swipe starts closing; the reference is cleared last so
            // closeSwipe still has the holder.
            selectedViewSubject.onNext(null);
            selectedHolder.closeSwipe();
            selectedHolder = null;
        }
    }

    /**
     * Rows can be dragged to reorder the stops only in multi-select mode.
     */
    public DragEvents.DragCallback getDragCallback() {
        // The callback ignores the holder it is given, so every row gets the same answer.
        return holder -> multiSelect;
    }

    public Observable<RecyclerView.ViewHolder> rowClicks() {
        return eventSubject
            .filter(e -> e instanceof RowClickEvent)
            .compose(enabledHolders(multiSelect));
    }

    public Observable<View> selectedViews() {
        return selectedViewSubject;
    }

    public Observable<RecyclerView.ViewHolder> selectEvents() {
        return eventSubject
            .filter(e -> e instanceof SelectEvent)
            .compose(enabledHolders(multiSelect));
    }

    public Observable<RecyclerView.ViewHolder> deleteEvents() {
        // clearSelectedHolder runs before the multi-select filter, once per subscriber for each
        // delete event, so the open-row reference is dropped even in single-select mode.
        return eventSubject
            .filter(e -> e instanceof DeleteEvent)
            .map(this::clearSelectedHolder)
            .compose(enabledHolders(multiSelect));
    }

    /**
     * Unlike deselectHolder, this drops the reference without closing the swipe or emitting null
     * on selectedViews.
     */
    private HolderEvent clearSelectedHolder(HolderEvent e) {
        selectedHolder = null;
        return e;
    }

    /**
     * Lets callers clear the open-row reference while passing the event along a chain.
     */
    public HolderEvent consumeEvent(HolderEvent event) {
        clearSelectedHolder(event);
        return event;
    }

    private static class StopsDiffCallback extends DiffUtil.Callback {
        List<UiBookingStop> oldStops;
        List<UiBookingStop> newStops;
        boolean sizeTransition = false;

        public StopsDiffCallback(List<UiBookingStop> oldStops, List<UiBookingStop> newStops) {
            this.oldStops = oldStops;
            this.newStops = newStops;
            // Contents count as changed when the list grows beyond or shrinks to two stops
            sizeTransition =
                (getOldListSize() == 2 && getNewListSize() > 2) ||
                (getNewListSize() == 2 && getOldListSize() > 2)
            ;
        }

        @Override
        public int getOldListSize() {
            return oldStops.size();
        }

        @Override
        public int getNewListSize() {
            return newStops.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            UiBookingStop oldStop = oldStops.get(oldItemPosition);
            UiBookingStop newStop = newStops.get(newItemPosition);
            // Rows are matched by remote id, so a stop that kept its id but changed its address
            // stays the same row and only counts as changed.
            return oldStop.getRemoteId() == newStop.getRemoteId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Example: going from 2 stops to 3 marks every matched row as changed, so all of them
            // are rebound; going from 3 to 4 falls through to equals.
            if(sizeTransition)
                return false;

            UiBookingStop oldStop = oldStops.get(oldItemPosition);
            UiBookingStop newStop = newStops.get(newItemPosition);
            return oldStop.equals(newStop);
        }
    }

    public static class StopViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private View deleteButton;
        private TextView titleText;
        private View handleView;
        private ImageView iconView;
        private ViewGroup rowContainer;
        /**
         * Captured from the inflated layout so an unselected row can restore it after a recycled
         * view was tinted as selected.
         */
        private ColorStateList defaultTextColors;

        public StopViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(ResourceIds.swipeLayout);
            deleteButton = itemView.findViewById(ResourceIds.deleteButton);
            titleText = (TextView) itemView.findViewById(ResourceIds.titleText);
            handleView = itemView.findViewById(ResourceIds.handleView);
            iconView = (ImageView) itemView.findViewById(ResourceIds.iconView);
            rowContainer = (ViewGroup) itemView.findViewById(ResourceIds.rowContainer);

            defaultTextColors = titleText.getTextColors();
        }

        private void closeSwipe() {
            swipeLayout.animateReset();
        }

        private View getDeleteButton() {
            return deleteButton;
        }

        private void configureSwipe(boolean multiSelect) {
            // Resets without animation first, since a recycled view may still be swiped open from
            // the stop it showed before.
            swipeLayout.reset();
            swipeLayout.setSwipeEnabled(multiSelect);
        }

        public void bind(UiBookingStop stop, boolean selected, boolean multiSelect, boolean expanded, Booking booking) {
            titleText.setText(stop.getFormattedAddress());
            if(selected) {
                titleText.setTextColor(androidx.core.content.ContextCompat.getColor(titleText.getContext(), ColorIds.selectedText));
            } else {
                titleText.setTextColor(defaultTextColors);
            }

            Drawable icon;
            // Example: in multi-select mode an unselected row gets the unchecked icon, and the
            // visibility lines below then hide the icon and show the drag handle. Outside
            // multi-select mode, completed stops get their own icon and the handle is hidden.
            if(multiSelect) {
                if(selected) {
                    icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), DrawableIds.stopChecked);
                } else {
                    icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), DrawableIds.stopUnchecked);
                }
            } else if(stop.isCompleted()) {
                icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), DrawableIds.stopCompleted);
            } else {
                icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), DrawableIds.stopDefault);
            }
            iconView.setImageDrawable(icon);
            iconView.setVisibility(selected || !multiSelect ? View.VISIBLE : View.GONE);
            handleView.setVisibility(selected || !multiSelect ? View.GONE : View.VISIBLE);

            // Swiping needs multi-select mode and the expanded flag from setStops.
            configureSwipe(multiSelect && expanded);

            // With no booking, the container keeps whatever enabled state an earlier bind left on
            // this recycled view.
            if (booking != null) {
                AirportTripType tripType = booking.getTripType();

                // && binds tighter than ||, so this reads as an arrival at the pickup stop, or a
                // departure at the last drop.
                if (tripType == AirportTripType.ARRIVAL && stop.matches(booking.getPickupStop()) ||
                        tripType == AirportTripType.DEPARTURE && stop.matches(booking.getLastDrop())) {
                    rowContainer.setEnabled(false);
                } else {
                    rowContainer.setEnabled(true);
                }
            }
        }
    }
}
