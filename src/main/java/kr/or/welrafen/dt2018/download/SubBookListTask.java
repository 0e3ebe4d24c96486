/*
 * Fetches the sub-book list for a book id and section id in the background. It copies the
 * message's data onto the result and passes it to the CompleteListener on the UI thread. A
 * database adapter is obtained for the context at construction, but these methods never use it.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.core.ViewerDatabaseAdapter;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerSubBookList;

public class SubBookListTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
	
	public ViewerDatabaseAdapter database = null;
	public Context context = null;
	public SubBookListTask.CompleteListener listener = null;
	
	public SubBookListTask(Context context, SubBookListTask.CompleteListener listener) {
		this.context = context;
		this.listener = listener;
		this.database = ViewerDatabaseAdapter.obtain(this.context);
	}
	
	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		String bookId = params[0];
		// Both ids are required, and fewer than two params throws an index exception.
		String sectionId = params[1];
		DTextMsgServerSubBookList message = new DTextMsgServerSubBookList(bookId, sectionId);
		DTextMsg.DTextMsgResult msgResult = message.send();
		msgResult.data = message.getData();

		return msgResult;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult msgResult) {

		// With a null listener the fetched result is silently discarded.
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
