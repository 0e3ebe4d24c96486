/*
 * Runnable that shows the progress dialog with the sync-reset message on the fragment's activity;
 * running it does nothing else.
 */
package kr.or.welrafen.dt2018;

import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 동기화 초기화용 태스크
 */
public class SyncResetTask implements Runnable {

	public final ViewerFragment2 fragment;

	@Override
	public void run() {
		// getActivity() and getString need the fragment attached at the moment run() executes.
		ViewerProgressDialog.showProgress(fragment.getActivity(), -1, fragment.getString(R.string.view_progress_message_sync_reset_data));
	}

	public SyncResetTask(ViewerFragment2 fragment2) {
		this.fragment = fragment2;
	}
}
