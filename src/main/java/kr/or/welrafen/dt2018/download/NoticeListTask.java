/*
 * Requests the notice list on a background thread, with no parameters and no dialog. It copies the
 * message's data into the send result and passes the result to the callback on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgNoticeList;

public class NoticeListTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public NoticeListCallback callback;

	public NoticeListTask(Context context, NoticeListCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(Void... params) {
		DTextMsgNoticeList msg = new DTextMsgNoticeList();
		DTextMsg.DTextMsgResult result = msg.send();
		// Set even on failure, so the callback should check the result's status before using data.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// A null callback means the result is thrown away.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface NoticeListCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
