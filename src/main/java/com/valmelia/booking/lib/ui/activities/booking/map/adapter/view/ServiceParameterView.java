/*
 * A single table row showing one service parameter's name and value, filled once when it is
 * constructed.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

import com.valmelia.booking.resources.ResourceIds;
import com.valmelia.booking.resources.ViewResourceIds;
import com.valmelia.booking.lib.model.ServiceParameter;

public class ServiceParameterView extends TableRow {

	public ServiceParameterView(Context context, ServiceParameter serviceParameter) {
		super(context);

		// Inflates into this row itself, so the name and value views found below are its children.
		// The text is never updated after construction.
		inflate(context, ViewResourceIds.viewResServiceParameter, this);

		TextView name = (TextView) findViewById(ResourceIds.resourceName);
		TextView value = (TextView) findViewById(ResourceIds.resourceValue);

		name.setText(serviceParameter.getName());
		value.setText(serviceParameter.getValue());

	}
}
