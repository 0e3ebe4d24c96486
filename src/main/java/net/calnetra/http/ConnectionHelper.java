/*
 * Sets a connect timeout in milliseconds and then opens the connection. The HTTPS overload does
 * the same, and neither overload sets a read timeout.
 */
package net.calnetra.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionHelper {
    public static void connectWithTimeout(HttpURLConnection conn, int timeout) throws IOException {
        conn.setConnectTimeout(timeout);  
        conn.connect();  
    }  
    public static void connectWithTimeout(HttpsURLConnection conn, int timeout) throws IOException {
        conn.setConnectTimeout(timeout);  
        conn.connect();  
    }    
}
