/*
 * Hands a value from the link data view back to the viewer fragment under the result key fixed at
 * construction, so the fragment receives it keyed by that result key.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.popup.LinkDataView;

/**
 * Passes the link view's result back to the viewer
 *
 */
public class ViewerResultCallback implements LinkDataView.LinkDataCallback {
    public final ViewerFragment2 fragment;
    public final String resultKey;

    public ViewerResultCallback(
            ViewerFragment2 fragment,
            String resultKey) {
        this.fragment = fragment;
        this.resultKey = resultKey;
    }

    @Override
    public void onResult(String value) {
        fragment.onResult(resultKey, value.toString());
    }
}
