/*
 * Requests a book's download list on a background thread, optionally behind a progress dialog. The
 * whole result object goes to the callback on the UI thread whether the request succeeded or not,
 * with the list carried in res.object.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg.DTextMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsgBookDownloadList;

public class BookDownloadListTask extends AsyncTask<String, Void, DTextMsgResult> {
	
	/**
	 * Index into the doInBackground parameters where the book code is read.
	 */
	public static final int DEFAULT_MODE = 0;

	public Context context = null;
	public BookDownloadListCallback callback = null;
	public boolean showProgress = false;
	
	public AppManager settings = null;
	public ViewerDatabaseAdapter bookDb = null;
	
	public String bookCode = null;
	
	public interface BookDownloadListCallback {
		void onResult(DTextMsgResult res);
	}
	
	public BookDownloadListTask(Context context, BookDownloadListCallback callback) {
		// The two-argument form always shows the progress dialog.
		this(context, callback, true);
	}
	
	public BookDownloadListTask(Context context, BookDownloadListCallback callback, boolean showProgress) {
		this.context = context;
		this.callback = callback;
		this.showProgress = showProgress;
		this.settings = AppManager.getInstance(this.context);
		this.bookDb = ViewerDatabaseAdapter.obtain(this.context);
	}
	
	@Override
	public void onPreExecute() {		
		if(showProgress) {
			ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
		}
	}
	
	@Override
	public void onPostExecute(DTextMsgResult res) {
		
		if(showProgress) {
			ViewerProgressDialog.dismissProgress();
		}
		
		// Both branches call the callback the same way, so the caller must check res.isSuccess
		// itself.
		boolean bSuccess = res.isSuccess;
		if(bSuccess) {
			if(callback != null) {
				callback.onResult(res);
			}
		} else {
			if(callback != null) {
				callback.onResult(res);
			}
		}
	}
	
	@Override
	public DTextMsgResult doInBackground(String... values) {
		
		bookCode = values[DEFAULT_MODE];
		DTextMsgBookDownloadList msg = new DTextMsgBookDownloadList(bookCode);
		DTextMsgResult res = msg.send();
		// On failure object is set to null, so callers should read the list only after checking
		// isSuccess.
		res.object = res.isSuccess ? msg.getDTextBookDownloadList() : null;
		
		return res;
	}
}
