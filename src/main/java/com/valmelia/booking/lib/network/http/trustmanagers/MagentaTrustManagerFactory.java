/*
 * A single-method interface, so callers depend on it rather than on any concrete TrustManager.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import javax.net.ssl.TrustManager;

/**
 * Supplies the trust manager that decides which server certificates the HTTP client accepts.
 */
public interface MagentaTrustManagerFactory {

    TrustManager getManager();
}
