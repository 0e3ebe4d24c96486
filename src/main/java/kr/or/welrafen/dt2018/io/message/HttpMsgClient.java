/*
 * Sends one HTTP request described by a caller-supplied RequestMsg over HttpURLConnection and
 * reports the outcome through that message's callbacks. send reads the URL, method, headers and
 * parameters from the message, then writes a body that depends on the method: a URL-encoded form
 * or a multipart form with an optional file part for POST, a multipart form for a GET flagged as
 * multipart, and a fixed-length raw stream for PUT. After connecting it hands the connection to
 * onConnected and returns true. On an exception it calls onFailToConnect with the last response
 * code it read and returns false. The connection is kept in a field so disconnect can close it
 * later.
 */
package kr.or.welrafen.dt2018.io.message;

import android.util.Log;

import app.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class HttpMsgClient {
    /**
     * Immutable pair used for headers and form fields; for the file part, key is the form field
     * name and value is the file name.
     */
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Callbacks that send calls in order: the getters first, then uploadFilePart while the body is
     * written, then onPreConnect only for non-multipart POST and GET, and finally exactly one of
     * onConnected or onFailToConnect.
     */
    public interface RequestMsg {
        URL getUrl();

        String getMethod();

        List<KeyValuePair> getHeaders();

        boolean isMultipart();

        List<KeyValuePair> getParams();

        KeyValuePair getFilePart();

        long getFileSize();

        void uploadFilePart(OutputStream outStream) throws IOException;

        void onPreConnect(HttpURLConnection conn);

        void onConnected(HttpURLConnection conn) throws IOException;

        void onFailToConnect(int responseCode);
    }

    /**
     * The value is in milliseconds, so 300000 is five minutes, applied to both the connect and the
     * read timeout.
     */
    public static final int CONN_TIMEOUT = 300000;
    /**
     * Multipart bodies use CRLF line endings between boundaries, headers and content.
     */
    public static final String LINE_FEED = "\r\n";
    public static final String CHARSET = "UTF-8";
    public static HttpMsgClient instance = null;
    /**
     * Holds the connection of the most recent send so disconnect can reach it; each send
     * overwrites it.
     */
    public HttpURLConnection conn = null;
    /**
     * Built once per instance from the current time, so every multipart request from one instance
     * uses the same boundary.
     */
    public String boundary;

    /**
     * Returns a new client on every call, so each caller gets its own boundary and connection
     * field.
     */
    public static HttpMsgClient getInstance() {
        return new HttpMsgClient();
    }

    public HttpMsgClient() {
        boundary = "===" + System.currentTimeMillis() + "===";
    }

    public boolean send(RequestMsg userMsg) {
        // Stays 0 when no response code could be read, and onFailToConnect then receives 0.
        int resCode = 0;
        URL url = userMsg.getUrl();

        // Thrown before the try block, so no callback runs and the caller sees the exception.
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null.");
        }

        try {
            AppLog.logDebug("try to open conn. to " + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONN_TIMEOUT);
            conn.setReadTimeout(CONN_TIMEOUT);
            conn.setRequestMethod(userMsg.getMethod());
            conn.setDoInput(true);
            conn.setRequestProperty("charset", CHARSET);
            conn.setRequestProperty("Connection", "close");

            if (userMsg.getHeaders() != null) {
                for (KeyValuePair h : userMsg.getHeaders()) {
                    AppLog.logError("header: " + h.key + "=" + h.value);
                    conn.setRequestProperty(h.key, h.value);
                }
            }

            // onPreConnect is only called for non-multipart POST and GET requests
            if ("POST".equals(userMsg.getMethod())) { // POST
                // Output has to be enabled before getOutputStream is called.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");

                if (userMsg.isMultipart()) {
                    // Set before getOutputStream, because request headers are fixed once the body
                    // stream is opened.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    PrintWriter writer = null;

                    try {
                        OutputStream os = conn.getOutputStream();
                        writer = new PrintWriter(new OutputStreamWriter(os, CHARSET));

                        if (userMsg.getParams() != null) {
                            // Body order is the form fields, then the file part, then the closing
                            // "--boundary--" line.
                            addFormFields(writer, userMsg.getParams());
                        }

                        String postParams = buildPostParams(userMsg.getParams());
                        KeyValuePair fp = userMsg.getFilePart();
                        if (fp != null) {
                            addFilePart(os, writer, userMsg, fp);
                        }

                        writer.append("--" + boundary + "--").append(LINE_FEED);
                    } catch (IOException e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + userMsg.getUrl());
                        // Rethrown so the outer handler treats the request as failed; other
                        // exceptions below are only logged, and send still connects.
                        throw e;
                    } catch (Exception e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + userMsg.getUrl());
                    } finally {
                        if (writer != null) {
                            try {
                                // Closing the writer also closes the connection's output stream,
                                // which ends the body before connect.
                                writer.close();
                            } catch (Exception e) {
                                Log.e("HttpMsgClient", "POST send(writer.close) : Exception");
                            }
                        }
                    }
                } else {
                    if (userMsg.getParams() != null) {
                        OutputStreamWriter osw = null;

                        try {
                            osw = new OutputStreamWriter(conn.getOutputStream(), CHARSET);
                            // For pairs a=1 and b="x y" the body is "a=1&b=x+y".
                            osw.write(buildPostParams(userMsg.getParams()));
                        } finally {
                            if (osw != null)
                                try {
                                    osw.close();
                                } catch (IOException e) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : IOException");
                                } catch (Exception e) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : Exception");
                                }
                        }
                    }

                    // Runs after any body has been written, so it can no longer change the request
                    // body.
                    userMsg.onPreConnect(conn);
                }
            } else if ("GET".equals(userMsg.getMethod())) { // GET
                conn.setDoInput(true);
                conn.setRequestMethod("GET");

                if (userMsg.isMultipart()) {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    PrintWriter writer = null;

                    try {
                        OutputStream os = conn.getOutputStream();
                        writer = new PrintWriter(new OutputStreamWriter(os, CHARSET));

                        if (userMsg.getParams() != null) {
                            addFormFields(writer, userMsg.getParams());
                        }

                        KeyValuePair fp = userMsg.getFilePart();
                        if (fp != null) {
                            addFilePart(os, writer, userMsg, fp);
                        }

                        writer.append("--" + boundary + "--").append(LINE_FEED);
                    } catch (IOException e) {
                        // In the GET branch an IOException is only logged, so send still goes on
                        // to connect.
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + userMsg.getUrl());
                    } catch (Exception e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + userMsg.getUrl());
                    } finally {
                        try {
                            if (writer != null) writer.close();
                        } catch (Exception e) {
                            Log.e("HttpMsgClient", "send(writer.close) : Exception");
                        }
                    }
                } else {
                    userMsg.onPreConnect(conn);
                }
            } else if ("PUT".equalsIgnoreCase(userMsg.getMethod())) { // PUT
                conn.setDoOutput(true);
                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // Sets Content-Length to getFileSize, so uploadFilePart has to write exactly that
                // many bytes.
                conn.setFixedLengthStreamingMode(userMsg.getFileSize());
                OutputStream outStream = conn.getOutputStream();
                userMsg.uploadFilePart(outStream);
                outStream.close();
            }

            AppLog.logDebug("connect to " + url);
            // Has no effect if getOutputStream already opened the connection; getResponseCode then
            // reads the status.
            conn.connect();
            resCode = conn.getResponseCode();

            // The connection is still open here, so the callback can read the response body before
            // disconnect.
            userMsg.onConnected(conn);

            conn.disconnect();
            return true;
        } catch (IOException e) {
            AppLog.logDebug("error occurs while messaging. " + e);

            if (conn != null) {
                InputStream es = null;

                try {
                    // The server status, such as 404, can still be read here when the IOException
                    // came from the response; the error stream is only opened and closed.
                    resCode = conn.getResponseCode();
                    es = conn.getErrorStream();
                } catch (Exception ex) {
                    Log.e("HttpMsgClient", "send : Exception");
                } finally {
                    if (es != null) try {
                        es.close();
                    } catch (IOException ex1) {
                        Log.e("HttpMsgClient", "send(es.close) : IOException");
                    } catch (Exception ex2) {
                        Log.e("HttpMsgClient", "send(es.close) : Exception");
                    }
                }

            }
        } catch (Exception e) {
            // Exceptions other than IOException are only printed, and resCode keeps whatever value
            // it already had.
            e.printStackTrace();
        }

        AppLog.logDebug("connection failed. resCode=" + resCode);

        // Reached on every failed attempt, once the exception has been handled.
        userMsg.onFailToConnect(resCode);

        if (conn != null) conn.disconnect();
        return false;
    }

    /**
     * Closes the connection from the last send, if there was one; exceptions are logged and not
     * passed on.
     */
    public void disconnect() {
        try {
            if (conn != null)
                conn.disconnect();
        } catch (Exception ex) {
            Log.e("HttpMsgClient", "disconnect : Exception");
        }
    }

    /**
     * Joins pairs as key=value with "&" between them, URL-encoding both sides as UTF-8. An empty
     * list gives "". If encoding fails partway, the pairs built so far are returned.
     */
    public static String buildPostParams(List<KeyValuePair> params) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        try {
            for (KeyValuePair p : params) {
                AppLog.logDebug("param: " + p.key + "=" + p.value);

                // The flag puts "&" only between pairs, never before the first one.
                if (isFirst) isFirst = false;
                else builder.append("&");

                builder.append(URLEncoder.encode(p.key, CHARSET));
                builder.append("=");
                builder.append(URLEncoder.encode(p.value, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            AppLog.logDebug("fail to build POST params. " + e);
        } catch (Exception e) {
            AppLog.logDebug("fail to build POST params. " + e);
        }

        return builder.toString();
    }

    /**
     * Writes the boundary and part headers as text, then lets the message write the raw file bytes
     * into the same stream. The content type is guessed from the file name and falls back to
     * application/octet-stream when the name gives no match.
     */
    private void addFilePart(OutputStream os, PrintWriter writer,
                             RequestMsg userMsg, KeyValuePair fp) throws IOException {
        AppLog.logDebug("addFilePart]key-" + fp.key + ", value-" + fp.value);
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + fp.key + "\"; filename=\"" + fp.value + "\"").append(LINE_FEED);
        String contentType = URLConnection.guessContentTypeFromName(fp.value);
        writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing here pushes the buffered headers out before the bytes written straight to os;
        // without it the file bytes would come before the headers.
        writer.flush();

        userMsg.uploadFilePart(os);

        writer.append(LINE_FEED);
        // Ends the file content with CRLF so the closing boundary begins on its own line.
        writer.flush();
    }

    /**
     * Writes each parameter as its own text/plain part, flushing after each one so the text
     * reaches the stream in order.
     */
    private void addFormFields(PrintWriter writer, List<KeyValuePair> params) {
        for (KeyValuePair p : params) {
            writer.append("--" + boundary).append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"" + p.key + "\"").append(LINE_FEED);
            writer.append("Content-Type: text/plain; charset=utf-8").append(LINE_FEED);
            writer.append(LINE_FEED);
            writer.append(p.value).append(LINE_FEED);
            writer.flush();
        }
    }
}
