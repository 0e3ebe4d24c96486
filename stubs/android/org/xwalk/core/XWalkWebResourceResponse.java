/* Stand-in for Crosswalk's XWalkWebResourceResponse (see XWalkView): the WebView's response. */
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkWebResourceResponse {
    final WebResourceResponse response;

    public XWalkWebResourceResponse(WebResourceResponse response) {
        this.response = response;
    }
}
