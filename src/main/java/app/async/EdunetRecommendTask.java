/*
 * Fetches a recommendation page URL for a book on a background thread while a progress dialog is
 * shown, then passes that URL to the listener on the UI thread. The constructor strips the
 * "urn:uuid:" prefix, doInBackground sends the request and reads html_url from its data, and
 * onPostExecute dismisses the dialog first.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgEdunetRecommData;

public class EdunetRecommendTask extends AsyncTask<Void, Void, String> {
    public Context context = null;
    public HtmlUrlListener listener = null;
    public String bookUuid = null;

    public EdunetRecommendTask(Context context, HtmlUrlListener listener, String uuid) {
        this.context = context;
        this.listener = listener;
        // A null uuid throws here, and every occurrence of the prefix is removed, not just a
        // leading one.
        this.bookUuid = uuid.replace("urn:uuid:", "");

        AppLog.debug("devuser", "phone 에듀넷 디버그 bookUuid =  " + uuid);
    }

    public interface HtmlUrlListener {
        void onHtmlUrl(String newUrl);
    }

    @Override
    public void onPreExecute() {
        ViewerProgressDialog.showProgress(this.context, -1, this.context.getString(R.string.view_progress_message_default));
    }

    @Override
    public String doInBackground(Void... params) {

        DTextMsgEdunetRecommData data = new DTextMsgEdunetRecommData(this.bookUuid);

        data.send();


        // Whatever getHtml_url() returns, null included, is passed unchanged to the listener.
        return data.getData().getHtml_url();
    }

    @Override
    public void onPostExecute(String newUrl) {
        ViewerProgressDialog.dismissProgress();

        // The dialog is dismissed even when no listener is set.
        if (this.listener != null) {
            this.listener.onHtmlUrl(newUrl);
        }
    }
}
