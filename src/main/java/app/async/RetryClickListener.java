/*
 * On a retry button click, shows the download-cancel progress message, resets the download through
 * BookListTask.resetDownload, and posts a RetryDismissRunnable on the task's handler to close the
 * dialogs after 500 ms.
 */
package app.async;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 *  컨텐츠 다운로드 retry 이벤트리스너
 * 
 *
 */
public class RetryClickListener implements DialogInterface.OnClickListener {
	public final BookListTask owner;

	/**
	 * 생성자
	 *
	 * @param mOwner
	 */
	public RetryClickListener(BookListTask mOwner) {
		owner = mOwner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String message = BookListTask.getContext(owner).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookListTask.getContext(owner), -1, message);
		BookListTask.resetDownload(owner);
		owner.handler.postDelayed(new RetryDismissRunnable(this), 500L);
	}
}
