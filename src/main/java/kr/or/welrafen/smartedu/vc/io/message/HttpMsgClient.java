/*
 * Sends one HTTP request described by a RequestMsg over HttpURLConnection and reports the outcome
 * back through that message's callbacks. send reads the URL, method, headers and params from the
 * message. For GET it appends the params to the query string; for a plain POST it writes them as a
 * url-encoded body; for multipart it streams form-data parts through addFormFields and
 * addFilePart. It then connects and reads the response code. On success it hands the connection to
 * onConnected and returns true; on an Exception it recovers the response code if it can, calls
 * onFailToConnect and returns false. One shared instance comes from getInstance, and its conn
 * field keeps the latest connection so disconnect can close it.
 */
package kr.or.welrafen.smartedu.vc.io.message;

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
     * Used for both the connect and the read timeout, in milliseconds, so each wait may last up to
     * 300 seconds (five minutes).
     */
    public static final int CONN_TIMEOUT = 300000;
    public static final String CHARSET = "UTF-8";
    public static final String LINE_FEED = "\r\n";
    public static HttpMsgClient instance;
    /**
     * Fixed once when the instance is built, so every multipart request through the shared
     * instance uses the same marker. A clock value of 42 gives "===42===": each part opens with
     * "--===42===" and the body ends with "--===42===--".
     */
    public String boundary = ("===" + System.currentTimeMillis() + "===");
    /**
     * Overwritten by each send and left open afterwards; disconnect acts on whatever connection
     * was stored last.
     */
    public HttpURLConnection conn = null;

    /**
     * Used for params, headers and the file part. For the file part, key is the form field name
     * and value is the file name, which goes into the filename attribute and is used to guess the
     * Content-Type.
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
     * Supplies everything send needs to build the request and receives the callbacks that report
     * how it went.
     */
    public interface RequestMsg {
        KeyValuePair getFilePart();

        List<KeyValuePair> getHeaders();

        String getMethod();

        List<KeyValuePair> getParams();

        URL getUrl();

        boolean isMultipart();

        /**
         * Called after the response code has been read. If it throws an Exception, send takes its
         * failure path and onFailToConnect receives the real response code.
         */
        void onConnected(HttpURLConnection httpURLConnection) throws IOException;

        /**
         * Receives 0 when the failure came before any response code could be read.
         */
        void onFailToConnect(int responseCode);

        /**
         * Called only for a non-multipart POST, after its body is written, and for a non-multipart
         * GET, just before connect.
         */
        void onPreConnect(HttpURLConnection httpURLConnection);

        /**
         * Writes raw file bytes straight to the connection stream, after addFilePart has flushed
         * the part headers.
         */
        void uploadFilePart(OutputStream outputStream) throws IOException;
    }

    /**
     * Creates the instance lazily on first use. The second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static HttpMsgClient getInstance() {
        if (instance == null) {
            synchronized (HttpMsgClient.class) {
                if (instance == null) {
                    instance = new HttpMsgClient();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no send has stored a connection; any exception from closing is logged and
     * swallowed.
     */
    public void disconnect() {
        try {
            if (this.conn != null) {
                this.conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("HttpMsgClient", "disconnect : Exception");
        }
    }

    /**
     * Returns true only when connecting, reading the response code and onConnected all finish
     * without an Exception. A null URL throws before any connection and is not reported through
     * onFailToConnect. Errors that are not Exceptions escape, because only Exception is caught
     * below.
     */
    public boolean send(RequestMsg msg) {
        URL url = msg.getUrl();
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null.");
        }
        int resCode = 0;
        try {
            // GET params go into the URL query string, e.g. "?a=1&b=x+y", since a GET has no body.
            if ("GET".equals(msg.getMethod()) && msg.getParams() != null) {
                url = new URL(url + (url.getQuery() == null ? "?" : "&") + buildPostParams(msg.getParams()));
            }
            AppLog.logDebug("try to open conn. to " + url.toString());
            // openConnection does not connect yet, so the timeouts, method and headers below can
            // still be set.
            this.conn = (HttpURLConnection) url.openConnection();
            this.conn.setConnectTimeout(CONN_TIMEOUT);
            this.conn.setReadTimeout(CONN_TIMEOUT);
            this.conn.setRequestMethod(msg.getMethod());
            this.conn.setDoInput(true);
            // Defaults go in before the caller's headers, so a caller header with the same name
            // replaces them.
            this.conn.setRequestProperty("charset", "utf-8");
            this.conn.setRequestProperty("Connection", "close");
            if (msg.getHeaders() != null) {
                for (KeyValuePair pair : msg.getHeaders()) {
                    AppLog.logError("header: " + pair.key + "=" + pair.value);
                    this.conn.setRequestProperty(pair.key, pair.value);
                }
            }
            // Multipart uploads and methods other than POST/GET connect without onPreConnect.
            if ("POST".equals(msg.getMethod())) {
                this.conn.setDoOutput(true);
                this.conn.setRequestMethod("POST");
                if (msg.isMultipart()) {
                    // This boundary must match the delimiter lines that addFormFields, addFilePart
                    // and the closing line below write into the body.
                    this.conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
                    OutputStream outputStream;
                    PrintWriter writer = null;
                    try {
                        // getOutputStream opens the connection, so every request property must
                        // already be set above this point.
                        outputStream = this.conn.getOutputStream();
                        // PrintWriter does not throw IOException on write failures, so within this
                        // block such errors surface only from getOutputStream or uploadFilePart.
                        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                        buildPostParams(msg.getParams());
                        if (msg.getParams() != null) {
                            addFormFields(writer, msg.getParams());
                        }
                        KeyValuePair filePart = msg.getFilePart();
                        // The encoded file part is not used; a missing file part is skipped here.
                        if (filePart != null) {
                            new StringBuilder().append("&").append(URLEncoder.encode(filePart.key, "UTF-8")).append("=").append(URLEncoder.encode(filePart.value, "UTF-8"));
                        }
                        KeyValuePair uploadPart = msg.getFilePart();
                        if (uploadPart != null) {
                            // Written after the form fields, so the file is always the last part
                            // before the closing delimiter.
                            addFilePart(outputStream, writer, msg, uploadPart);
                        }
                        writer.flush();
                        // The closing delimiter is still buffered after this append; it reaches
                        // the stream when close() flushes the writer.
                        writer.append("--" + this.boundary + "--").append(LINE_FEED);
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "POST send(writer.close) : Exception");
                            }
                        }
                    } catch (IOException e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + msg.getUrl());
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "POST send(writer.close) : Exception");
                            }
                        }
                        // Rethrown into the outer catch, so send reports failure. Other
                        // Exceptions, caught next, are only logged, and the request still goes on
                        // to connect.
                        throw e;
                    } catch (Exception e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + msg.getUrl());
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "POST send(writer.close) : Exception");
                            }
                        }
                    } catch (Throwable th) {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "POST send(writer.close) : Exception");
                            }
                        }
                        // Only non-Exception throwables reach here, and since the outer catch
                        // handles only Exception, they leave send altogether.
                        throw th;
                    }
                } else {
                    // Without params, no body is written for the POST.
                    if (msg.getParams() != null) {
                        OutputStreamWriter writer = null;
                        try {
                            writer = new OutputStreamWriter(this.conn.getOutputStream(), "UTF-8");
                            // Writes the body in a form like "a=1&b=x+y". No Content-Type is set
                            // here, so a caller that needs one must pass it in getHeaders.
                            writer.write(buildPostParams(msg.getParams()));
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException closeError) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : IOException");
                                } catch (Exception closeError) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : Exception");
                                }
                            }
                        } catch (Throwable th) {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException closeError) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : IOException");
                                } catch (Exception closeError) {
                                    Log.e("HttpMsgClient", "POST send(osw.close) : Exception");
                                }
                            }
                            throw th;
                        }
                    }
                    // Called after the body has been written and closed, so the callback sees a
                    // connection whose request body is complete.
                    msg.onPreConnect(this.conn);
                }
            } else if ("GET".equals(msg.getMethod())) {
                // Output stays off: opening a body stream would turn the GET into a POST.
                this.conn.setRequestMethod("GET");
                // Unlike the POST branch, an IOException here is logged and not rethrown, so the
                // request still goes on to connect.
                if (msg.isMultipart()) {
                    this.conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
                    PrintWriter writer = null;
                    try {
                        OutputStream outputStream = this.conn.getOutputStream();
                        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                        if (msg.getParams() != null) {
                            addFormFields(writer, msg.getParams());
                        }
                        KeyValuePair filePart = msg.getFilePart();
                        if (filePart != null) {
                            addFilePart(outputStream, writer, msg, filePart);
                        }
                        writer.flush();
                        writer.append("--" + this.boundary + "--").append(LINE_FEED);
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "send(writer.close) : Exception");
                            }
                        }
                    } catch (IOException e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + msg.getUrl());
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "send(writer.close) : Exception");
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logDebug("error occurs while multipart uploading. " + e + " URL=" + msg.getUrl());
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "send(writer.close) : Exception");
                            }
                        }
                    } catch (Throwable th) {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (Exception closeError) {
                                Log.e("HttpMsgClient", "send(writer.close) : Exception");
                            }
                        }
                        throw th;
                    }
                } else {
                    msg.onPreConnect(this.conn);
                }
            }
            AppLog.logDebug("connect to " + url);
            // Has no further effect when getOutputStream has already opened the connection.
            this.conn.connect();
            // Blocks until the response arrives. The code is kept in resCode so that the failure
            // path can still report it if onConnected throws.
            resCode = this.conn.getResponseCode();
            msg.onConnected(this.conn);
            return true;
        } catch (Exception e) {
            AppLog.logDebug("error occurs while messaging. " + e);
            if (this.conn != null) {
                InputStream es = null;
                try {
                    // Asks the connection again for the code. If this throws as well, resCode
                    // keeps its earlier value, which is 0 when no code was ever read.
                    resCode = this.conn.getResponseCode();
                    // The error stream is closed without being read.
                    es = this.conn.getErrorStream();
                    if (es != null) {
                        try {
                            es.close();
                        } catch (IOException closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : IOException");
                        } catch (Exception closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : Exception");
                        }
                    }
                } catch (Exception failError) {
                    Log.e("HttpMsgClient", "send : Exception");
                    if (es != null) {
                        try {
                            es.close();
                        } catch (IOException closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : IOException");
                        } catch (Exception closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : Exception");
                        }
                    }
                } catch (Throwable th) {
                    if (es != null) {
                        try {
                            es.close();
                        } catch (IOException closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : IOException");
                        } catch (Exception closeError) {
                            Log.e("HttpMsgClient", "send(es.close) : Exception");
                        }
                    }
                    throw th;
                }
            }
            AppLog.logDebug("connection failed. resCode=" + resCode);
            msg.onFailToConnect(resCode);
            return false;
        }
    }

    /**
     * Writes one file part: delimiter, Content-Disposition with field and file name, Content-Type,
     * a transfer-encoding line, a blank line, the file bytes and a trailing line break. A name
     * whose extension the platform's type map does not know gets application/octet-stream.
     */
    private void addFilePart(OutputStream out, PrintWriter writer, RequestMsg msg, KeyValuePair filePart) throws IOException {
        AppLog.logDebug("addFilePart]key-" + filePart.key + ", value-" + filePart.value);
        writer.append("--" + this.boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + filePart.key + "\"; filename=\"" + filePart.value + "\"").append(LINE_FEED);
        String contentType = URLConnection.guessContentTypeFromName(filePart.value);
        writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // This flush must come before uploadFilePart. The file bytes go straight to out and bypass
        // the writer's buffer, so without it the headers would land after the file data.
        writer.flush();
        msg.uploadFilePart(out);
        // Ends the file data, so the next delimiter starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Each field becomes one text part. For ("id","7") with boundary B it writes "--B", the
     * Content-Disposition line with name "id", the Content-Type line, a blank line, then "7", each
     * ending in CRLF. Names and values are written as they are, without escaping.
     */
    private void addFormFields(PrintWriter writer, List<KeyValuePair> formFields) {
        for (KeyValuePair field : formFields) {
            writer.append("--" + this.boundary).append(LINE_FEED);
            writer.append("Content-Disposition: form-data; name=\"" + field.key + "\"").append(LINE_FEED);
            writer.append("Content-Type: text/plain; charset=utf-8").append(LINE_FEED);
            writer.append(LINE_FEED);
            writer.append(field.value).append(LINE_FEED);
            writer.flush();
        }
    }

    /**
     * Joins params into url-encoded form text. For [("a","1"),("b","x y")] it returns "a=1&b=x+y",
     * and for an empty list it returns "".
     */
    public static String buildPostParams(List<KeyValuePair> params) {
        StringBuilder postData = new StringBuilder();
        try {
            boolean first = true;
            for (KeyValuePair param : params) {
                AppLog.logDebug("param: " + param.key + "=" + param.value);
                if (first) {
                    first = false;
                } else {
                    postData.append("&");
                }
                // Form encoding turns a space into "+" and "&" into "%26", so a value that
                // contains "&" cannot split into two params.
                postData.append(URLEncoder.encode(param.key, "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(param.value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            AppLog.logDebug(new StringBuilder().append("fail to build POST params. ").append(e).toString());
        } catch (Exception e) {
            AppLog.logDebug(new StringBuilder().append("fail to build POST params. ").append(e).toString());
        }
        return postData.toString();
    }
}
