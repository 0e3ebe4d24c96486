/*
 * Uploads one user attachment in the background with a DTextMsgUserFileUpload built from six
 * string params. The send result is reported to the CompleteListener on the UI thread; with no
 * listener it is discarded. The stored context is not read here.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgUserFileUpload;

/**
 * 첨부파일 업로드. AsyncTask
 *
 */
public class FileUploadTask2 extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
	public Context context = null;
	public FileUploadTask2.CompleteListener listener = null;
	
	public FileUploadTask2(Context context, FileUploadTask2.CompleteListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Six params in order: subBookId, filePath, annotationId, modified, basePath,
		// annoFilePath. Fewer than six throws.
		String subBookId = params[0];
		String filePath = params[1];
		String annotationId = params[2];
		String modified = params[3];
		String basePath = params[4];
		String annoFilePath = params[5];
		// The status argument is fixed to ING for every upload; every other value comes straight
		// from params.
		DTextMsgUserFileUpload message = new DTextMsgUserFileUpload(subBookId, filePath, "ING", annotationId, modified, basePath, annoFilePath, new FileUploadProgressCallback(this));
		return message.send();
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
	 * 업로드 완료 리스너
	 *
	 */
	public interface CompleteListener {
		/**
		 * Called on the UI thread with whatever send returned, including failures.
		 */
		public void onCompleteListener(DTextMsg.DTextMsgResult msgResult);
	}
}
