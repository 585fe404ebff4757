package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import okhttp3.y;

/**
 * Every get() passes the one y given at construction through GuiceIntegrationModule and returns
 * that same instance.
 */
public final class OkHttpClientProvider implements Provider {
  public final y client;

  public OkHttpClientProvider(y client) {
    this.client = client;
  }

  @Override
  public final Object get() {
    final y client = this.client;
    GuiceIntegrationModule._lambda$configure$2(client);
    return client;
  }
}
