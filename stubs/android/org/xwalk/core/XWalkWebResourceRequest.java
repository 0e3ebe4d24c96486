/* Stand-in for Crosswalk's XWalkWebResourceRequest (see XWalkView): the WebView's request. */
package org.xwalk.core;

import android.net.Uri;
import android.webkit.WebResourceRequest;

public class XWalkWebResourceRequest {
    private final WebResourceRequest request;

    XWalkWebResourceRequest(WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }
}
