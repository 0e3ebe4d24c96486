/*
 * Fetches the homework list from the server on a background thread while a progress dialog is
 * shown, then passes the list to the callback on the main thread: onPreExecute shows the dialog,
 * doInBackground sends a CmntMsgHmwkList request, and onPostExecute dismisses the dialog and calls
 * back.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList;

public class AnnotationSaveTask extends AsyncTask<Integer, Integer, List<CmntMsgHmwkList.Hmwk>> {

	public Context				context;

	public HomeworkListCallback callback;

	public interface HomeworkListCallback {
		void onHomeworkListResult(List<CmntMsgHmwkList.Hmwk> resultData);
	}

	public AnnotationSaveTask(Context context, HomeworkListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}

	@Override
	public List<CmntMsgHmwkList.Hmwk> doInBackground(Integer... integers) {
		CmntMsgHmwkList homeworkList = new CmntMsgHmwkList();
		CmntMsg.CmntMsgResult hResult = homeworkList.send();

		if ( hResult.isSuccess ) {
			return homeworkList.getData().getHmwkList();
		} else {
			AppLog.logDebug(hResult.errorNo + " : " + hResult.errorMessage);
			return null;
		}

	}

	@Override
	public void onPostExecute(List<CmntMsgHmwkList.Hmwk> result) {
		ViewerProgressDialog.dismissProgress();
		if ( callback != null ) {
			callback.onHomeworkListResult(result);
		}
	}

}
