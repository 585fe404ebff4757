/*
 * Shows stored and nearby places as one sectioned list and hands the user's choice back to the
 * caller. onCreate reads the intent, wires the search field and map button, and gives
 * AddressPresenter its sources, the stop, the pickup flag and a centre point; the presenter then
 * fills the list through the AddressView methods. Every exit with a result goes through
 * returnPlace, either from a tapped row or from a place returned by the search or map screen. The
 * list is a flat row list, rebuilt from the per-section lists whenever any of them changes.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.nearby.GoogleNearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.nearby.MagentaNearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.nearby.NearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.ui.activities.booking.address.map.AddressMapActivity;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity;
import com.valmelia.booking.lib.ui.view.EchoSearchView;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.errors.RxTransformers;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Picks the address of a booking stop: from favourites, recent addresses, airports, stations and
 * nearby places, by text search or on the map. The place goes back under "data" together with the
 * stop the screen was opened for under "extra_booking_stop".
 */
public class AddressActivity extends BaseActivity implements AddressView {

    /**
     * The same key carries the stop in and back out, so the caller can tell which stop the
     * returned place belongs to.
     */
    private static final String EXTRA_STOP = "extra_booking_stop";
    private static final String EXTRA_STOP_ORDER = "extra_stop_order";
    private static final String EXTRA_NEXT_STOP = "extra_next_stop";

    /**
     * Request codes for the two child screens; onActivityResult treats both the same way.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_MAP = 2;

    /**
     * Filled by AddressPresenterBinder; it is package-private so the binder can assign it.
     */
    AddressPresenter presenter;

    @Inject
    SpecialAddressProvider addressProvider;

    @Inject
    WsClient wsClient;

    @Inject
    ILocationHelper locationHelper;

    private View progress;
    private TextView messageText;
    private final SectionsAdapter adapter = new SectionsAdapter();

    /**
     * nextStop true picks a further stop (a drop-off); false picks the pickup. stopOrder is the
     * number the map shows for the stop.
     */
    public static Intent createIntent(Context context, Booking booking, BookingStop stop, int stopOrder, boolean nextStop) {
        return new Intent(context, AddressActivity.class)
                .putExtra(EXTRA_BOOKING, (Parcelable) booking)
                .putExtra(EXTRA_STOP, (Parcelable) stop)
                .putExtra(EXTRA_STOP_ORDER, stopOrder)
                .putExtra(EXTRA_NEXT_STOP, nextStop);
    }

