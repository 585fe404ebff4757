/*
 * Both estimates are boxed Integers, so either may be null, and there are no setters.
 */
package com.valmelia.booking.lib.model;

/**
 * Minutes until a vehicle can reach a point: the upper and the lower estimate.
 */
public class ResponseTime {

	private Integer responseTime;
	private Integer responseTimeLower;

	public Integer getResponseTime() {
		return responseTime;
	}

	public Integer getResponseTimeLower() {
		return responseTimeLower;
	}
}
