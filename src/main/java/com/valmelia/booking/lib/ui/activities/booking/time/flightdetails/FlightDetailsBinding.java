/*
 * Inflates the flight details layout and looks up each child view once, so callers read public
 * final fields instead of searching the tree again. The static inflate method is the only way to
 * build one, and the private constructor does every lookup against the inflated root. The warning
 * panel gets its own nested binding, which searches only inside warningContainer.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.ui.view.ObservableWheelVerticalView;
import com.valmelia.booking.lib.ui.view.ProgressButton;

/**
 * The views of the flight details form, looked up once from its layout.
 */
public final class FlightDetailsBinding {

    /**
     * Kept only so getRoot can hand back the inflated layout, for example to return it from a
     * fragment.
     */
    private final View root;

    public final EditText editFlightNum;
    public final TextView labelLandingTime;
    public final View layoutLandingTime;
    public final ObservableWheelVerticalView timeWheel;
    public final TimePickerView dateTimeWheel;
    public final TextView labelDepartureAirportTitle;
    public final TextView labelDepartureAirport;
    public final View progressView;
    public final WarningBinding warningContainer;
    public final ProgressButton buttonSelect;

    private FlightDetailsBinding(View root) {
        this.root = root;
        // findViewById infers the field's type, so an id that points at a different view class
        // throws ClassCastException here, when the binding is built.
        editFlightNum = root.findViewById(R.id.editFlightNum);
        labelLandingTime = root.findViewById(R.id.labelLandingTime);
        layoutLandingTime = root.findViewById(R.id.layoutLandingTime);
        timeWheel = root.findViewById(R.id.timeWheel);
        dateTimeWheel = root.findViewById(R.id.dateTimeWheel);
        labelDepartureAirportTitle = root.findViewById(R.id.labelDepartureAirportTitle);
        labelDepartureAirport = root.findViewById(R.id.labelDepartureAirport);
        progressView = root.findViewById(R.id.progressView);
        // warningContainer must exist in the layout, or WarningBinding would call findViewById on
        // null and throw.
        warningContainer = new WarningBinding(root.findViewById(R.id.warningContainer));
        buttonSelect = root.findViewById(R.id.buttonSelect);
    }

    public static FlightDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets the inflater build layout params from it;
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.fragment_flight_details, parent, false);
        // A true flag needs a non-null parent; with false, parent may be null and the root simply
        // gets no parent layout params.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FlightDetailsBinding(root);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The collapsible information panel under the form.
     */
    public static final class WarningBinding {
        public final ViewGroup informationContainer;
        public final TextView information;

        WarningBinding(View container) {
            // Lookups are scoped to the container, so these ids only need to be unique inside it.
            informationContainer = container.findViewById(R.id.informationContainer);
            information = container.findViewById(R.id.information);
        }
    }
}
