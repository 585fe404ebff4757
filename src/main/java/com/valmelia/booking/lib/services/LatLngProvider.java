package com.valmelia.booking.lib.services;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Provider;

/**
 * Every get() returns the one LatLng given at construction.
 */
public final class LatLngProvider implements Provider {
  public final LatLng latLng;

  public LatLngProvider(LatLng latLng) {
    this.latLng = latLng;
  }

  @Override
  public final Object get() {
    final LatLng latLng = this.latLng;
    return latLng;
  }
}
