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
		// Runs from the fragment's handler. Completion comes back through PrintCallback, which
		// forwards it to the fragment.
		b.c.y.l.b_2 printThread = new b.c.y.l.b_2(task.fragment.getActivity());
		printThread.c(1);

		printThread.a("Print Digital Textbook", bitmap, new PrintCallback(this));
	}
}
