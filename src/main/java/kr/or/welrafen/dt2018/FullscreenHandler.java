/*
 * Shows a web page's custom view full screen when a message is handled, whatever the message
 * holds. It sets immersive flags on the activity's decor view and wraps the view in the client's
 * cover layout over the whole screen. It then records the view and its callback on the chrome
 * client and switches the client to fullscreen.
 */
package kr.or.welrafen.dt2018;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class FullscreenHandler extends Handler {
    public final ViewerFragment2.CustomChromeClient client;
    public final View view;
    public final WebChromeClient.CustomViewCallback callback;

    public FullscreenHandler(ViewerFragment2.CustomChromeClient client, View view, WebChromeClient.CustomViewCallback callback) {
        super();
        this.client = client;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        FrameLayout decorView = (FrameLayout) this.client.mActivity.getWindow().getDecorView();
        // The flags are ORed onto the current visibility, so any flags already set are kept.
        int uiOptions = decorView.getSystemUiVisibility();

        // Navigation bar hiding
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Sticky immersive mode
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);

        // CoverLayout is an inner class of the client, so it is built through the client instance.
        this.client.mFullscreenContainer = this.client.new CoverLayout(this.client.mActivity);
        this.client.mFullscreenContainer.addView(this.view, this.client.COVER_SCREEN_PARAMS);
        decorView.addView(this.client.mFullscreenContainer, this.client.COVER_SCREEN_PARAMS);
        this.client.mCustomView = this.view;
        this.client.mCustomView.setBackgroundColor(Color.BLACK);
        this.client.setFullscreen(true);
        this.client.mCustomViewCallback = this.callback;
    }
}
