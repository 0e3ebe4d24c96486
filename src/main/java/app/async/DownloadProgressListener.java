package app.async;

import android.util.Log;

import kr.or.welrafen.smartedu.vc.io.message.DTextMsg;

public class DownloadProgressListener implements DTextMsg.ProgressCallback {

	public final BookListTask owner;

	public DownloadProgressListener(BookListTask controller) {
	    owner = controller;
    }

	@Override
	public void onProgressUpdate(int total, int completed) {
		// Maps the download onto half of the overall bar. If percentPerItem and baseProgress add up
		// to 100, a finished download gives 50.
		float val = (float) completed / total;
		int downloadProgress = 0;
		try {
			float totalPer = val * owner.percentPerItem
					+ owner.baseProgress;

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
			owner.updateProgress(new Integer[] {
					0, downloadProgress,
					owner.currentStep, owner.totalCount });
		}
	}
}
