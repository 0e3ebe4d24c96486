/*
 * Chrome client built on WebFragment2.CustomChromeClient, with the fragment as enclosing instance
 * and a null constructor argument. onCreateWindow only defers to the parent class, so window
 * creation behaves as the parent decides.
 */
package kr.or.welrafen.dt2018;

import android.os.Message;
import android.webkit.WebView;

    public class WebFragment2$6 extends WebFragment2.CustomChromeClient {
        public final WebFragment2 fragment;

        public WebFragment2$6(WebFragment2 fragment) {
            fragment.super(null);
            this.fragment = fragment;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }
