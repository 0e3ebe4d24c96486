/*
 * Fetches detail for one learning-help item on a background thread. It sends a
 * DTextMsgServerLearningHelpMaterialsListDetail request built from the book id and contents
 * sequence. The message's data is copied into the send result, and the result is delivered to the
 * callback on the main thread without any progress dialog.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgServerLearningHelpMaterialsListDetail;

/**
 * Fetches detail for one item. The params are [fullBookId, contentsSeq], and both must be present,
 * otherwise the code throws ArrayIndexOutOfBoundsException.
 */
public class LearningHelpMaterialsDetailTask extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {

	public Context context;
	public LearningHelpMaterialsDetailCallback callback;

	public LearningHelpMaterialsDetailTask(Context context, LearningHelpMaterialsDetailCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		String fullBookId = params[0];
		String contentsSeq = params[1];
		// The two values are passed in the same order they arrive in params.
		DTextMsgServerLearningHelpMaterialsListDetail msg = new DTextMsgServerLearningHelpMaterialsListDetail(fullBookId, contentsSeq);
		DTextMsg.DTextMsgResult result = msg.send();
		// Copied whether or not the send succeeded, so callers must check the result's status
		// first.
		result.data = msg.getData();
		return result;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult result) {
		// When the callback is null, the result is dropped silently.
		if (callback != null)
			callback.onCompleteListener(result);
	}

	public interface LearningHelpMaterialsDetailCallback {
		public void onCompleteListener(DTextMsg.DTextMsgResult result);
	}
}
