/*
 * Progress callback that FileDownloadTask2 hands to DTextMsgUserFileDownload. Progress and
 * completion events are both ignored, so callers learn the outcome only through the task's
 * CompleteListener.
 */
package kr.or.welrafen.dt2018.download;

import kr.or.welrafen.dt2018.io.message.DTextMsg;

/**
 * 첨부파일 다운로드 Listener.
 *
 */
public class FileDownloadProgressCallback implements DTextMsg.ProgressCallback {
	
	public final FileDownloadTask2 task;
	
	public FileDownloadProgressCallback(FileDownloadTask2 task) {
		this.task = task;
	}
	
	
	@Override
	public void onProgressUpdate(int fileCount, int percent) {
		// 진행 값은 사용하지 않는다.
	}
	
	@Override
	public void onCompleted() {
	}
}
