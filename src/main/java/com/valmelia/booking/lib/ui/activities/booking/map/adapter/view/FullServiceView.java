/*
 * Extends the basic service view with a table of service parameters and a progress indicator. bind
 * rebuilds the table from the service's parameter list, and setProgress toggles the indicator on
 * top of the base visibility rules.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ServiceParameter;

public class FullServiceView extends ServiceView {

	private TableLayout parametersContainer;

	private final View progressView;

	public FullServiceView(Context context, int layout) {
		super(context, layout);

		progressView = findViewById(ResourceIds.resourceProgress);
		parametersContainer = (TableLayout) findViewById(ResourceIds.resourceParametersContainer);
	}

	@Override
	public void bind(BookingService service, boolean activePage) {
		super.bind(service, activePage);

		// Cleared first because a recycled view is bound again, and it would otherwise append a
		// second set of rows.
		parametersContainer.removeAllViews();
		for (ServiceParameter p : service.getServiceParameters()) {
			parametersContainer.addView(new ServiceParameterView(getContext(), p), new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void setProgress(boolean progress) {
		super.setProgress(progress);

		// GONE rather than INVISIBLE, so the hidden indicator takes up no space.
		progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
	}
}
