/*
 * Requests the learning-materials list for the code in params[0] on a background thread. The
 * message's data is attached to the send result, which goes to the callback on the main thread. No
 * dialog is shown.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerLearningMaterialsList;

public class LearningMaterialsListTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public LearningMaterialsListCallback callback;

	public LearningMaterialsListTask(Context context, LearningMaterialsListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Only params[0] is used; further params are ignored.
		String code = params[0];
		DTextMsgServerLearningMaterialsList msg = new DTextMsgServerLearningMaterialsList(code);
		DTextMsg.DTextMsgResult result = msg.send();
		// Attached whatever the send outcome, so the callback must check status before reading
		// data.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// With no callback, the result is discarded.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface LearningMaterialsListCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
