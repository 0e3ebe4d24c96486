/*
 * Sends one installed-content update request for the code in params[0] on a background thread. The
 * message's data is stored in the send result, and the result goes to the callback on the main
 * thread. No dialog is shown.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgInstalledContentUpdate;

public class InstalledContentUpdateTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public InstalledContentUpdateCallback callback;

	public InstalledContentUpdateTask(Context context, InstalledContentUpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Only the first param is read; extra params are ignored.
		String code = params[0];
		DTextMsgInstalledContentUpdate msg = new DTextMsgInstalledContentUpdate(code);
		DTextMsg.DTextMsgResult result = msg.send();
		// Attached regardless of success, so the callback must check the result's status before
		// using data.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// A null callback discards the result.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface InstalledContentUpdateCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
