/*
 * Sends one help-materials existence request for the code in params[0] on a background thread. It
 * attaches the message's data to the send result's data field and passes that result to the
 * callback on the main thread. No dialog is shown.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerIsExistHelpMaterialsList;

public class HelpMaterialsListTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public HelpMaterialsListCallback callback;

	public HelpMaterialsListTask(Context context, HelpMaterialsListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		String code = params[0];
		DTextMsgServerIsExistHelpMaterialsList msg = new DTextMsgServerIsExistHelpMaterialsList(code);
		DTextMsg.DTextMsgResult result = msg.send();
		// data is copied onto the result whatever send() reports, so the callback should check the
		// result's own status first.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// With no callback, the result is discarded.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface HelpMaterialsListCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
