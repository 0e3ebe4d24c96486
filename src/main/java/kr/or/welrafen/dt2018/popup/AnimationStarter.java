/*
 * Runnable that starts a frame animation when run; it also holds the progress dialog, but run()
 * uses only the drawable.
 */
package kr.or.welrafen.dt2018.popup;

import android.graphics.drawable.AnimationDrawable;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

public class AnimationStarter implements Runnable {
    public final ViewerProgressDialog dialog;
    public final AnimationDrawable animation;
    public AnimationStarter(ViewerProgressDialog dlg, AnimationDrawable drw) {
        dialog = dlg;
        animation = drw;
    }
    @Override
    public void run() {
        animation.start();
    }
}
