/*
 * Bundles the job id, receipt id and card token for confirming a quote.
 */
package com.valmelia.booking.lib.network.http.request

data class ConfirmQuoteRequest(val jobId: Long, val receiptId: String, val cardToken: String)
