/*
 * Requests a data list for a class, teacher and year on a background thread behind a progress
 * dialog. The parsed result, or null on failure, goes to the callback on the UI thread.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataList;

public class DataListTask extends AsyncTask<String, Integer, CmntMsgDataList.CmntMsgDataDataList> {

	public Context context = null;
	
	public DataListCallback callback = null;

	public interface DataListCallback {
		void onResult(CmntMsgDataList.CmntMsgDataDataList res);
	}
	
	public DataListTask(Context context, DataListCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(CmntMsgDataList.CmntMsgDataDataList res) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(res);
		}
	}
	
	@Override
	public CmntMsgDataList.CmntMsgDataDataList doInBackground(String... param) {
		// At least three parameters are required, or an ArrayIndexOutOfBoundsException is thrown.
		// A fourth replaces OS code "RS" and a fifth replaces the empty data code.
		String classId = param[0];
		String teacherId = param[1];
		String year = param[2];
		String osCode = "RS";
		String dataCode = "";
		
		if(param.length > 3) {
			osCode = param[3];
		}
		if(param.length > 4) {
			dataCode = param[4];
		}
		
		CmntMsgDataList task = new CmntMsgDataList(classId, teacherId, year, osCode, dataCode);
		CmntMsgResult res = task.send();
		if(res.isSuccess) {
			return task.getData();
		}
		else {
			// Failure is only logged and null is returned.
			AppLog.logDebug(res.errorNo + " : " + res.errorMessage);
			return null;
		}
	}
}
