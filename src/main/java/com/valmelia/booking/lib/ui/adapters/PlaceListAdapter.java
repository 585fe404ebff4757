/*
 * Shows saved places in a RecyclerView, followed by add buttons for a missing home or work place,
 * an optional add-place footer button, and a second list of extra places. The main list is sorted
 * home first, then work, then by alias, and the home and work entries are picked by matching
 * localized aliases case-insensitively; those picks decide how many empty add slots appear. Row
 * clicks, button clicks and swipes become events on two BehaviorSubjects, and the public
 * observables filter them by event type and code. setPlaces loads data, refreshes the list and
 * returns the number of empty slots.
 */
package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.utils.errors.SwipeEvents;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class PlaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int itemLayoutId;
    private final int buttonLayoutId;
    private LayoutInflater inflater;

    /**
     * Extra places can never be swiped; other places also need this flag set.
     */
    private boolean swipeAllowed;

    private List<? extends Place> places = new ArrayList<>();
    private List<? extends Place> extraPlaces = new ArrayList<>();

    /**
     * Carries both place and button events; as a BehaviorSubject it replays the latest event to
     * each new subscriber before later ones.
     */
    private BehaviorSubject<Event> eventSubject = BehaviorSubject.create();
    private BehaviorSubject<Pair<SwipeLayout, View>> swipeSubject = BehaviorSubject.create();


    /**
     * When true, taps on extra-place rows are not handled.
     */
    private boolean skipSelectedClicks;
    /**
     * When true a missing work place adds an add-work slot; when false no work slot is counted.
     */
    private boolean workOptional;
    private boolean showFooter;

    private Place homePlace;
    private Place workPlace;
    private String homeAlias;
    private String workAlias;

    /**
     * A PlaceEvent uses code 1 or 2 for primary or secondary click; a ButtonEvent uses 1, 2 and 3
     * for add home, add work and add other.
     */
    static class Event {
        int code;
    }

    // Constructor

    public PlaceListAdapter(Context context, int itemLayoutId, int buttonLayoutId, boolean skipSelectedClicks, boolean workOptional, boolean showFooter, boolean swipeAllowed) {
        // Aliases are read before assignPlaces, whose sorting and special-place checks compare
        // against them.
        homeAlias = context.getString(StringResourceIds.homeAlias);
        workAlias = context.getString(StringResourceIds.workAlias);
        this.itemLayoutId = itemLayoutId;
        this.buttonLayoutId = buttonLayoutId;
        this.skipSelectedClicks = skipSelectedClicks;
        this.workOptional = workOptional;
        this.showFooter = showFooter;
        this.swipeAllowed = swipeAllowed;
        // Starts empty so counts and the home and work picks are defined before the first
        // setPlaces.
        assignPlaces(new ArrayList<Place>(), new ArrayList<Place>());
    }

    // RecyclerView.Adapter overrides

    @Override
    public int getItemCount() {
        // Rows run in this order: places, empty add slots, the footer button, then extra places.
        return places.size() + extraPlaces.size() + (showFooter ? 1 : 0) + countEmptySlots();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 place, 1 extra place, 4 add home, 6 add work and 5 add-place footer. E.g. 3
        // places with no home or work, workOptional and footer on: rows 0-2 are 0, row 3 is 4, row
        // 4 is 6, row 5 is 5 and rows 6 onward are 1.
        if (position < places.size()) {
            return 0;
        } else {
            int extraPlaceStartPosition = places.size() + countEmptySlots();
            if (position == extraPlaceStartPosition && showFooter) {
                return 5;
            }
            if (position == places.size()) {
                // The first empty slot is add-home when home is missing, otherwise add-work.
                return hasHomePlace() ? 6 : 4;
            } else if (position == places.size() + 1 && !isWorkSlotVisible()) {
                return 6;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);

        if (holder instanceof PlaceHolder) {
            final Place place;

            if (itemViewType == 0) {
                place = places.get(position);
            } else {
                // The footer row is counted here, unlike in getItemViewType, because extras start
                // after it; in the example above extra index 0 is row 6.
                int extraPlaceStartPosition = places.size() + countEmptySlots() + (showFooter ? 1 : 0);

                place = extraPlaces.get(position - extraPlaceStartPosition);
            }
            final PlaceHolder placeHolder = (PlaceHolder) holder;
            placeHolder.bind(place);

            // With skipSelectedClicks set, extra-place rows get no primary handler, and the
            // listener is cleared because a recycled holder may keep one from an earlier bind.
            if (!extraPlaces.contains(place) || !skipSelectedClicks) {
                Observable<Void> primaryClicks = RxView.clicks(placeHolder.primaryView);
                primaryClicks.subscribe(aVoid -> onPrimaryClick(place, aVoid));
            } else {
                placeHolder.primaryView.setOnClickListener(null);
            }

            // The secondary view is optional in the item layout, so it may be null.
            if (placeHolder.secondaryView != null) {
                Observable<Void> secondaryClicks = RxView.clicks(placeHolder.secondaryView);
                secondaryClicks.subscribe(aVoid -> onSecondaryClick(place, aVoid));
            }


            if (placeHolder.swipeLayout != null) {
                SwipeLayout swipeLayout = placeHolder.swipeLayout;
                // Reset clears any swipe state left from the row this holder showed before.
                swipeLayout.reset();

                swipeLayout.setSwipeEnabled(!extraPlaces.contains(place) && swipeAllowed);
                Observable<Void> swipeEvents = SwipeEvents.swipes(swipeLayout);
                swipeEvents.subscribe(aVoid -> onSwipe(placeHolder, aVoid));
            }

        } else if (holder instanceof ButtonHolder) {
            final ButtonHolder buttonHolder = (ButtonHolder) holder;

            switch (itemViewType) {
                case 4:
                    buttonHolder.setLabel(StringResourceIds.addHome);
                    break;
                case 5:
                    buttonHolder.setLabel(StringResourceIds.addPlace);
                    break;
                case 6:
                    buttonHolder.setLabel(StringResourceIds.addWork);
                    break;

            }
            Observable<Void> buttonClicks = RxView.clicks(buttonHolder.getButton());
            // The view type is captured so onFooterClick knows which button was tapped.
            buttonClicks.subscribe(aVoid -> onFooterClick(itemViewType, aVoid));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case 0:
            case 1:
                return new PlaceHolder(inflater.inflate(itemLayoutId, parent, false));
            case 4:
            case 5:
            case 6:
                return new ButtonHolder(inflater.inflate(buttonLayoutId, parent, false));
            default:
                // getItemViewType produces only types 0, 1, 4, 5 and 6.
                throw new IllegalArgumentException("Incorrect item view type " + viewType);
        }
    }

    // Events

    private void onPrimaryClick(Place item, Void aVoid) {
        eventSubject.onNext(new PlaceEvent(item, 1));
    }

    private void onSecondaryClick(Place item, Void aVoid) {
        eventSubject.onNext(new PlaceEvent(item, 2));
    }

    private void onSwipe(PlaceHolder holder, Void aVoid) {
        swipeSubject.onNext(new Pair<>(holder.swipeLayout, holder.secondaryView));
    }

    /**
     * Maps button view type to event code: add home 4 to 1, add work 6 to 2, add place 5 to 3.
     */
    private void onFooterClick(int itemViewType, Void aVoid) {
        if (itemViewType == 4) {
            eventSubject.onNext(new ButtonEvent(1));
        } else if (itemViewType == 6) {
            eventSubject.onNext(new ButtonEvent(2));
        } else if (itemViewType == 5) {
            eventSubject.onNext(new ButtonEvent(3));
        }
    }

    // Local methods

    private int compareByAlias(Place place, Place other) {
        // Home sorts first, then work, then places with an alias in string order, and places
        // without an alias last.
        if (isHomePlace(place)) {
            return isHomePlace(other) ? 0 : -1;
        } else if (isHomePlace(other)) {
            return 1;
        } else if (isWorkPlace(place)) {
            return isWorkPlace(other) ? 0 : -1;
        } else if (isWorkPlace(other)) {
            return 1;
        } else if (place.getAlias() == null || other.getAlias() == null) {
            return place.getAlias() == null ? (other.getAlias() == null ? 0 : 1) : -1;
        } else {
            return place.getAlias().compareTo(other.getAlias());
        }
    }

    private void assignPlaces(List<? extends Place> places, List<? extends Place> extraPlaces) {
        this.places = places;
        this.extraPlaces = extraPlaces;
        // Sorts the caller's list in place, so home and work come first in the shown rows.
        Collections.sort(places, (place, other) -> compareByAlias(place, other));
        extractSpecials(places);
    }

    private int countEmptySlots() {
        // One slot when home is missing, one more when work is missing and optional; the result
        // ranges from 0 to 2.
        return (hasHomePlace() ? 0 : 1) + (isWorkSlotVisible() ? 0 : 1);
    }

    private void extractSpecials(List<? extends Place> places) {
        boolean hasHome = false;
        boolean hasWork = false;

        // If several places match an alias, the last one in the list wins.
        for (Place place : places) {
            if (isHomePlace(place)) {
                homePlace = place;
                hasHome = true;
            } else if (isWorkPlace(place)) {
                workPlace = place;
                hasWork = true;
            }
        }

        // Clears picks left over from the previous list.
        if (!hasHome) {
            homePlace = null;
        }
        if (!hasWork) {
            workPlace = null;
        }
    }

    private boolean hasHomePlace() {
        return homePlace != null;
    }

    private boolean isWorkSlotVisible() {
        return workPlace != null || !workOptional;
    }

    private boolean isHomePlace(Place place) {
        // Case-insensitive match against the localized alias; a null alias never matches.
        return homeAlias.equalsIgnoreCase(place.getAlias());
    }

    private boolean isWorkPlace(Place place) {
        return workAlias.equalsIgnoreCase(place.getAlias());
    }

    // Public methods

    /**
     * @param places                 list to show in main list
     * @param extraPlaces            list needed to show after main one
     * @return number of empty slots that could be added
     */
    public int setPlaces(List<? extends Place> places, List<? extends Place> extraPlaces) {
        assignPlaces(places, extraPlaces);
        notifyDataSetChanged();
        return countEmptySlots();
    }

    public Observable<Void> homeAddClicks() {
        // Each button observable maps the event to a null Void, so subscribers learn only that the
        // tap happened.
        return eventSubject.filter(event -> event instanceof ButtonEvent && event.code == 1).
                map(event -> null);
    }

    public Observable<Void> workAddClicks() {
        return eventSubject.filter(event -> event instanceof ButtonEvent && ((ButtonEvent) event).code == 2).
                map(event -> null);
    }

    public Observable<Void> otherAddClicks() {
        return eventSubject.filter(event -> event instanceof ButtonEvent && ((ButtonEvent) event).code == 3).
                map(event -> null);
    }

    public Observable<Place> primaryClicks() {
        return eventSubject.filter(event -> event instanceof PlaceEvent && event.code == 1).
                map(event -> ((PlaceEvent) event).place);
    }

    public Observable<Place> secondaryClicks() {
        return eventSubject.filter(event -> event instanceof PlaceEvent && event.code == 2).
                map(event -> ((PlaceEvent) event).place);
    }

    public BehaviorSubject<Pair<SwipeLayout, View>> swipeEvents() {
        // Returns the subject itself, emitting the swiped row's layout and its secondary view.
        return swipeSubject;
    }

    // Holder classes

    private static class ButtonHolder extends RecyclerView.ViewHolder {
        private Button button;

        public ButtonHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(ResourceIds.button);
        }

        public View getButton() {
            return button;
        }

        public void setLabel(int stringId) {
            // The label is given as a string resource id.
            button.setText(stringId);
        }
    }

    private static class PlaceHolder extends RecyclerView.ViewHolder {
        TextView aliasView;
        TextView addressView;
        View primaryView;
        View secondaryView; // optional
        SwipeLayout swipeLayout;

        public PlaceHolder(View itemView) {
            super(itemView);
            this.aliasView = itemView.findViewById(ResourceIds.aliasText);
            this.addressView = itemView.findViewById(ResourceIds.addressText);
            this.secondaryView = itemView.findViewById(ResourceIds.secondaryAction);
            this.primaryView = itemView.findViewById(ResourceIds.primaryAction);
            this.swipeLayout = itemView.findViewById(ResourceIds.swipeLayout);
        }

        public void bind(Place place) {
            aliasView.setText(place.getAlias());
            addressView.setText(place.getAddressReference().getAddress());
        }
    }

    private static class PlaceEvent extends Event {
        Place place;

        public PlaceEvent(Place place, int code) {
            this.place = place;
            this.code = code;
        }
    }

    private static class ButtonEvent extends Event {
        ButtonEvent(int code) {
            this.code = code;
        }
    }
}
