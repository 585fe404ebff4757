/*
 * Checks each server certificate against one copy kept in a keystore file under the app's private
 * files directory. checkServerTrusted picks the leaf certificate and reloads the keystore through
 * loadLocalKeyStore, loadKeyStoreFromFile and loadKeyStore. It then either stores the certificate
 * with saveToStore or compares it with the stored entry. The keystore file, read and written under
 * one fixed name, alias and password, is the only state carried from one connection to the next.
 * Client checks do nothing.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import android.content.Context;

import com.valmelia.booking.lib.log.ApplicationLog;
import com.valmelia.booking.lib.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManagerFactory implements MagentaTrustManagerFactory {

	private static final String TAG = StringHelper.classNameOf(CustomTrustManagerFactory.class);

	private static final String KEYSTORE_FILENAME = "local_keystore";
	private static final String KEYSTORE_PASSWORD = "password";
	private static final String KEYSTORE_ALIAS = "alias";

	private TrustManager manager;

	/**
	 * The context is captured by the anonymous manager and used on every server check to locate
	 * the keystore file; nothing is read from disk until the first check runs.
	 */
	public CustomTrustManagerFactory(final Context context) {
		manager = new X509TrustManager() {

			@Override
			public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
			}

			// The first server certificate seen is saved locally; later ones are verified against it.
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Only chain[0] is examined; a null or empty chain yields null and falls to the
				// else branch, which rejects the handshake with a CertificateException.
				final X509Certificate certificate = getCert(chain);

				if (certificate != null) {
					try {
						// The keystore is rebuilt from the file on every call, so a certificate
						// written by an earlier call is visible here.
						final KeyStore keyStore = loadLocalKeyStore(context);

						if (!keyStore.containsAlias(KEYSTORE_ALIAS)) {
							ApplicationLog.h(TAG, "no saved certificate");
							// The method returns normally after saving, so the certificate being
							// stored is accepted by this same check.
							saveToStore(keyStore, certificate, context);
						} else {
							final Certificate savedCertificate = keyStore.getCertificate(KEYSTORE_ALIAS);

							ApplicationLog.h(TAG, "certificate loaded");

							try {
								// An equal certificate passes without further work; otherwise
								// verify succeeds only if the stored certificate was signed with
								// the key matching the new leaf's public key, and any exception
								// jumps to the catch below.
								if (!certificate.equals(savedCertificate)) {
									savedCertificate.verify(certificate.getPublicKey());
								}

								ApplicationLog.h(TAG, "certificate is ok");
							} catch (final Exception e) {
								// Every certificate in the chain is written out with its index,
								// for example "Certificate 0:" then its text, before the error is
								// rethrown as a CertificateException.
								final StringBuilder awb = new StringBuilder();
								awb.append("trust manager error:");
								for (int i = 0; i < chain.length; i++) {
									awb.append("\nCertificate ").append(i).append(":\n").append(chain[i].toString());
								}
								ApplicationLog.d(TAG, awb.toString(), e);
								throw new CertificateException("wrong certificate " + e.getMessage());
							}
						}
					} catch (final KeyStoreException e) {
						ApplicationLog.s(TAG, e);
						// A KeyStoreException from getInstance, containsAlias or getCertificate is
						// turned into a CertificateException, so the handshake fails instead of
						// continuing.
						throw new CertificateException("local key store unavailable " + e.getMessage());
					}
				} else {
					ApplicationLog.q(TAG, "server certificate is null");
					throw new CertificateException("server certificate is null");
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}

		};
	}

	/**
	 * Returns the first element, or null when the array is null or has length zero.
	 */
	private X509Certificate getCert(X509Certificate[] chain) {
		if (chain != null && chain.length > 0) {
			return chain[0];
		}

		return null;
	}

	/**
	 * A null stream makes load initialize an empty keystore; IO, algorithm and certificate errors
	 * are logged and not rethrown, so callers always get control back without an exception.
	 */
	private void loadKeyStore(final KeyStore keyStore, final InputStream inputStream) {
		try {
			keyStore.load(inputStream, KEYSTORE_PASSWORD.toCharArray());
		} catch (IOException e) {
			ApplicationLog.s(TAG, e);
		} catch (NoSuchAlgorithmException e) {
			ApplicationLog.s(TAG, e);
		} catch (CertificateException e) {
			ApplicationLog.s(TAG, e);
		}
	}


	/**
	 * The stream is closed in finally whether or not loading worked; a missing file is only
	 * logged.
	 */
	private void loadKeyStoreFromFile(final KeyStore keyStore, final File file) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			loadKeyStore(keyStore, inputStream);
		} catch (FileNotFoundException e) {
			ApplicationLog.s(TAG, e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ApplicationLog.s(TAG, e);
				}
			}
		}
	}

	/**
	 * Uses the platform's default keystore type; when the file is absent, loading with null
	 * creates an empty store so containsAlias can be called on it. Only getInstance's
	 * KeyStoreException reaches the caller.
	 */
	private KeyStore loadLocalKeyStore(final Context context) throws KeyStoreException {
		final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

		final File filesDir = context.getFilesDir();
		final File file = new File(filesDir, KEYSTORE_FILENAME);
		if (file.exists()) {
			loadKeyStoreFromFile(keyStore, file);

			ApplicationLog.h(TAG, "local key store loaded");
		} else {
			loadKeyStore(keyStore, null);
		}

		return keyStore;
	}

	/**
	 * Puts the certificate under the fixed alias, replacing any earlier entry, and writes the
	 * whole store to the path and password that loadLocalKeyStore reads; every failure is only
	 * logged, so the running check still succeeds.
	 */
	private void saveToStore(final KeyStore keyStore, final X509Certificate cert, final Context context) {
		try {
			keyStore.setCertificateEntry(KEYSTORE_ALIAS, cert);

			final File filesDir = context.getFilesDir();
			final File file = new File(filesDir, KEYSTORE_FILENAME);

			keyStore.store(new FileOutputStream(file), KEYSTORE_PASSWORD.toCharArray());

			ApplicationLog.h(TAG, "certificate saved");
		} catch (KeyStoreException e) {
			ApplicationLog.s(TAG, e);
		} catch (FileNotFoundException e) {
			ApplicationLog.s(TAG, e);
		} catch (NoSuchAlgorithmException e) {
			ApplicationLog.s(TAG, e);
		} catch (CertificateException e) {
			ApplicationLog.s(TAG, e);
		} catch (IOException e) {
			ApplicationLog.s(TAG, e);
		}
	}

	/**
	 * Every call returns the single manager built in the constructor.
	 */
	@Override
	public TrustManager getManager() {
		return manager;
	}

}
