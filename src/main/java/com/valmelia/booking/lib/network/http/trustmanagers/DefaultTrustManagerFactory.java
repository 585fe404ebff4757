/*
 * Wraps the platform's default X509 trust manager, so server checks follow the system trust store.
 * Any rejection is logged with the full certificate chain and rethrown as a CertificateException.
 * Accepted issuers come from the default manager, and client checks do nothing.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultTrustManagerFactory implements MagentaTrustManagerFactory {

	private static final String TAG = StringHelper.classNameOf(DefaultTrustManagerFactory.class);

	private TrustManager manager;

	public DefaultTrustManagerFactory() {
		try {
			final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust anchors.
			trustManagerFactory.init((KeyStore) null);

			// Only the first manager in the returned array is used, and it is cast to
			// X509TrustManager.
			final X509TrustManager defaultManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

			manager = new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					try {
						defaultManager.checkServerTrusted(chain, authType);
					} catch (final Exception e) {
						final StringBuilder awb = new StringBuilder();
						awb.append("trust manager error:");
						for (int i = 0; i < chain.length; i++) {
							awb.append("\nCertificate ").append(i).append(":\n").append(chain[i].toString());
						}
						ApplicationLog.d(TAG, awb.toString(), e);
						throw new CertificateException("wrong certificate " + e.getMessage());
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultManager.getAcceptedIssuers();
				}

			};

		} catch (Exception e) {
			// If any step above throws, the error is logged and manager keeps its default null,
			// which getManager then returns.
			ApplicationLog.s(TAG, e);
		}
	}

	@Override
	public TrustManager getManager() {
		return manager;
	}
}
