/*
 * Shifts the web frame up by a scaled scroll value, and raises the send dialog's web view when
 * that dialog is showing.
 */
package kr.or.welrafen.dt2018;

public class ScrollFrameTask implements Runnable {
    public final ViewerFragment2 fragment;
    public final String value;
    public final float scale;

    public ScrollFrameTask(ViewerFragment2 fragment, String value, float scale) {
        this.fragment = fragment;
        this.value = value;
        this.scale = scale;
    }

    @Override
    public void run() {
        // math.round 하기 위함.
        int itop = -(int)(Float.parseFloat(value)*scale+0.5f);
        if (fragment.senddialog != null) {
            if (!fragment.senddialog.isHidden()){
                fragment.senddialog.raiseWebView((int)Float.parseFloat(value));
            }
        }
        // itop is value times scale, rounded and negated; value "10.3" at scale 2 gives 21.1,
        // truncated to 21, so the frame moves to y -21.
        fragment.fr_web.setY(itop);
    }
}
