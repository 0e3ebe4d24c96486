/*
 * Handles each finished file download during user-data sync. On success it continues with the next
 * queued download. On failure there are two cases. If the server reports the device ID as unknown,
 * it asks the fragment's listener to show the logout message. Otherwise it sends an error JSON
 * back to the fragment under the same request ID. Either failure then closes the progress dialog.
 */
package kr.or.welrafen.dt2018;

import java.util.Queue;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.FileDownloadTask2;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResultHandler implements FileDownloadTask2.CompleteListener {

	public final ViewerFragment2 fragment;

	public final Queue downloadQueue;
	public final String requestId;

	public DownloadResultHandler(ViewerFragment2 fragment, Queue downloadQueue, String requestId) {
		this.fragment = fragment;
		this.downloadQueue = downloadQueue;
		this.requestId = requestId;
	}

	@Override
	public void onCompleteListener(DTextMsg.DTextMsgResult result) {
		// Success passes the same queue and request ID back to the fragment's recursive download
		// and does not touch the progress dialog.
		if (result.isSuccess) {
			fragment.recursiveDownloadUserFile(downloadQueue, requestId);
		} else {
			if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
				if (fragment._listener != null)
					fragment._listener.onShowMessageRequestLogout();
			} else {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("error", "동기화 파일 다운로드를 하지 못했습니다.\n다시 시도해주세요.");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fragment.onResult(requestId, jobj.toString());
			}
			// Reached after either failure branch but never on success, so the dialog stays up
			// while downloads continue.
			ViewerProgressDialog.dismissProgress();
		}
	}
}
