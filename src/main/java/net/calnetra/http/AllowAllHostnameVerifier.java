/*
 * Checks that a host name matches the TLS session by passing every call to the platform's default
 * HttpsURLConnection verifier, which is captured once when the class loads.
 */
package net.calnetra.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
	   private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	   public boolean verify(String hostname, SSLSession session) {
	    return DEFAULT_VERIFIER.verify(hostname, session);
	   }
	}
