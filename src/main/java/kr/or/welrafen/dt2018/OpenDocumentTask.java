/*
 * Runnable that opens a stored path with a file viewer through AppLaunchUtil, using the fragment's
 * current activity as context.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.url.AppLaunchUtil;

public class OpenDocumentTask implements Runnable {
    public final ViewerFragment2 fragment;
    public final String path;

    public OpenDocumentTask(ViewerFragment2 fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        AppLaunchUtil.openFileWithViewer(fragment.getActivity(), path);
    }
}
