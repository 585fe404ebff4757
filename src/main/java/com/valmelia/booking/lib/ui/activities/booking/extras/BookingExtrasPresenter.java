/*
 * Keeps the chosen extras for the extras screen and decides selection. onValuesLoaded loads all
 * stored extras, preselects those matching the incoming values and shows them; onExtraChecked and
 * restoreExtra update one extra each, and submit passes selectedExtras itself to the view.
 * setDatabase must come before onValuesLoaded.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import com.arellomobile.mvp.MvpPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class BookingExtrasPresenter extends MvpPresenter<ExtrasView> {

	private List<BookingExtra> selectedExtras = new ArrayList<>();

	private BookingDatabaseHelper database;

	public void submit() {
		getViewState().complete(selectedExtras);
	}

	public void setDatabase(BookingDatabaseHelper database) {
		this.database = database;
	}

	public void onExtraChecked(BookingExtra extra, boolean selected) {

		// Selecting a numerous extra changes no state here; the count picker's result arrives
		// later through restoreExtra.
		if (extra.isNumerous() && selected) {
			getViewState().openChooserCountDialog(extra);
		} else {

			extra.setCount(selected ? 1 : 0);
			updateSelection(extra, selected);
			getViewState().update(extra, selected);
		}
	}

	public void restoreExtra(BookingExtra extra) {
		// Example: an optional extra returned with count 0 is deselected and removed, while one
		// with count 3 is selected and kept with that count.
		boolean selected = extra.isMandatory() || extra.getCount() > 0;
		getViewState().update(extra, selected);
		updateSelection(extra, selected);
	}

	private void updateSelection(BookingExtra extra, boolean selected) {
		if (!selected) {
			selectedExtras.remove(extra);
		} else if (selectedExtras.indexOf(extra) >= 0) {
			// Swaps in the newest instance, equal but possibly with a different count, so submit
			// hands out current counts.
			selectedExtras.set(selectedExtras.indexOf(extra), extra);
		} else {
			selectedExtras.add(extra);
		}
	}

	public void onValuesLoaded(List<BookingExtraValue> values) {
		List<BookingExtra> extras = loadExtras();
		if (CollectionUtils.isNotEmpty(values)) {
			for (BookingExtra extra : extras) {
				BookingExtraValue extraValue = findExtraValue(extra, values);
				if (extraValue != null) {
					extra.setCount(extraValue.getCount());
					selectedExtras.add(extra);
				}
			}
		}
		getViewState().showData(extras, selectedExtras);
	}

	private List<BookingExtra> loadExtras() {
		try {
			List<BookingExtra> extras = database.getDao(BookingExtra.class).queryForAll();
			Collections.sort(extras);
			return extras;
		} catch (SQLException e) {
			return Collections.emptyList();
		}
	}

	private BookingExtraValue findExtraValue(BookingExtra extra, List<BookingExtraValue> values) {
		// Returns the first value whose extra id matches the extra's remote id, or null when none
		// does.
		return CollectionUtils.find(values, value -> value.getExtraId() == extra.getRemoteId());
	}
}
