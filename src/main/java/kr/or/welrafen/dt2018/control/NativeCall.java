/*
 * Exposes notify to a WebView's JavaScript and hands each message, through a Handler, to a
 * NativeCallNotifier on the thread that created this object.
 */
package kr.or.welrafen.dt2018.control;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kr.or.welrafen.dt2018.popup.NativeCallNotifier;

public class NativeCall 
{
	public static final String TAG = "NativeCall";
	public WebView mWebView;
	public DTPSendWedorangDialogFragment mMainActivity;
	public Handler mHandler = new Handler();

	public NativeCall(DTPSendWedorangDialogFragment mainActivity, WebView webView) 
	{
		mMainActivity = mainActivity;
		mWebView = webView;
	}
	
	/**
	 * Without this annotation, JavaScript cannot call the method on current Android versions.
	 */
	@JavascriptInterface
    public void notify(final String message) 
    {
        mHandler.post(new NativeCallNotifier(this, message));
    }
}
