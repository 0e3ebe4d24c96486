/*
 * Uploads one file on a background thread behind a progress dialog and hands the server's error
 * number to the callback on the UI thread.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgUpload;

public class UploadTask extends AsyncTask<Integer, Integer, String> {

	public Context context = null;
	public File file = null;

	public UploadCallback callback = null;

	public interface UploadCallback {
		void onResult(String errorNo);
	}
	
	public UploadTask(Context context, File file, UploadCallback callback) {
		this.context = context;
		this.file = file;
		this.callback = callback;
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(String errorNo) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(errorNo);
		}
	}

	@Override
	public String doInBackground(Integer... param) {
		// The task parameters are ignored; the file given to the constructor is the one sent.
		CmntMsgUpload task = new CmntMsgUpload(file);
		CmntMsgResult res = task.send();
		AppLog.logDebug("res code : " + res.errorNo + ", res message : " + res.errorMessage);
		
		// Only errorNo leaves the task and the message is only logged, so the callback judges the
		// outcome from the number alone.
		return res.errorNo;
	}
}
