package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.resources.ViewResourceIds;
import com.mikepenz.materialdrawer.model.g_2;

public class AlternateDrawerItem extends g_2 {

	/**
	 * Returns the app's alternateDrawerItem layout id from ViewResourceIds.
	 */
	@Override
	public int e() {
		return ViewResourceIds.alternateDrawerItem;
	}

}
