/*
 * Lets pages in the notice browser open new windows. Each request gets a fresh WebView whose
 * client passes the URLs it would load to an outside activity instead of loading them.
 */
package app.setting;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PopupWebChromeClient extends WebChromeClient
{
	// 노티스브라우져프래그먼트
	public final NoticeBrowserFragment owner;

	/**
	 * Constructor for PopupWebChromeClient
	 * @param noticeBrowserFragment
	 */
	public PopupWebChromeClient(NoticeBrowserFragment noticeBrowserFragment)
	{
		super();
		owner = noticeBrowserFragment;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
	 WebView newWebView = new WebView(view.getContext());
	 newWebView.setWebViewClient(new UrlOpenWebViewClient(this));
	 // resultMsg.obj carries the transport; the new view has to be set on it before sendToTarget.
	 // Returning true tells the WebView that a window was supplied.
	 WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	 transport.setWebView(newWebView);
	 resultMsg.sendToTarget();
	
	 return true;
	}
}
