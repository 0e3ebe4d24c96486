package app.async;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;

/**
 * 컨텐츠 다운로드 취소 리스너
 *
 */
public class CancelListener implements DialogInterface.OnCancelListener {
	public final BookListTask owner;

	/**
	 * 생성자
	 *
	 * @param owner
	 */
	public CancelListener(BookListTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The flag is set before cancel(true) so the task sees it while being cancelled.
		// cancelRequest runs on a new thread, off the dialog callback.
		this.owner.cancelRequested = true;
		String message = BookListTask.getContext(owner).getString(R.string.view_progress_message_download_cancel);
		ViewerProgressDialog.showProgress(BookListTask.getContext(owner), -1, message);
		owner.cancel(true);
		new Thread(new CancelRunnable(this)).start();
	}
}
