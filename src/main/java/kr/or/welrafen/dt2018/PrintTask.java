/*
 * Runnable, posted by CaptureTask, that prints the captured bitmap through the support PrintHelper
 * scaled to fit the page; PrintCallback then reports completion to the fragment.
 */
package kr.or.welrafen.dt2018;

import android.graphics.Bitmap;

public class PrintTask implements Runnable 
{
	public final CaptureTask  task;
	public final Bitmap       bitmap;
	
	public PrintTask(CaptureTask a_task, Bitmap a_bitmap)
	{
		task = a_task;
		bitmap = a_bitmap;
	}
	
	@Override
	public void run()
	{
		android.support.v4.print.PrintHelper printThread = new android.support.v4.print.PrintHelper(task.fragment.getActivity());
		printThread.setScaleMode(android.support.v4.print.PrintHelper.SCALE_MODE_FIT);

		printThread.printBitmap("Print Digital Textbook", bitmap, new PrintCallback(this));
	}
}
