/*
 * Uploads a file for a class on a background thread behind a progress dialog. The server result,
 * success or failure, goes to the callback on the UI thread.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgUploadGroup;

public class GroupUploadTask extends AsyncTask<String, Integer, CmntMsgResult> {

	public Context context = null;
	public File file = null;

	public GroupUploadCallback callback = null;

	public interface GroupUploadCallback {
		void onResult(CmntMsgResult res);
	}
	
	public GroupUploadTask(Context context, File file, GroupUploadCallback callback) {
		this.context = context;
		this.file = file;
		this.callback = callback;
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(CmntMsgResult res) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(res);
		}
	}
	
	@Override
	public CmntMsgResult doInBackground(String... param) {
		// Only the first parameter, the class id, is read; the file comes from the constructor.
		String classId = param[0];
		
		CmntMsgUploadGroup task = new CmntMsgUploadGroup(classId, file);
		CmntMsgResult res = task.send();
		// The result is logged and returned as is, not swapped for null here, so the callback must
		// check isSuccess.
		AppLog.logDebug("res code : " + res.errorNo + ", res message : " + res.errorMessage);
		
		return res;
	}
}
