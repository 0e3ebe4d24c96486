/*
 * Click handler that dismisses its BlankPopupView, which tears down the WebView and notifies the
 * dismiss listener.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.View;

public class CloseClickListener2 implements View.OnClickListener {
    public final BlankPopupView popup;

    public CloseClickListener2(BlankPopupView popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
