package com.valmelia.booking.lib.services;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Provider;

/**
 * Every get() passes the one LatLng given at construction through GuiceIntegrationModule and
 * returns that same instance.
 */
public final class LatLngProvider implements Provider {
  public final LatLng latLng;

  public LatLngProvider(LatLng latLng) {
    this.latLng = latLng;
  }

  @Override
  public final Object get() {
    final LatLng latLng = this.latLng;
    GuiceIntegrationModule._lambda$configure$5(latLng);
    return latLng;
  }
}
