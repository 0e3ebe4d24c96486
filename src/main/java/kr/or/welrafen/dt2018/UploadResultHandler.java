/*
 * Handles each finished file upload during user-data sync. On success it continues the fragment's
 * recursive upload with both queues. On failure there are two cases. If the server reports the
 * device ID as unknown, it asks the fragment's listener to show the logout message. Otherwise it
 * reports an error JSON under the request ID. Either failure then closes the progress dialog.
 */
package kr.or.welrafen.dt2018;

import java.util.Queue;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.FileUploadTask2;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResultHandler implements FileUploadTask2.CompleteListener {

	public final ViewerFragment2 fragment;

	public final Queue uploadQueue, downloadQueue;
	public final String requestId;

	public UploadResultHandler(ViewerFragment2 fragment, Queue uploadQueue, Queue downloadQueue, String requestId) {
		this.fragment = fragment;
		this.uploadQueue = uploadQueue;
		this.downloadQueue = downloadQueue;
		this.requestId = requestId;
	}

	@Override
	public void onCompleteListener(DTextMsg.DTextMsgResult result) {
		if (result.isSuccess) {
			// The download queue is carried along because UserDataSyncListener starts only the
			// upload chain when uploads exist, leaving the pending downloads to follow it.
			fragment.recursiveUploadUserFile(uploadQueue, downloadQueue, requestId);
		} else {
			if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
				if (fragment._listener != null)
					fragment._listener.onShowMessageRequestLogout();
			} else {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("error", "동기화 파일 업로드를 하지 못했습니다.\n다시 시도해주세요.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fragment.onResult(requestId, jobj.toString());
			}
			// Reached after either failure branch but never on success, so the dialog stays up
			// while uploads continue.
			ViewerProgressDialog.dismissProgress();
		}
	}
}
