/*
 * Relays record view events to the viewer fragment. Responses go back under the result key set at
 * construction, and shared recordings go to sendWedorangRecord with their file name and key.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.CEMRecordView;

/**
 * Passes the record view's results back to the viewer
 *
 */
public class WedorangRecordListener implements CEMRecordView.RecordEventListener {
    @Override
    public void onResponse(String response) {
        fragment.onResult(resultKey, response);
    }

    @Override
    public void onRecordShared(String fileName, String sjKey) {
        fragment.sendWedorangRecord(fileName, sjKey);
    }

    public final ViewerFragment2 fragment;
    public final String resultKey;

    public WedorangRecordListener(ViewerFragment2 fragment, String resultKey) {
        this.fragment = fragment;
        this.resultKey = resultKey;
    }
}
