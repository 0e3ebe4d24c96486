/*
 * When run, applies the stored window layout parameters to the layout's drag image through that
 * layout's WindowManager.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.WindowManager;

import kr.or.welrafen.dt2018.control.DTPBasicMenuLayout;

public class LayoutUpdateRunnable implements Runnable {
    public final DTPBasicMenuLayout layout;
    public final WindowManager.LayoutParams params;

    public LayoutUpdateRunnable(DTPBasicMenuLayout basicMenuLayout, WindowManager.LayoutParams layoutParams) {
        this.layout=basicMenuLayout;
        this.params=layoutParams;
    }

    @Override
    public void run() {
        // If the drag image is already null when this runs, no layout update is made.
        if(DTPBasicMenuLayout.getDragImage(layout) != null) {
            DTPBasicMenuLayout.getWindowManager(layout).updateViewLayout(DTPBasicMenuLayout.getDragImage(layout), this.params);
        }
    }
}
