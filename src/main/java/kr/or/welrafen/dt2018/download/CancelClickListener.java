/*
 * Handles the negative button of the prompt shown by BookDownloadTask.onCancelled. It shows a
 * progress message and deletes only the partially downloaded file through the task. It then posts
 * CancelDismissRunnable on the task's handler to close both dialogs 500 ms later.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 다운로드 취소/삭제 취소 Listener.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
	
	public final BookDownloadTask task;
	
	public CancelClickListener(BookDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String message = BookDownloadTask.getContext(task).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookDownloadTask.getContext(task), -1, message);
		// 다운로드 중이던 파일 제거.
		BookDownloadTask.clearCurrentFile(task);
		task.handler.postDelayed(new CancelDismissRunnable(this), 500);
	}
}
