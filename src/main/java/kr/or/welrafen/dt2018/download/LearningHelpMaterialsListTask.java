/*
 * Requests the learning-help materials list for the code in params[0] on a background thread. The
 * message's data is placed in the send result, and the result is handed to the callback on the
 * main thread. No dialog is shown.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerLearningHelpMaterialsList;

public class LearningHelpMaterialsListTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public LearningHelpMaterialsListCallback callback;

	public LearningHelpMaterialsListTask(Context context, LearningHelpMaterialsListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Any params after the first are ignored.
		String code = params[0];
		DTextMsgServerLearningHelpMaterialsList msg = new DTextMsgServerLearningHelpMaterialsList(code);
		DTextMsg.DTextMsgResult result = msg.send();
		// Filled whatever send() reports, so the callback must check the result's status before
		// reading data.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// Without a callback, the result is discarded.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface LearningHelpMaterialsListCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
