/*
 * On a dialog button click, shows the download-cancel progress message, resets the owning
 * BookListTask, then posts a CancelDismissRunnable on the task's handler.
 */
package app.async;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 *  컨텐츠 다운로드 cancel 이벤트리스너
 * 
 *
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
	public final BookListTask owner;

	/**
	 * 생성자
	 *
	 * @param owner
	 */
	public CancelClickListener(BookListTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String message = BookListTask.getContext(owner).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookListTask.getContext(owner), -1, message);
		BookListTask.resetTask(owner);
		// The 500 ms delay keeps the cancel message on screen briefly before CancelDismissRunnable
		// closes it.
		owner.handler.postDelayed(new CancelDismissRunnable(this), 500L);
	}
}
