/*
 * Opens a popup window's links outside the app by sending each URL as a view intent through the
 * notice browser fragment.
 */
package app.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlOpenWebViewClient extends WebViewClient
{
	// 팝업웹크롬클라이언트
	public final PopupWebChromeClient owner;

	/**
	 * Constructor for UrlOpenWebViewClient
	 * @param popupWebChromeClient
	 */
	public UrlOpenWebViewClient(PopupWebChromeClient popupWebChromeClient)
	{
		super();
		owner = popupWebChromeClient;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	    Intent intent = new Intent(
	            Intent.ACTION_VIEW, Uri.parse(url));
	    try {
	        // owner.owner is the notice browser fragment, reached through the chrome client that
	        // created this client.
	        owner.owner.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        // No installed app handles this link; ignore the tap.
	    }
	    
	    // Returning true stops the WebView from loading the URL itself, whether or not an activity
	    // handled it.
	    return true;
	}
}
