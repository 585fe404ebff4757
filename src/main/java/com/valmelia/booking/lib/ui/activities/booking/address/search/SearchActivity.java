/*
 * Builds the search screen: a title bar, a query field whose every change goes to SearchPresenter,
 * and a list of suggested places whose taps go back to the presenter. The presenter answers
 * through showPlaces, the progress calls and showError, and finally returnPlace, which sets the
 * result and closes the screen. The searcher handed to the presenter is built from a
 * GooglePlacesManager plus the injected WsClient and BookingDatabaseHelper.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.R;
import com.valmelia.booking.activity.BaseActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.SearchPlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.adapters.PlaceSuggestionAdapter;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.ui.common.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds an address by text. The picked place goes back to the caller under "data".
 */
public class SearchActivity extends BaseActivity implements SearchView {

    /**
     * The keys are protected so that subclasses such as SearchNewAddressesActivity build intents
     * with the same keys.
     */
    protected static final String EXTRA_TITLE = "extra_title";
    protected static final String EXTRA_LATITUDE = "extra_latitude";
    protected static final String EXTRA_LONGITUDE = "extra_longitude";

    /**
     * SearchPresenterBinder assigns this field, and it must be set before onCreate calls init on
     * it.
     */
    SearchPresenter presenter;

    @Inject
    WsClient wsClient;

    @Inject
    BookingDatabaseHelper databaseHelper;

    private EditText searchField;
    private View progress;
    private TextView messageText;
    private PlaceSuggestionAdapter adapter;

    /**
     * The location, when given, biases the search towards it.
     */
    public static Intent createIntent(Context context, String title, Double latitude, Double longitude) {
        // Boxed Double arguments take the Serializable overload of putExtra, so a null latitude or
        // longitude is stored as null and read back as null in onCreate.
        return new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_LATITUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        EchoToolbar toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // With no title extra, the default search title string is used.
        toolbar.setTitle(title != null ? title : getString(R.string.search_address_title));
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The EchoToolbar shows the title itself, so the action bar's own title is turned off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        searchField = findViewById(R.id.searchField);
        progress = findViewById(R.id.searchProgress);
        messageText = findViewById(R.id.searchMessage);

        RecyclerView recyclerView = findViewById(R.id.searchResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaceSuggestionAdapter(new ArrayList<Place>());
        recyclerView.setAdapter(adapter);
        ItemClickSupport.from(recyclerView).setOnItemClickListener((view, position, v) -> {
            // Only positions backed by a place go to the presenter; rows at or past getPlaceCount
            // are ignored.
            if (position < adapter.getPlaceCount()) {
                presenter.onPlaceClicked(adapter.getPlace(position));
            }
        });

        // Missing location extras arrive as null Doubles, and the presenter puts them into every
        // search request.
        presenter.init(SearchPlacesManager.createGoogleSearcher(new GooglePlacesManager(this), wsClient, databaseHelper),
                (Double) getIntent().getSerializableExtra(EXTRA_LATITUDE),
                (Double) getIntent().getSerializableExtra(EXTRA_LONGITUDE));
        // RxTextView emits the current text on subscribe, so the presenter gets the initial,
        // usually empty, query at once.
        RxTextView.textChanges(searchField).subscribe(text -> presenter.onQueryChanged(text.toString()));
    }

    @Override
    public void showPlaces(List<Place> places) {
        adapter.setPlaces(places);
        // A new result list also hides any error message shown earlier.
        messageText.setVisibility(View.GONE);
    }

    @Override
    public void returnPlace(Place place) {
        // The place must be Parcelable or this cast throws; the caller receives RESULT_OK with the
        // place under EXTRA_DATA.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA, (Parcelable) place));
        finish();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(BookingException exception) {
        // Progress is hidden here as well, because the presenter calls showError on a failed query
        // stream without calling hideProgress first.
        progress.setVisibility(View.GONE);
        messageText.setText(new ErrorMessageResolver().getErrorMessage(exception));
        messageText.setVisibility(View.VISIBLE);
    }
}