    public static Intent createStopIntent(Context context, Booking booking, BookingStop stop, int stopOrder, boolean nextStop) {
        return createIntent(context, booking, stop, stopOrder, nextStop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // A missing extra reads as false, so an intent without it opens the pickup variant.
        boolean pickup = !getIntent().getBooleanExtra(EXTRA_NEXT_STOP, false);

        EchoToolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(getString(pickup ? R.string.address_pickup_title : R.string.address_drop_title));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        progress = findViewById(R.id.addressProgress);
        messageText = findViewById(R.id.addressMessage);

        EchoSearchView searchView = findViewById(ResourceIds.searchView);
        searchView.setSearchText(getString(R.string.search_address_hint));
        RxView.clicks(searchView).compose(RxTransformers.<Void>throttleClicks()).subscribe(aVoid -> openSearch());
        View mapButton = findViewById(R.id.mapButton);
        RxView.clicks(mapButton).compose(RxTransformers.<Void>throttleClicks()).subscribe(aVoid -> openMap());

        RecyclerView list = findViewById(R.id.addressList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The nearby strategy combines a Google Places search and a WsClient-based search; the
        // presenter uses it only when pickup is true and nearPoint is not null.
        presenter.init(addressProvider,
                new NearbySearchStrategy(new GoogleNearbySearchStrategy(new GooglePlacesManager(this)), new MagentaNearbySearchStrategy(wsClient)),
                getStop(), pickup, nearPoint());
    }

    private Booking getBooking() {
        return getIntent().getParcelableExtra(EXTRA_BOOKING);
    }

    private BookingStop getStop() {
        return getIntent().getParcelableExtra(EXTRA_STOP);
    }

    /**
     * The stop being edited, else the booking's pickup, else the device location.
     */
    private Coordinates nearPoint() {
        // A BookingStop serves as an Address here. A stop without coordinates does not fall back
        // to the booking's pickup, because address is no longer null, so it goes straight to the
        // device location.
        Address address = getStop();
        if (address == null && getBooking() != null) {
            address = getBooking().getPickupStop();
        }
        if (address != null && address.getLatitude() != null && address.getLongitude() != null) {
            return new Coordinates(address.getLatitude(), address.getLongitude());
        }
        // Without a location helper or a known location the result is null, which passes null
        // coordinates to search and makes the presenter skip nearby places.
        Location location = locationHelper != null ? locationHelper.getCurrentLocation() : null;
        return location != null ? new Coordinates(location.getLatitude(), location.getLongitude()) : null;
    }

    private void openSearch() {
        // The point is worked out again on each tap, so a device location that became known later
        // is used.
        Coordinates point = nearPoint();
        startActivityForResult(SearchActivity.createIntent(this, getString(R.string.search_address_title),
                point != null ? point.getLatitude() : null, point != null ? point.getLongitude() : null), REQUEST_SEARCH);
    }

    private void openMap() {
        // The stop order defaults to 0 when the intent lacks it.
        startActivityForResult(AddressMapActivity.createIntent(this, getBooking(), getStop(),
                getIntent().getIntExtra(EXTRA_STOP_ORDER, 0)), REQUEST_MAP);
    }

    private void returnPlace(Place place) {
        // The result holds the chosen place and the unchanged stop from the intent, and finish
        // follows at once.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_DATA, (Parcelable) place)
                .putExtra(EXTRA_STOP, (Parcelable) getStop()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a result without data leaves this screen open and unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SEARCH || requestCode == REQUEST_MAP) {
            Place place = data.getParcelableExtra(EXTRA_DATA);
            // A result without a place is ignored as well; any place is passed on exactly as
            // received.
            if (place != null) {
                returnPlace(place);
            }
        }
    }

    @Override
    public void buildViews(boolean checked) {
        // The presenter passes its pickup flag here, so the nearby section is only ever shown when
        // choosing a pickup.
        adapter.setNearbyShown(checked);
    }

    @Override
    public void showFavorites(List<SpecialAddress> addresses, List<SpecialAddress> recents) {
        // Favourites and recents always arrive together here, while showRecents replaces only the
        // recent section.
        adapter.setSection(Section.FAVORITES, addresses);
        adapter.setSection(Section.RECENT, recents);
    }

    @Override
    public void showRecents(List<SpecialAddress> recents) {
        adapter.setSection(Section.RECENT, recents);
    }

    @Override
    public void showAirports(List<SpecialAddress> airports) {
        adapter.setSection(Section.AIRPORTS, airports);
    }

    @Override
    public void showStations(List<SpecialAddress> addresses) {
        adapter.setSection(Section.STATIONS, addresses);
    }

    @Override
    public void showNearby(List<Place> places) {
        adapter.setSection(Section.NEARBY, places);
    }

    @Override
    public void selectAddress(SpecialAddress address) {
        // onBindViewHolder compares by reference, so a row is marked only if this exact object is
        // one of the listed places, which is what findCurrent returns.
        adapter.setSelected(address);
    }

    @Override
    public void showProgress() {
        // Only the stored-address load toggles this; nearby loading runs without it.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(BookingException exception) {
        messageText.setText(new ErrorMessageResolver().getErrorMessage(exception));
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * The lists in the order they are shown, each with its heading.
     */
    private enum Section {
        /**
         * Declaration order is both the display order and, through ordinal, the index into
         * SectionsAdapter.sections, so reordering the constants changes both.
         */
        FAVORITES(R.string.address_section_favorites),
        RECENT(R.string.address_section_recent),
        AIRPORTS(R.string.address_section_airports),
        STATIONS(R.string.address_section_stations),
        NEARBY(R.string.address_section_nearby);

        final int title;

        Section(int title) {
            this.title = title;
        }
    }

    /**
     * One list of headed sections; an empty section shows no heading. A tap on a place returns it.
     */
    private class SectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * One list per Section, indexed by ordinal; the constructor prefills it so that set never
         * goes out of range.
         */
        private final List<List<? extends Place>> sections = new ArrayList<>();
        /**
         * Flattened view of the sections: a Section entry for each heading, followed by that
         * section's places.
         */
        private final List<Object> rows = new ArrayList<>();
        private boolean nearbyShown;
        private Place selected;

        SectionsAdapter() {
            for (Section ignored : Section.values()) {
                sections.add(Collections.<Place>emptyList());
            }
        }

        void setNearbyShown(boolean shown) {
            nearbyShown = shown;
            rebuild();
        }

        void setSection(Section section, List<? extends Place> places) {
            // A null list is stored as empty, which hides that section and its heading.
            sections.set(section.ordinal(), places != null ? places : Collections.<Place>emptyList());
            rebuild();
        }

        void setSelected(Place place) {
            selected = place;
            notifyDataSetChanged();
        }

        private void rebuild() {
            // Example: two favourites, no recents, one airport, no stations and three nearby
            // places with nearbyShown false give FAVORITES, f1, f2, AIRPORTS, a1, which is five
            // rows.
            rows.clear();
            for (Section section : Section.values()) {
                List<? extends Place> places = sections.get(section.ordinal());
                if (places.isEmpty() || (section == Section.NEARBY && !nearbyShown)) {
                    continue;
                }
                rows.add(section);
                rows.addAll(places);
            }
            // The whole list is redrawn; no item-level change notices are sent.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a heading row and 1 a place row; onCreateViewHolder picks the layout by
            // this value.
            return rows.get(position) instanceof Section ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType == 0 ? R.layout.item_address_section : ViewResourceIds.placeItem, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof Section) {
                ((TextView) holder.itemView.findViewById(R.id.sectionTitle)).setText(((Section) row).title);
                return;
            }
            Place place = (Place) row;
            ((TextView) holder.itemView.findViewById(ResourceIds.titleText)).setText(place.getTitle());
            ((TextView) holder.itemView.findViewById(ResourceIds.addressText)).setText(place.getDescription());
            // Holders are recycled, so the activated state and the click listener are set again on
            // every bind.
            holder.itemView.setActivated(place == selected);
            holder.itemView.setOnClickListener(v -> returnPlace(place));
        }
    }
}
