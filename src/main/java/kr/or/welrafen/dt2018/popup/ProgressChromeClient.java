/*
 * Passes each load progress value from the web view, 0 to 100, directly to the owning
 * BrowserDialogFragment's progress bar.
 */
package kr.or.welrafen.dt2018.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    public final BrowserDialogFragment owner;

    public ProgressChromeClient(BrowserDialogFragment browserPopupFragment) {
        super();
        this.owner=browserPopupFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        BrowserDialogFragment.getProgressBar(this.owner).setProgress(newProgress);
    }
}
