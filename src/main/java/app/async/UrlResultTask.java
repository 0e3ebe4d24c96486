/*
 * Runs one HTTP request on a background thread and delivers the outcome on the UI thread through
 * ResultListener. The caller builds it with a listener and url and calls execute. The result flows
 * from doInBackground, which returns the final address or null, to onPostExecute, which forwards
 * it.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLog;

/**
 * Opens a URL in the background and gives back the address that answered (after redirects), or
 * null when it can not be reached or does not answer 2xx.
 */
public class UrlResultTask extends AsyncTask<Void, Void, String> {

    public interface ResultListener {
        void onResult(String result);
    }

    public Context context;
    public ResultListener listener;
    public String url;

    public UrlResultTask(Context context, ResultListener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Because redirects are followed, getURL below reports the last hop: a request to /a
            // that redirects to /b yields /b.
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit, so 200 to 299 map to 2. A 204
            // passes, while a 404 or an unfollowed 301 gives null.
            return code / 100 == 2 ? connection.getURL().toString() : null;
        } catch (Exception e) {
            AppLog.logErrorException("UrlResultTask", String.valueOf(e.getMessage()), e);
            return null;
        } finally {
            // Runs on success and on failure alike; connection stays null when the URL itself
            // fails to parse.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        // With a null listener the result is simply dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
