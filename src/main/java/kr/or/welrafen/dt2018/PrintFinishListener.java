package kr.or.welrafen.dt2018;

public class PrintFinishListener implements b.c.y.l.b_2.a_2 {
    public final PrintBitmapCallback printTask;

    public PrintFinishListener(PrintBitmapCallback printTask) {
        this.printTask = printTask;
    }

    @Override
    public void onFinish() {
        printTask.request.fragment.onResult(printTask.request.url, "");
    }
}
