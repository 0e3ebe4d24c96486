/*
 * Uploads the photo file with a CmntMsgSetPhoto request behind a progress dialog and reports the
 * server's result code to the callback on the main thread.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgSetPhoto;

public class ImageCompressTask extends AsyncTask<Integer, Integer, String> {

	public Context		context;
	public File		photoFile;

	public ImageCompressCallback callback;

	public interface ImageCompressCallback {
		void onUploadResult(String resultCode);
	}

	public ImageCompressTask(Context context, File photo, ImageCompressCallback callback) {
		this.context = context;
		this.photoFile = photo;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}

	@Override
	public String doInBackground(Integer... integers) {
		CmntMsg.CmntMsgResult res = new CmntMsgSetPhoto(photoFile).send();

		AppLog.logDebug("res code : " + res.errorNo + ", res message : " + res.errorMessage);

		// The error number is returned on success and failure alike, so the callback has to
		// interpret the code itself; the message is only logged.
		return res.errorNo;
	}

	@Override
	public void onPostExecute(String result) {
		ViewerProgressDialog.dismissProgress();

		if ( callback != null ) {
			callback.onUploadResult(result);
		}
	}

}
