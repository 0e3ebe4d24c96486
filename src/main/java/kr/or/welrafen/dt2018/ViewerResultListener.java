/*
 * Forwards a link data view result to the viewer fragment, tagged with the result key given at
 * construction; it behaves the same as ViewerResultCallback.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.LinkDataView;

/**
 * When user add a link
 *
 */
public class ViewerResultListener implements LinkDataView.LinkDataCallback {
    public final ViewerFragment2 fragment;
    public final String resultKey;

    public ViewerResultListener(ViewerFragment2 fragment, String resultKey) {
        this.fragment = fragment;
        this.resultKey = resultKey;
    }

    @Override
    public void onResult(String value) {
        fragment.onResult(resultKey, value.toString());
    }
}
