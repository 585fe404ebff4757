/*
 * Has getters only. Both lists are filled by whatever builds the object and may be null, and the
 * getters hand out the live lists, not copies.
 */
package com.valmelia.booking.lib.model;

import java.util.ArrayList;

/**
 * Address search results for a query and, when the server corrected the query, for the corrected
 * one.
 */
public class QueryCorrectionAddress {

	private ArrayList<SpecialAddress> originalQueryResult;
	private ArrayList<SpecialAddress> correctedQueryResult;

	public ArrayList<SpecialAddress> getOriginalQueryResult() {
		return originalQueryResult;
	}

	public ArrayList<SpecialAddress> getCorrectedQueryResult() {
		return correctedQueryResult;
	}
}
