/*
 * Chrome client installed by WebViewController. It keeps a reference to the controller, and its
 * alert handler only defers to the default WebChromeClient behaviour.
 */
package app.note.webview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class NoteChromeClient extends WebChromeClient {
	public final WebViewController handler;

	public NoteChromeClient(WebViewController handler) {
		super();
		this.handler = handler;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
}
