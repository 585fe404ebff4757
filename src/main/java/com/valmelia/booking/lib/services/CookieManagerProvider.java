package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import java.net.CookieManager;

/**
 * Every get() returns the one CookieManager given at construction, so all injection points share
 * its cookie store.
 */
public final class CookieManagerProvider implements Provider {
  public final CookieManager cookieManager;

  public CookieManagerProvider(CookieManager cookieManager) {
    this.cookieManager = cookieManager;
  }

  @Override
  public final Object get() {
    final CookieManager cookieManager = this.cookieManager;
    return cookieManager;
  }
}
