/*
 * Handles the server reply to a user-data sync request for one book. Its note and recording
 * entries become upload and download queues of UserFileItem. If there are uploads, they go first
 * through the fragment's recursive upload, which also carries the download queue. If there are no
 * uploads, downloads start directly. If there is neither, pending annotations are saved and an
 * empty response is reported. Each failure ends by closing the progress dialog. An unknown device
 * ID shows the logout message instead of an error JSON.
 */
package kr.or.welrafen.dt2018;

import java.util.LinkedList;
import java.util.Queue;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.dt2018.file.UserDataAnnotation;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.download.RequestTask;

import org.json.JSONObject;

/**
 * 책의 데이터 동기화 관리 다운로드 핸들러
 */
public class UserDataSyncListener implements RequestTask.RequestCompleteListener {

	public final ViewerFragment2 fragment;
	public final String bookId, requestId;

	public UserDataSyncListener(ViewerFragment2 activity, String bookId, String requestId) {
		fragment = activity;
		this.bookId = bookId;
		this.requestId = requestId;
	}

	@Override
	public void onCompleteListener(DTextMsg.DTextMsgResult result) {
		JSONObject jobj;

		if (result.isSuccess) {
			try {
				String jsonStr = result.data;
				// A null payload skips all processing; nothing is reported to the fragment and
				// only the progress dialog is closed further down.
				if (jsonStr != null) {
					jobj = new JSONObject(jsonStr);

					// json 데이타가 공백으로 넘어오면 에러 발생된다
					UserDataAnnotation.AnnotationItems userAnnotation = GsonData.fromJson(jobj, UserDataAnnotation.class).getItems(bookId);

					Queue<ViewerFragment2.UserFileItem> uploadTasks = new LinkedList<>();
					Queue<ViewerFragment2.UserFileItem> downloadTasks = new LinkedList<>();

					if (userAnnotation != null) {
						// Each note adds one item per attached file, so a note in state upload
						// with three files adds three upload items; states other than upload and
						// download are ignored.
						for (UserDataAnnotation.NoteData note : userAnnotation.noteData) {
							if ("upload".equals(note.state)) {
								for (String fileUrl : note.attachedFileList) {
									// The fragment.new syntax is required because UserFileItem is
									// an inner class bound to the fragment instance; upload items
									// also carry projectId as path and modified as name.
									ViewerFragment2.UserFileItem item = fragment.new UserFileItem();
									item.itemId = note.subBookId;
									item.fileUrl = fileUrl;
									item.uploadPath = note.projectId;
									item.uploadName = note.modified;
									uploadTasks.add(item);
								}
							} else if ("download".equals(note.state)) {
								for (String fileUrl : note.attachedFileList) {
									ViewerFragment2.UserFileItem item = fragment.new UserFileItem();
									item.itemId = note.subBookId;
									item.fileUrl = fileUrl;
									downloadTasks.add(item);
								}
							}
						}

						// Recordings map one-to-one to items, with the annotation file as URL and,
						// for uploads, the timestamp as path and modified as name.
						for (UserDataAnnotation.RecordData recordData : userAnnotation.recordData) {
							if ("upload".equals(recordData.state)) {
								ViewerFragment2.UserFileItem item = fragment.new UserFileItem();
								item.itemId = recordData.subBookId;
								item.fileUrl = recordData.annotationFile;
								item.uploadPath = recordData.timestamp;
								item.uploadName = recordData.modified;
								uploadTasks.add(item);
							} else if ("download".equals(recordData.state)) {
								ViewerFragment2.UserFileItem item = fragment.new UserFileItem();
								item.itemId = recordData.subBookId;
								item.fileUrl = recordData.annotationFile;
								downloadTasks.add(item);
							}
						}
						fragment.syncUserDataCurrentRecived = new UserDataAnnotation.AnnotationItems(userAnnotation); // 회신 받은시점의 정보 저장.
					}

					// Uploads take priority, and the return skips the dismiss below so the dialog
					// stays up while the chain runs.
					if (uploadTasks.size() > 0) {
						// 업로드해야할 데이터가 있다면 재귀호출로 업로드 처리한다.
						fragment.recursiveUploadUserFile(uploadTasks, downloadTasks, requestId);
						return;
					} else if (downloadTasks.size() > 0) {
						// 다운로드해야할 데이터가 있다면 재귀호출로 다운로드 처리한다.
						fragment.recursiveDownloadUserFile(downloadTasks, requestId);
						return;
					} else {
						// Reached when the book has nothing to move either way, including when
						// getItems gave null.
						fragment.panddingSaveAnnoatation();

						jobj = new JSONObject();
						jobj.put("response", "");
						fragment.onResult(requestId, jobj.toString());
					}
				}

				ViewerProgressDialog.dismissProgress();
			} catch (Exception e) {
				// Any exception while parsing or queuing ends up here and is reported as the
				// generic sync error under the same request ID.
				e.printStackTrace();
				try {
					jobj = new JSONObject();
					jobj.put("error", "동기화 중에 오류가 발생하였습니다.");
					fragment.onResult(requestId, jobj.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ViewerProgressDialog.dismissProgress();
			}
		} else {
			// An unknown device ID asks the listener to show the logout message and sends no error
			// JSON; any other server failure reports the generic sync error.
			if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
				if (fragment._listener != null)
					fragment._listener.onShowMessageRequestLogout();
			} else {
				try {
					jobj = new JSONObject();
					jobj.put("error", "동기화 중에 오류가 발생하였습니다.");
					fragment.onResult(requestId, jobj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ViewerProgressDialog.dismissProgress();
		}
	}
}
