/*
 * Forwards single-file download requests from the share popup to the viewer fragment's listener.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.WedorangShareFragment;

public class DownloadListener implements WedorangShareFragment.DownloadListener {
    public final ViewerFragment2 fragment;

    public DownloadListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadSingleFile(String downUrl, String title, String docId) {
        // With no listener attached, the request is dropped silently.
        if (fragment._listener != null) {
            fragment._listener.onDownloadSingleFile(downUrl, title, docId);
        }
    }
}
