/*
 * Captures the current web page as a bitmap for printing, but only if the print-share app is
 * installed; otherwise it opens that app's store listing. On legacy Android the Crosswalk view
 * captures asynchronously through PrintBitmapCallback. Otherwise the WebView's Picture is drawn
 * synchronously into an ARGB_8888 bitmap of the same size.
 */
package kr.or.welrafen.dt2018;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import app.util.PrintShareUtil;

public class CaptureTask implements Runnable
{
	public final ViewerFragment2 fragment;
	public final String          jsCallback;
	
	public CaptureTask(ViewerFragment2 a_fragment, String a_jsCallback)
	{
		fragment = a_fragment;
		jsCallback = a_jsCallback;
	}
	
	@Override
	public void run()
	{
		if (PrintShareUtil.isPrintShareInstalled(fragment.getActivity()))
		{
			if (ViewerConstants.IS_LEGACY_ANDROID)
			{
				fragment.xwalkview.captureBitmapAsync(new PrintBitmapCallback(this));
			}
			else
			{
				@SuppressWarnings("deprecation")
				Picture capturePicture = fragment.webview.capturePicture();
				@SuppressWarnings("deprecation")
				Bitmap bmPrint = Bitmap.createBitmap(capturePicture.getWidth(), capturePicture.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmPrint);
				capturePicture.draw(canvas);

				// Printing is posted to the fragment's handler rather than run here; PrintTask
				// keeps this task so its callback can report under jsCallback.
				Runnable runPrint = new PrintTask(this, bmPrint);
				fragment.m_handler.post(runPrint);
			}
		}
		else
		{
			PrintShareUtil.openPrintShareInMarket(fragment.getActivity());
		}
	}
}
