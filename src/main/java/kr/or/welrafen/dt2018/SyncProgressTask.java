/*
 * Shows the data-sync progress dialog on the viewer's activity when run; the viewer must be
 * attached, since both its activity and its string resources are needed.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 데이터 동기화 진행 다이얼로그를 표시하기 위한 작업
 */
public class SyncProgressTask implements Runnable{
    public final ViewerFragment2 viewer;

    public SyncProgressTask(ViewerFragment2 viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        ViewerProgressDialog.showProgress(viewer.getActivity(), -1, viewer.getString(R.string.view_progress_message_sync_data));
    }
}
