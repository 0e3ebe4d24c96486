/*
 * Converts byte counts from a DTextMsg download into the lower half of the overall progress bar, 0
 * to 50, and publishes it through TaskRequestDownload with index and count set to 0.
 */
package kr.or.welrafen.dt2018.download;

import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

/**
 * DTextMsg 다운로드 진행률을 다운로드 작업에 전달하는 프로그레스 리스너 클래스
 *
 */
public class DownloadProgressCallback implements DTextMsg.ProgressCallback {

	public final TaskRequestDownload task;

	public DownloadProgressCallback(TaskRequestDownload task) {
		this.task = task;
	}

	@Override
	public void onProgressUpdate(int max, int now) {
		// Example: max 200 and now 50 give 50/200*100*0.5 = 25.
		int prog = (int)((float)now/max*100f*0.5f);

		// Publishing or logging failures are caught and logged, so they never propagate into the
		// downloader calling back.
		try {
			TaskRequestDownload.publishDownloadProgress(
					task,
					new Integer[]{
							TaskRequestDownload.PROGRESS_DOWNLOAD,
							prog,
							0,
							0
					});

			AppLog.logInfo("contentLength : " + max);
			AppLog.logInfo("downloadLength : " + now);
			AppLog.logInfo("prog : " + prog);
		} catch (Exception e) {
			AppLog.logErrorException("TaskRequestDownload", e.getMessage(), e);
		}
	}
}
