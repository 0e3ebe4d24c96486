/*
 * Fetches the server's full-book list for one book id on a background thread. It copies the
 * message's parsed data onto the result object and delivers that result to the CompleteListener on
 * the UI thread; a null listener drops it.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerFullBookList;

public class FullBookListTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
	
	public Context context = null;
	public FullBookListTask.CompleteListener listener = null;
	
	public FullBookListTask(Context context, FullBookListTask.CompleteListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Only the first param is read, and an empty params array throws.
		String bookId = params[0];
		DTextMsgServerFullBookList message = new DTextMsgServerFullBookList(bookId);
		DTextMsg.DTextMsgResult msgResult = message.send();
		// Copying the data onto the result lets the listener receive status and payload in one
		// object.
		msgResult.data = message.getData();
		
		return msgResult;
	}
	
	@Override
	public void onPreExecute() {
	}
	
	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult msgResult) {
		
		if (this.listener != null) {
			this.listener.onCompleteListener(msgResult);
		}
	}
	
	/**
	 * 조회 완료 리스너
	 *
	 */
	public interface CompleteListener {
		public void onCompleteListener(DTextMsg.DTextMsgResult msgResult);
	}
}
