package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.resources.ViewResourceIds;
import com.mikepenz.materialdrawer.model.f_2;

public class NavigationDrawerItem extends f_2 {

	/**
	 * Returns the app's navigationDrawerItem layout id from ViewResourceIds.
	 */
	@Override
	public int e() {
		return ViewResourceIds.navigationDrawerItem;
	}
}
