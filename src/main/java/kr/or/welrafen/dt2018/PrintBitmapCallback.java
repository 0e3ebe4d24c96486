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
        b.c.y.l.b_2 printHelper = new b.c.y.l.b_2(request.fragment.getActivity());
        printHelper.c(1);
        printHelper.a("Print Digital Textbook", bitmap, new PrintFinishListener(this));
    }
}
