/*
 * Only one answer, ACCEPTED, is defined here.
 */
package com.valmelia.booking.lib.model;

/**
 * The driver's answer to an offered booking.
 */
public enum EchoStatus {
	ACCEPTED
}
