/*
 * Shows a searchable, sorted list of countries with the country from the fragment's arguments
 * preselected, and returns the tapped country to the host activity. Countries load on an io thread
 * once the view exists and are then handed to the adapter on the main thread. Search text is
 * debounced and filters the adapter. The first tap on the search container expands the field, then
 * focuses it and opens the keyboard. Touches on the list hide the keyboard, and a country click
 * calls finishWithCountry on the host, so the host must be a CountryCodeSelectorActivity.
 */
package com.valmelia.booking.lib.ui.activities.account.countrycode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.model.Country;
import com.valmelia.booking.lib.ui.adapters.CountryAdapter;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.PhoneNumberHelper;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountryCodeFragment extends BaseMvpFragment {
    @Inject
    PhoneNumberHelper countryRepository;

    private RecyclerView recyclerView;
    private CountryAdapter adapter;

    private ViewGroup container;
    private EditText searchEditText;
    private TextView messageView;
    private InputMethodManager inputMethodManager;

    /**
     * Weight 1.0 gives the field the remaining width of its LinearLayout parent, which the cast
     * requires. requestLayout applies the change.
     */
    private void expandSearchField(Void aVoid) {
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchEditText.getLayoutParams();
        params.weight = 1.0f;
        searchEditText.requestLayout();
    }

    private void focusSearchField(Void aVoid) {
        searchEditText.requestFocus();
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    private void hideKeyboard(MotionEvent motionEvent) {
        ViewUtils.hideKeyboard(getActivity());
    }

    /**
     * Drops text events that arrive before setAdapter in onCreateView, because the text
     * subscription is made before the adapter is attached.
     */
    private Boolean hasAdapter(TextViewTextChangeEvent textChangeEvent) {
        return recyclerView.getAdapter() != null;
    }

    /**
     * Reads the preselected country from the arguments on each call, using the same key that
     * newInstance writes.
     */
    private void setCountries(List<Country> countries) {
        adapter.setData(countries, (Country) getArguments().getParcelable("arg_country"));
    }

    public static CountryCodeFragment newInstance(Country selectedCountry) {
        Bundle args = new Bundle();
        args.putParcelable("arg_country", selectedCountry);

        CountryCodeFragment fragment = new CountryCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onCountrySelected(Country country) {
        ((CountryCodeSelectorActivity) getActivity()).finishWithCountry(country);
    }

    /**
     * Sorts the list returned by the repository in place by Country's natural ordering. Runs on an
     * io thread, called from onViewCreated.
     */
    private List<Country> loadCountries() {
        List<Country> countries = countryRepository.getCountries();
        Collections.sort(countries);
        return countries;
    }

    /**
     * Scrolls to the top after each filter so the list starts at the first match rather than at
     * the old scroll offset.
     */
    public void filterCountries(CharSequence query) {
        adapter.filter(query.toString());
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here, before any view exists, so that focusSearchField can open the keyboard
        // later.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ViewResourceIds.fragmentCountryCode, container, false);

        recyclerView = (RecyclerView) root.findViewById(ResourceIds.countryList);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CountryAdapter();
        adapter.countryClicks()
                .compose(RxTransformers.applySchedulers())
                .subscribe(country -> onCountrySelected(country));

        this.container = (ViewGroup) root.findViewById(ResourceIds.searchContainer);
        searchEditText = (EditText) root.findViewById(ResourceIds.searchField);
        messageView = (TextView) root.findViewById(ResourceIds.searchMessage);

        // first() limits this to the first tap, so later taps do not expand the field again. Focus
        // and the keyboard follow 300 ms after the expand, and the delay runs on the main thread
        // because the callbacks touch views.
        RxView.clicks(this.container)
                .first()
                .doOnNext(this::expandSearchField)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::focusSearchField);

        // Hide the keyboard on list touches without consuming them
        RxView.touches(recyclerView, motionEvent -> false)
                .compose(RxTransformers.applySchedulers())
                .subscribe(this::hideKeyboard);

        // Each change passes the hasAdapter check, is debounced, and is turned into a plain string
        // before filtering.
        RxTextView.textChangeEvents(searchEditText)
                .filter(this::hasAdapter)
                .compose(RxTransformers.debounce())
                .map(changeEvent -> changeEvent.text().toString())
                .subscribe(this::filterCountries);


        recyclerView.setAdapter(adapter);
        // The adapter serves both the rows and the sticky section headers, so it is passed to the
        // header decoration too.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        recyclerView.addItemDecoration(new DividerGridLayoutManager(recyclerView.getContext(),
                layoutManager.getOrientation(), DrawableIds.divider));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading is deferred until the view exists because setCountries writes to the adapter
        // created in onCreateView.
        Observable.fromCallable(this::loadCountries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCountries);
    }
}
