/*
 * Shows a searchable list of references for the one passed in its arguments, while
 * ReferencesPresenter decides what appears through the ReferencesView methods below. The presenter
 * is initialised once the views exist. Text typed into either the browse panel's filter field or
 * the search panel's search field goes to onSearchTextChanged, which filters ReferencesAdapter and
 * passes the text to the presenter. The adapter answers with count or empty signals and with row
 * clicks, and these are forwarded to the presenter too. A chosen reference or a failure is handed
 * to the hosting ReferencesActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.valmelia.booking.core.R;
import com.valmelia.booking.activity.BaseMvpFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.utils.BundleBuilder;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ReferencesFragment extends BaseMvpFragment implements ReferencesView {

    private static final String ARG_REFERENCE = "reference";

    ReferencesPresenter presenter;

    @Inject
    WsClient wsClient;

    private RecyclerView recyclerView;
    private View progressView;
    private TextView messageText;
    private StateButton confirmButton;
    private ViewGroup messageContainer;
    private EditText filterField;
    private ViewGroup searchBar;
    private ReferencesAdapter adapter;
    private View searchPanel;
    private EditText searchField;
    private Subscription focusSubscription;
    private TextView hintView;
    private View browsePanel;
    private View errorView;
    private TextView errorText;
    /**
     * Obtained in onCreate, before onCreateView, and used to raise the soft keyboard for the
     * filter and search fields.
     */
    private InputMethodManager inputMethodManager;

    public static ReferencesFragment newInstance(Reference reference) {
        ReferencesFragment fragment = new ReferencesFragment();
        fragment.setArguments(
                new BundleBuilder()
                        .putParcelable(ARG_REFERENCE, (Parcelable) reference)
                        .getParams()
                        .toBundle()
        );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_references, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.references_list);
        // setHasFixedSize tells RecyclerView that content changes do not alter the list's own
        // size.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ReferencesAdapter();
        // Row clicks are throttled through forUserActions before they reach the presenter; the
        // count and empty signals are passed on unthrottled.
        adapter.observeClicks().compose(RxTransformers.forUserActions())
                .subscribe(this::onReferenceClicked);
        adapter.observeCount()
                .subscribe(this::onCountChanged);
        adapter.observeEmpty()
                .subscribe(this::onEmptyChanged);

        searchBar = (ViewGroup) view.findViewById(R.id.search_bar);
        filterField = (EditText) view.findViewById(R.id.filter_field);
        hintView = (TextView) view.findViewById(R.id.filter_hint);
        searchField = (EditText) view.findViewById(R.id.search_field);
        errorText = (TextView) view.findViewById(R.id.error_text);
        errorView = view.findViewById(R.id.error_view);
        browsePanel = view.findViewById(R.id.browse_panel);
        searchPanel = view.findViewById(R.id.search_panel);
        progressView = view.findViewById(R.id.progress);
        confirmButton = (StateButton) view.findViewById(R.id.confirm_button);
        messageContainer = (ViewGroup) view.findViewById(R.id.message_container);
        // The message text is looked up inside messageContainer, the view that showMessage expands
        // and selectReference collapses.
        messageText = (TextView) messageContainer.findViewById(R.id.message_text);

        // Only the first tap on the search bar is handled. It hides the hint and lets the filter
        // field take the bar's width at once, then, 300 ms later on the main thread, focuses the
        // field and opens the keyboard.
        RxView.clicks(searchBar)
                .first()
                .doOnNext(this::expandSearchField)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::focusFilterField);

        RxView.touches(recyclerView, motionEvent -> false)
                .compose(RxTransformers.forUserActions())
                .subscribe(this::hideKeyboard);

        // RxTextView emits the field's current text on subscribe. Because setAdapter runs further
        // down, that first event fails isListReadyForSearch and is dropped, and later edits pass
        // once the adapter is set.
        RxTextView.textChangeEvents(filterField)
                .filter(this::isListReadyForSearch)
                .map(textViewTextChangeEvent -> textViewTextChangeEvent.text().toString())
                .compose(RxTransformers.debounce())
                .subscribe(this::onSearchTextChanged);

        // This must stay after the filter-field subscription above, or that field's initial event
        // would pass the adapter check.
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridLayoutManager(recyclerView.getContext(),
                layoutManager.getOrientation(), R.drawable.divider));

        // Taps on the confirm button, throttled by forUserActions, call presenter.confirm.
        RxView.clicks(confirmButton)
                .compose(RxTransformers.forUserActions())
                .subscribe(this::onRetryClicked);

        // This field is subscribed after setAdapter, so the adapter check passes; skip(2) drops
        // the first two events instead, the first being the text emitted on subscribe.
        RxTextView.textChangeEvents(searchField)
                .skip(2)
                .filter(this::isListReady)
                .map(textViewTextChangeEvent -> textViewTextChangeEvent.text().toString())
                .compose(RxTransformers.debounce())
                .subscribe(this::onSearchTextChanged);

        // Only the first touch on the search field is handled; the subscription is dropped afterwards
        focusSubscription = RxView.touches(searchField)
                .compose(RxTransformers.forUserActions())
                .subscribe(this::onSearchFocused);

        return view;
    }

    /**
     * Because the subscription is dropped here, presenter.showInput runs at most once per created
     * view.
     */
    private void onSearchFocused(MotionEvent motionEvent) {
        searchField.requestFocus();
        inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        presenter.showInput();
        focusSubscription.unsubscribe();
    }

    private void onRetryClicked(Void v) {
        presenter.confirm();
    }

    /**
     * Both ready checks ignore the event and only test whether the list has its adapter yet.
     */
    private Boolean isListReadyForSearch(TextViewTextChangeEvent v) {
        return recyclerView.getAdapter() != null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has filled every view field, so any view call the presenter
        // makes during init finds those fields set.
        presenter.init(wsClient, (Reference) getArguments().getParcelable(ARG_REFERENCE));
    }

    /**
     * adapter.setFilter emits count or empty synchronously, so presenter.onFirstShow or
     * checkMandatory runs before the list scrolls to the top and before setInitialValue gets the
     * text.
     */
    public void onSearchTextChanged(CharSequence text) {
        adapter.setFilter(text.toString());
        recyclerView.scrollToPosition(0);
        presenter.setInitialValue(text.toString());
    }

    private void onEmptyChanged(Void v) {
        presenter.checkMandatory();
    }

    /**
     * The count itself is unused; any non-empty rebuild calls onFirstShow.
     */
    private void onCountChanged(Integer count) {
        presenter.onFirstShow();
    }

    private Boolean isListReady(TextViewTextChangeEvent v) {
        return recyclerView.getAdapter() != null;
    }

    @Override
    public void setListVisible(boolean visible) {
        // INVISIBLE keeps the list's layout space.
        recyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void selectReference(Reference reference) {
        adapter.setSelected(reference);
        // Selecting a reference also collapses any message that is showing.
        ViewAnimationsKt.collapse(messageContainer);
    }

    @Override
    public void setSearchText(String text) {
        // This text feeds searchField's change stream like typing does, so once the first two
        // events have passed, the list is filtered by it.
        searchField.setText(text);
    }

    private void hideKeyboard(MotionEvent motionEvent) {
        ViewUtils.hideKeyboard(getActivity());
    }

    private void focusFilterField(Void v) {
        filterField.requestFocus();
        inputMethodManager.showSoftInput(filterField, 0);
    }

    private void expandSearchField(Void v) {
        // Weight 1 lets the filter field fill the space the hint leaves in the LinearLayout, and
        // requestLayout applies the new weight.
        hintView.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) filterField.getLayoutParams()).weight = 1;
        filterField.requestLayout();
    }

    private void onReferenceClicked(Reference reference) {
        presenter.onReferenceClicked(reference);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        // Exactly one of the two panels is visible at a time.
        browsePanel.setVisibility(visible ? View.GONE : View.VISIBLE);
        searchPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showContent() {
        // showContent, showProgress and showError each set the progress view, the list and the
        // error view together. They differ in which of these is shown and in the confirm button
        // state they set: 0, 1 or 2.
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        confirmButton.setState(0);
    }

    @Override
    public void showReferences(List<Reference> references, Reference selected) {
        // The adapter sorts the references in place and resets the filter, which fires
        // onCountChanged or onEmptyChanged.
        adapter.setReferences(references, selected);
        confirmButton.setState(0);
    }

    @Override
    public void showMessage(String text) {
        // The message area expands with an animation from ViewAnimationsKt, and selectReference
        // collapses it again.
        messageText.setText(text);
        ViewAnimationsKt.expand(messageContainer);
    }

    @Override
    public void showError(BookingException exception) {
        errorText.setText(new ErrorMessageResolver().getErrorMessage(exception));
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        confirmButton.setState(2);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        confirmButton.setState(1);
    }

    @Override
    public void hideProgress() {
        // Unlike showContent, this leaves the confirm button's state unchanged.
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Both host callbacks cast the activity, so this fragment must run inside ReferencesActivity.
     */
    @Override
    public void onReferenceChosen(Reference reference) {
        ((ReferencesActivity) getActivity()).finishWithReference(reference);
    }

    @Override
    public void showFailure(BookingException exception) {
        ((ReferencesActivity) getActivity()).showFailure(exception);
    }
}
