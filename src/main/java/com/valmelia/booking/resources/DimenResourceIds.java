/*
 * Holds two hard-coded int ids as compile-time constants, which Java copies into any class that
 * reads them.
 */
package com.valmelia.booking.resources;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class DimenResourceIds {
	public static final int dimenResLcA = 2132148224;
	public static final int dimenResLcB = 2132148225;
}
