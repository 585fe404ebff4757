package com.valmelia.booking.lib.model;

import java.io.Serializable;

/**
 * The account's gratuity settings as the server sends them with the profile; the app keeps them
 * with its booking settings.
 */
public class GratuitiesSettings implements Serializable {
}
