package com.valmelia.booking.lib.network.http.request

/**
 * Base of request bodies whose shape is fixed by the endpoint they are sent to.
 */
open class EndpointDependentRequest
