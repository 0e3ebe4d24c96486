/*
 * Handles any message by hiding the viewer overlay and taking focus away from the active web view;
 * the message contents are ignored.
 */
package kr.or.welrafen.dt2018;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class ChromeHideHandler extends Handler {
    public final ViewerFragment2.CustomChromeClient client;

    public ChromeHideHandler(ViewerFragment2.CustomChromeClient client) {
        super();
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        // INVISIBLE hides the overlay but keeps its layout space.
        this.client.fragment.llOverlay.setVisibility(View.INVISIBLE);
        if (ViewerConstants.IS_LEGACY_ANDROID) {
            client.fragment.xwalkview.clearFocus();
        } else {
            client.fragment.webview.clearFocus();
        }
    }
}
