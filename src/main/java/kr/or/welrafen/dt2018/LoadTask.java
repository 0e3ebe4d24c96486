/*
 * Runnable that appends logText to the interface log view when one exists, then loads the URL into
 * the Crosswalk view on legacy Android or the platform WebView otherwise.
 */
package kr.or.welrafen.dt2018;

public class LoadTask implements Runnable
{
	public final ViewerFragment2 fragment;
	public final String          logText;
	public final String          url;

	public LoadTask(ViewerFragment2 a_fragment, String a_logText, String a_url)
	{
		fragment = a_fragment;
		logText = a_logText;
		url = a_url;
	}

	@Override
	public void run()
	{
		if (fragment.interfaceLogView != null)
		fragment.interfaceLogView.appendLog(logText);

		if (ViewerConstants.IS_LEGACY_ANDROID)
		{
			fragment.xwalkview.load(url, null);
		}
		else
		{
			fragment.webview.loadUrl(url);
		}
	}
}
