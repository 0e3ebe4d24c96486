/*
 * Downloads one attached user file off the UI thread by sending a DTextMsgUserFileDownload built
 * from four string params. The message result is then handed to the CompleteListener on the UI
 * thread. The context is stored but not read here, and with a null listener the result is dropped.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgUserFileDownload;

/**
 * 첨부파일 다운로드. AsyncTask
 *
 */
public class FileDownloadTask2 extends AsyncTask<String, Void, DTextMsg.DTextMsgResult> {
	public Context context = null;
	public FileDownloadTask2.CompleteListener listener = null;
	
	
	public FileDownloadTask2(Context context, FileDownloadTask2.CompleteListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public DTextMsg.DTextMsgResult doInBackground(String... params) {
		// Params must be subBookId, filePath, basePath and annoFilePath, in that order. Fewer than
		// four throws.
		String subBookId = params[0];
		String filePath = params[1];
		String basePath = params[2];
		String annoFilePath = params[3];
		DTextMsgUserFileDownload message = new DTextMsgUserFileDownload(subBookId, filePath, basePath, annoFilePath, new FileDownloadProgressCallback(this));
		// send blocks the background thread, and whatever it returns becomes the argument of
		// onPostExecute.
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
	 * 다운로드 완료 리스너
	 *
	 */
	public interface CompleteListener {
		/**
		 * Called on the UI thread with the raw result of send.
		 */
		public void onCompleteListener(DTextMsg.DTextMsgResult msgResult);
	}
}
