/*
 * A secondary drawer item that keeps the library's behavior but renders with the app's own
 * alternate layout.
 */
package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.resources.ViewResourceIds;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class AlternateDrawerItem extends SecondaryDrawerItem {

	@Override
	public int getLayoutRes() {
		return ViewResourceIds.alternateDrawerItem;
	}

}
