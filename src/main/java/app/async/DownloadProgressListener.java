package app.async;

import android.util.Log;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadProgressListener implements DTextMsg.ProgressCallback {

	public final BookDownloadController owner;

	public DownloadProgressListener(BookDownloadController controller) {
	    owner = controller;
    }

	@Override
	public void onProgressUpdate(int total, int completed) {
		// Maps the download onto half of the overall bar. If PER_DOWNLOAD and PER_INITAIL add up
		// to 100, a finished download gives 50.
		float val = (float) completed / total;
		int downloadProgress = 0;
		try {
			float totalPer = val * owner.PER_DOWNLOAD
					+ owner.PER_INITAIL;

			downloadProgress = (int) ((float) (totalPer) * 0.5f);
		} catch (Exception e) {
			downloadProgress = 0;
			Log.e("TaskRequestDownload",
					"DTextMsgBookDownload : Exception");
		}

		// Publishes only when the integer percent changes, so repeated values do not reach the UI.
		if (downloadProgress != owner.mPrevOverallPer) {
			owner.mPrevOverallPer = downloadProgress;
			// stage, percent, current item, item count
			owner.publishProgress(new Integer[] {
					0, downloadProgress,
					owner.currentIndex, owner.downloadCount });
		}
	}
}
