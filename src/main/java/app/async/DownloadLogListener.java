/*
 * Converts raw download byte counts into a percent on the first half of the owner's progress bar
 * and logs the figures.
 */
package app.async;

import app.util.AppLog;
import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadLogListener implements DTextMsg.ProgressCallback {

	public final BookListTask owner;

	public DownloadLogListener(BookListTask controller) {
	    owner = controller;
    }

	@Override
	public void onProgressUpdate(int contentLength, int downloadLength) {
		float val = (float) downloadLength / contentLength;

		int downloadProgress = 0;
		try {
			// Scaled by half: 500 of 1000 bytes gives 0.5*100*0.5 = 25, and a full download gives
			// 50.
			downloadProgress = (int) (val * 100 * 0.5f);

			// stage, percent, current item, item count
			owner.updateProgress(new Integer[] {
					0, downloadProgress, 0, 0 });

			AppLog.logInfo("contentLength : " + contentLength);
			AppLog.logInfo("downloadLength : " + downloadLength);
			AppLog.logInfo("prog : " + downloadProgress);

		} catch (Exception e) {
			AppLog.logErrorException("TaskRequestDownload", e.getMessage(), e);
		}
	}
}
