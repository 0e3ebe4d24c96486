/*
 * Requests the search list on a background thread, with no parameters and no dialog. It stores the
 * message's data in the send result and hands the result to the callback on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgSearchList;

public class SearchListTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public SearchListCallback callback;

	public SearchListTask(Context context, SearchListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(Void... params) {
		DTextMsgSearchList msg = new DTextMsgSearchList();
		DTextMsg.DTextMsgResult result = msg.send();
		// Attached regardless of outcome, so the callback must check the result's status before
		// reading data.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// With no callback set, the result is discarded.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface SearchListCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
