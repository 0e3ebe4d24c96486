/*
 * Stand-in for Crosswalk's XWalkUIClient (see XWalkView): page-start and new-window callbacks.
 */
package org.xwalk.core;

import android.webkit.ValueCallback;

public class XWalkUIClient {
    public enum InitiateBy { BY_USER_GESTURE, BY_JAVASCRIPT }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    /** Returns true when the callback was given the view that shows the new window. */
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return false;
    }
}
