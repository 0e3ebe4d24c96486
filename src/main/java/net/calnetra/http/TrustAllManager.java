/*
 * Performs X509 trust checks by passing each call to the platform's default X509 trust manager,
 * which defaultTrustManager rebuilds on every call. A rejected chain surfaces as that manager's
 * CertificateException, rethrown without being declared. If no default manager can be built,
 * getAcceptedIssuers returns an empty array.
 */
package net.calnetra.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager

{
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return defaultTrustManager().getAcceptedIssuers();
		} catch (GeneralSecurityException e) {
			return new X509Certificate[0];
		}
	}
 
	public void checkClientTrusted(X509Certificate[] certs, String authType) {
		try {
			defaultTrustManager().checkClientTrusted(certs, authType);
		} catch (GeneralSecurityException e) {
			throw sneakyThrow(e);
		}
	}
 
	public void checkServerTrusted(X509Certificate[] certs, String authType) {
		try {
			defaultTrustManager().checkServerTrusted(certs, authType);
		} catch (GeneralSecurityException e) {
			throw sneakyThrow(e);
		}
	}

	// Returns the platform's default X509 trust manager.
	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trusted certificates.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new CertificateException("No X509TrustManager available");
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
