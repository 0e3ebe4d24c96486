package net.calnetra.http;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SoapClient  {
	
	/**
	 * 发送soap请求，默认用HTTP POST的方式; 无证书的情况
	 * 
	 * @param xml
	 * @param url
	 * @param timeout
	 * @return String
	 */
	public static String postSoap(String xml, String url, int timeout)
			throws IOException {

	    HttpURLConnection uc = null;
	    OutputStream os = null;
	    BufferedReader reader = null;
	    String resultStr = "";
	    
		try {
			StringBuffer soapFragment = new StringBuffer();
			soapFragment.append("<?xml version='1.0' encoding='utf-8'?>");
			soapFragment
					.append("<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>");
			soapFragment.append("<soap12:Body>");
			soapFragment.append(xml);
			soapFragment.append("</soap12:Body>");
			soapFragment.append("</soap12:Envelope>");

			// Content-Length is the UTF-8 byte count, not the character count, so non-ASCII text
			// is sized correctly.
			byte[] bytes = soapFragment.toString().getBytes("utf-8");

			uc = (HttpURLConnection) new URL(url).openConnection();

			uc.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			uc.setRequestProperty("Content-Type",
					"application/soap+xml; charset=utf-8");
			uc.setRequestMethod("POST");
			if (!uc.getDoOutput()) {
				uc.setDoOutput(true);
			}
			if (!uc.getDoInput()) {
				uc.setDoInput(true);
			}
			uc.setConnectTimeout(timeout);

			uc.connect();
			
			os = uc.getOutputStream();
			os.write(bytes);
			os.flush();

			// The response is decoded with the platform default charset, whereas postSoapSecure
			// decodes it as UTF-8.
			reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			// only the first line of the response is returned
			resultStr = reader.readLine();

		} catch (Throwable e) {
			// Every failure, including runtime errors, becomes an IOException that carries only
			// the original's toString text, with no cause attached.
			throw new IOException (e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}

			if (uc != null) {
				try {
					uc.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return resultStr;
  }
  
	
  public  static String postSoapSecure(String xml, String soapActionStr,  String url, int timeout) {
        int nBuildVersion = Build.VERSION.SDK_INT;
        SSLContext lsc = null; 
        OutputStream os = null;
        BufferedReader reader = null;
        String resultStr = "";
        HttpsURLConnection connection = null;
        try{           
        	// The permit-all policy stays in effect on the calling thread after this method
        	// returns.
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
            if (url.startsWith ("http://")) { // 如果以 "http://" 开头的url，用post改方法处理。
                 return postSoap(xml, url, timeout);
            }
            lsc = SSLContext.getInstance("SSL"); 
            
            try {
                     // Null key and trust managers make the context use the platform defaults.
                     // Setting it as the default factory affects every HttpsURLConnection opened
                     // afterwards in the process, not only this one.
                     lsc.init (null, null, new SecureRandom());
                     HttpsURLConnection.setDefaultSSLSocketFactory(lsc.getSocketFactory()); 
            } catch(Exception e) {
            	throw e;
            }
        } catch (Throwable e) {
            // The throwable is rethrown unchanged, so checked exceptions such as
            // NoSuchAlgorithmException or postSoap's IOException escape even though the method
            // declares none.
            throw sneakyThrow(e);
        }

        try {
			StringBuffer soapFragment = new StringBuffer();
			soapFragment.append("<?xml version='1.0' encoding='utf-8'?>");
			soapFragment.append("<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>");
			soapFragment.append("<soap12:Body>");
			soapFragment.append(xml);
			soapFragment.append("</soap12:Body>");
			soapFragment.append("</soap12:Envelope>");
			
			byte[] bytes = soapFragment.toString().getBytes("utf-8");
			// A URL whose scheme is neither http nor https fails this cast, and the
			// ClassCastException reaches the caller as an IOException.
			connection = (HttpsURLConnection)new URL(url).openConnection();

			connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			connection.setRequestProperty("Content-Type",	"application/soap+xml; charset=utf-8");
			connection.setRequestMethod("POST");
			if (!connection.getDoOutput()) {
				connection.setDoOutput(true);
			}
			if (!connection.getDoInput()) {
				connection.setDoInput(true);
			}

			connection.setConnectTimeout(timeout);

			connection.connect();
			
			os = connection.getOutputStream();
			
			os.write(bytes);
			os.flush();

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
			// only the first line of the response is returned
			resultStr = reader.readLine();

		} catch (Throwable e) {
			// Callers must catch IOException themselves, because the compiler does not require it.
			throw sneakyThrow(new IOException (e.toString()));
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}

			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return resultStr;
		
  }

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original throwable is thrown as it is while the
		// call site sees a RuntimeException.
		throw (T) thrown;
	}
}
