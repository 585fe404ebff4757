/*
 * A primary drawer item that keeps the library's behavior but renders with the app's navigation
 * drawer item layout.
 */
package com.valmelia.booking.lib.ui.view;

import com.valmelia.booking.resources.ViewResourceIds;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class NavigationDrawerItem extends PrimaryDrawerItem {

	@Override
	public int getLayoutRes() {
		return ViewResourceIds.navigationDrawerItem;
	}
}
