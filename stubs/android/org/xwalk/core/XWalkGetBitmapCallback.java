/* Stand-in for Crosswalk's XWalkGetBitmapCallback (see XWalkView.captureBitmapAsync). */
package org.xwalk.core;

import android.graphics.Bitmap;

public abstract class XWalkGetBitmapCallback {
    public abstract void onFinishGetBitmap(Bitmap bitmap, int response);
}
