package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Every get() returns the one OkHttpClient given at construction.
 */
public final class OkHttpClientProvider implements Provider {
  public final OkHttpClient client;

  public OkHttpClientProvider(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public final Object get() {
    final OkHttpClient client = this.client;
    return client;
  }
}
