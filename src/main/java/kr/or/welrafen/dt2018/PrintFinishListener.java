/*
 * When printing ends, reports back to the page by calling the fragment's onResult with the capture
 * request's JS callback and an empty result.
 */
package kr.or.welrafen.dt2018;

public class PrintFinishListener implements android.support.v4.print.PrintHelper.OnPrintFinishCallback {
    public final PrintBitmapCallback printTask;

    public PrintFinishListener(PrintBitmapCallback printTask) {
        this.printTask = printTask;
    }

    @Override
    public void onFinish() {
        printTask.request.fragment.onResult(printTask.request.jsCallback, "");
    }
}
