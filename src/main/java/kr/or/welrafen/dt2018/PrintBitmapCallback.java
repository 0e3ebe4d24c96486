/*
 * Receives the bitmap captured from the xwalk view and prints it scaled to fit the page.
 */
package kr.or.welrafen.dt2018;

import android.graphics.Bitmap;

import org.xwalk.core.XWalkGetBitmapCallback;

public class PrintBitmapCallback extends XWalkGetBitmapCallback {
    public final CaptureTask request;

    public PrintBitmapCallback(CaptureTask request) {
        super();
        this.request = request;
    }

    @Override
    public void onFinishGetBitmap(Bitmap bitmap, int response) {
        // With no bitmap, the finish callback runs at once, so the page's JS callback is still
        // answered.
        if (bitmap == null) {
            new PrintFinishListener(this).onFinish();
            return;
        }
        android.support.v4.print.PrintHelper printHelper = new android.support.v4.print.PrintHelper(request.fragment.getActivity());
        printHelper.setScaleMode(android.support.v4.print.PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("Print Digital Textbook", bitmap, new PrintFinishListener(this));
    }
}
