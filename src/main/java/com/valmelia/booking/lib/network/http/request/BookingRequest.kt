/*
 * Paged, sorted booking request with an optional status filter; setStatus stores the enum's wire
 * string, which Gson sends as "status" and isHistoryRequest compares.
 */
package com.valmelia.booking.lib.network.http.request

import com.google.gson.annotations.SerializedName

class BookingRequest(page: Int, sortField: WsRequest.SortField, sortDir: WsRequest.SortType) : WsRequest(page, sortField, sortDir) {

	@SerializedName("status")
	private var status: String? = null

	/**
	 * @return is current request doing request to fetch history orders or current
	 */
	fun isHistoryRequest(): Boolean {
		// If no status was set, the request counts as not history; only "finished" returns true.
		return if (this.status != null) {
			this.status == StatusField.HISTORY.value;
		} else false;
	}

	fun setStatus(statusField: StatusField) {
		status = statusField.toString()
	}

	enum class StatusField(val value: String) {

		CURRENT("active"),
		HISTORY("finished");

		override fun toString(): String {
			return value
		}
	}
}
