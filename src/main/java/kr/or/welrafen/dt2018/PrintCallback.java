package kr.or.welrafen.dt2018;

public class PrintCallback implements android.support.v4.print.PrintHelper.OnPrintFinishCallback 
{
	public final PrintTask  printTask;
	
	public PrintCallback(PrintTask a_printTask)
	{
		printTask = a_printTask;
	}
	
	@Override
	public void onFinish()
	{
		// Reports completion to the fragment with the captured callback id and an empty result.
		printTask.task.fragment.onResult(printTask.task.jsCallback, "");
	}
}
