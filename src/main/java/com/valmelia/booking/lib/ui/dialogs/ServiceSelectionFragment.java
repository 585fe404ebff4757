/*
 * A swipeable pager of booking services that lets the user pick one and publishes the confirmed
 * choice. onCreateView builds the pager, adapter and confirm button through injectViews, and
 * onViewCreated then wires the presenter, so the views exist before any presenter callback
 * arrives. Each page selection feeds serviceSubject and the pickup coordinates feed
 * locationSubject; the presenter reads both and answers through the NavigationCallbacks methods,
 * which toggle the confirm button and the adapter's progress, error and time text. A confirm click
 * closes the fragment and emits a ServiceSelection on the stream returned by
 * getSelectionObservable.
 */
package com.valmelia.booking.lib.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.inject.Inject;
import com.valmelia.booking.resources.ColorIds;
import com.valmelia.booking.resources.DrawableIds;
import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.StringResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.ServiceSelection;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.availability.presenter.CheckBookingAvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.availability.presenter.NavigationCallbacks;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.ServicesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.FullServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.Coordinates;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.errors.RxTransformers;

import com.arellomobile.mvp.MvpDelegate;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ServiceSelectionFragment extends BaseTransitionFragment implements NavigationCallbacks {

    private static final String TAG = ServiceSelectionFragment.class.getName();
    private ViewPager pager;
    private ServicesAdapter adapter;
    private Button confirmButton;
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that attaches after the confirm
     * click still receives the last selection.
     */
    private BehaviorSubject<ServiceSelection> selectionSubject = BehaviorSubject.create();
    private SelectionListener listener;
    /**
     * Gets the pickup coordinates once, in onViewCreated, and holds them for the presenter.
     */
    private BehaviorSubject<Coordinates> locationSubject = BehaviorSubject.create();
    /**
     * Gets the service on each selected page, and the presenter reads it through bindInputs.
     */
    private BehaviorSubject<BookingService> serviceSubject = BehaviorSubject.create();

    @Inject
    WsClient wsClient;

    CheckBookingAvailabilityPresenter presenter;

    /**
     * This is the only callback that enables the confirm button, and it also clears the adapter's
     * error state.
     */
    @Override
    public void setAvailable() {
        confirmButton.setEnabled(true);
        adapter.setError(false, pager);
    }

    /**
     * This disables confirm but leaves any error shown in the adapter as it is.
     */
    @Override
    public void setNotAvailable() {
        confirmButton.setEnabled(false);
    }

    @Override
    public void setResponseTimeRange(ResponseTimeRange time) {
        ApplicationLog.log(TAG, "setResponseTimeRange" + time);
    }

    @Override
    public void setTimeValueText(String timeText) {
        adapter.setResponseTime(getString(StringResourceIds.responseTimeFormat, timeText), pager);
    }

    /**
     * hideProgress does not enable the button again, so confirm stays disabled until setAvailable
     * is called.
     */
    @Override
    public void showProgress() {
        confirmButton.setEnabled(false);
        adapter.setProgress(true, pager);
    }

    @Override
    public void hideProgress() {
        adapter.setProgress(false, pager);
    }

    @Override
    public void showError(BookingException ex) {
        showErrorState();
    }

    /**
     * The error, warning and availability-error callbacks all end here and discard their
     * arguments.
     */
    public void showErrorState() {
        adapter.setError(true, pager);
        confirmButton.setEnabled(false);
    }

    @Override
    public void showWarning(String warningText, boolean warningRequiresDispatch) {
        showErrorState();
    }

    @Override
    public void hideWarning() {
        ApplicationLog.log(TAG, "hideWarning");
    }

    @Override
    public void showCheckBookingAvailabilityError(boolean dataValid) {
        showErrorState();
    }

    @Override
    public void onAddressReceived(Address address) {
        ApplicationLog.log(TAG, String.valueOf(address));
    }

    private void selectPage(int position) {
        pager.setCurrentItem(position, true);
    }

    private void onNavigationClick(View view) {
        closeFragment();
    }

    private void onConfirmClick(Void aVoid) {
        closeFragment();
    }

    /**
     * Reads the page shown when the click happens, not the last page the presenter checked.
     */
    private BookingService getSelectedService(Void aVoid) {
        return adapter.getItem(pager.getCurrentItem());
    }

    private void emitSelection(BookingService service) {
        // Pairs the service with whatever time range the presenter holds at the moment of the
        // click.
        selectionSubject.onNext(new ServiceSelection(service, presenter.getResponseTimeRange()));
    }

    private BookingService getServiceAt(Integer position) {
        return adapter.getItem(position);
    }

    private void emitServiceChange(BookingService service) {
        serviceSubject.onNext(service);
    }

    /**
     * The listener is kept only in a field and not in the arguments, so an instance rebuilt from
     * the arguments has none; onStart and onStop check for null.
     */
    public static ServiceSelectionFragment newInstance(Booking booking, List<BookingService> services,
                                                       SelectionListener listener) {
        Bundle args = new Bundle();
        args.putParcelable("arg_booking", booking);
        // The list is copied because putParcelableArrayList accepts only an ArrayList.
        args.putParcelableArrayList("arg_services", new ArrayList<>(services));

        ServiceSelectionFragment instance = new ServiceSelectionFragment();
        instance.setArguments(args);
        instance.listener = listener;
        return instance;
    }

    private void injectViews(View view) {
        pager = (ViewPager) view.findViewById(ResourceIds.servicesPager);
        setupViewPager(pager);

        List<BookingService> services = getArguments().getParcelableArrayList("arg_services");
        Booking booking = getArguments().getParcelable("arg_booking");
        BookingService selectedService = booking.getServiceRecord();

        adapter = new ServicesAdapter(new FullServiceAdapterDelegate());
        adapter.setOnClickListener(position -> {
            selectPage(position);
        });

        pager.setAdapter(adapter);
        adapter.setData(services);
        // Setting the limit to the page count keeps every page alive, so swiping never rebuilds a
        // page and loses its progress or error state.
        pager.setOffscreenPageLimit(adapter.getCount());

        // Opens on the page whose remote id equals the id of the service already on the booking.
        pager.setCurrentItem(ViewUtils.indexOfMatch(services, service -> {
            return service.getRemoteId() == selectedService.getRemoteId();
        }));

        EchoToolbar toolbar = (EchoToolbar) view.findViewById(ResourceIds.echoToolbar);
        toolbar.setTitle(getResources().getString(StringResourceIds.serviceSelectionTitle));

        Drawable navigationIcon = ContextCompat.getDrawable(view.getContext(), DrawableIds.navigationIcon);
        DrawableCompat.setTint(navigationIcon, ContextCompat.getColor(view.getContext(), ColorIds.navigationIconTint));
        toolbar.getToolbar().setNavigationIcon(navigationIcon);
        toolbar.getToolbar().setNavigationOnClickListener(view1 -> {
            onNavigationClick(view1);
        });


        confirmButton = (Button) view.findViewById(ResourceIds.confirmButton);
        // The click transformer runs first, then the fragment closes, and the service on the
        // current page is read and emitted.
        com.jakewharton.rxbinding.view.RxView.clicks(confirmButton)
                .compose(RxTransformers.clickTransformer())
                .doOnNext(aVoid -> onConfirmClick(aVoid))
                .map(aVoid1 -> getSelectedService(aVoid1))
                .subscribe(bookingService -> {
                    emitSelection(bookingService);
                });

        // Every page change pushes that page's service into serviceSubject, which makes the
        // presenter check availability for it.
        com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(pager)
                .map(integer -> getServiceAt(integer))
                .subscribe(bookingService -> {
                    emitServiceChange(bookingService);
                });
    }

    // Pads the pager so that the neighbouring pages show at both edges
    private void setupViewPager(ViewPager view) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float widthRatio = 0.0952381f;
        // For example, a 1080 px wide display gives (int)(1080 × 0.0952381) = 102 px of padding on
        // each side, and the page margin is (int)(102 × -0.25) = -25 px, so neighbouring pages
        // overlap by 25 px.
        int pageMargins = (int) (widthPixels * widthRatio);
        view.setPageMargin((int) (pageMargins * -0.25f));
        view.setPadding(pageMargins, 0, pageMargins, 0);
        // Without this, the side padding would clip the neighbouring pages instead of showing
        // them.
        view.setClipToPadding(false);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public Observable<ServiceSelection> getSelectionObservable() {
        return selectionSubject;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Booking booking = getArguments().getParcelable("arg_booking");
        // The presenter is initialised and given the booking before its inputs are bound, and the
        // coordinates are pushed last; BehaviorSubject keeps them for the presenter either way.
        presenter.init(wsClient);
        presenter.setManualOverride(true);
        presenter.attachBooking(booking);
        presenter.bindInputs(locationSubject, serviceSubject);
        Address address = booking.getPickupStop();
        Coordinates coordinates = new Coordinates(address.getLatitude(), address.getLongitude());
        locationSubject.onNext(coordinates);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ViewResourceIds.serviceSelectionLayout, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onStop() {
        // The listener is told before the superclass stops the fragment.
        if (listener != null) {
            listener.onHidden();
        }
        super.onStop();
    }

    @Override
    public MvpDelegate getMvpDelegate() {
        // Creates the delegate lazily on the first request and reuses that one instance
        // afterwards.
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegate<>(this);
        }
        return mvpDelegate;
    }
}
