/*
 * Handles the positive button of the cancel prompt. It shows a progress message, deletes every
 * file the task recorded along with its temporary save file and any emptied folders, then posts
 * ConfirmDismissRunnable to close the dialogs 500 ms later.
 */
package kr.or.welrafen.dt2018.download;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 다운로드 삭제 확인.
 *
 */
public class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
	
	public final BookDownloadTask task;
	
	public ConfirmDeleteClickListener(BookDownloadTask task) {
		
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String message = BookDownloadTask.getContext(task).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookDownloadTask.getContext(task), -1, message);
		// 다운로드한 파일 제거.
		BookDownloadTask.deleteAllDownloaded(task);
		task.handler.postDelayed(new ConfirmDismissRunnable(this), 500);
	}
}
