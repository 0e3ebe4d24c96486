/*
 * Link handler for BlankPopupView's WebView that turns custom-scheme links into WebInterface
 * requests instead of page loads; every other URL keeps the default behaviour.
 */
package kr.or.welrafen.dt2018.popup;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.or.welrafen.dt2018.WebInterface;

import app.util.AppLog;

public class PopupWebViewClient extends WebViewClient {
    public final BlankPopupView popup;

    public PopupWebViewClient(BlankPopupView popup) {
        this.popup = popup;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("", "shouldOverrideUrlLoading(): " + url);

        if (url != null &&
                (url.startsWith("studyProtocol://") || url.startsWith("studyprotocol://") ||
                        url.startsWith("viewerProtocol://") || url.startsWith("viewerprotocol://"))) {
            AppLog.debugTagged("xwalk", "" + url);

            WebInterface.ParsedUrl parsedUrl = WebInterface.ParsedUrl.parse(url, true);
            AppLog.debugTagged("parse", "api: " + parsedUrl.authority);
            AppLog.debugTagged("parse", "data: " + parsedUrl.value.toString());

            WebInterface.WebRequest request = new WebInterface.WebRequest();
            request.parsedUrl = parsedUrl;

            // The request runs as a WebRequestTask against the popup's WebInterface, and returning
            // true keeps the WebView from navigating to the link.
            new WebInterface.WebRequestTask().execute(BlankPopupView.getWebInterface(popup), request);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
