/*
 * Wires a web view to the note clients. bindWebView stores the callback first and then installs
 * the chrome and web clients, which read that callback from this controller when page events and
 * API requests arrive.
 */
package app.note.webview;

import android.content.Context;
import android.webkit.WebView;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;

public class WebViewController {
	public Context context;
	public WebViewCallback callback;

	public WebViewController(Context context) {
		this.context = context;
	}

	class WebViewArgs {
		public String label;
		public String tag;
		public String title;
		public String url;

		public WebViewArgs() {}
	}

	public void bindWebView(WebView webView, WebViewCallback callback) {
		this.callback = callback;
		webView.setWebChromeClient(new NoteChromeClient(this));
		webView.setWebViewClient(new NoteWebClient(this));
	}

	public interface WebViewCallback {
		void onPageStarted();

		void onPageFinished();

		void onApiRequest(ApiData api);
	}
}
