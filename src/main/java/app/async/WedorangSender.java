/*
 * Queues books for upload and sends them in one background task on the thread pool, reporting the
 * outcome in an alert. enqueue stores each entry keyed by the map's current size, so keys run 0,
 * 1, 2 in insertion order. startUploads passes the whole map to a new FileUploadTask. The task
 * sends entries one by one and stops at the first failure, so its result is the outcome of the
 * last attempted entry. EPUB and NOTE books are zipped before sending; other types are sent as
 * stored.
 */
package app.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.HashMap;

import app.util.AppLog;
import app.note.epub.export.ZipUtil;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgDataUpload;
import kr.or.welrafen.smartedu.vc.io.model.RangFileUpload;
import kr.or.welrafen.smartedu.vc.ui.item.BooksItem;

public class WedorangSender {
	public Context context;
	public String ownerId;
	public AppManager viewer;
	
	/**
	 * doInBackground accepts its argument only if it is a HashMap, so swapping in a SparseArray
	 * would make every run fail.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer,UploadEntry> pendingUploads = new HashMap<Integer,UploadEntry>();
	
	public class UploadEntry{
		public String userId;
		public String message;
		public String path;
		public BooksItem book;
		public boolean asNote;
	}
	
	public WedorangSender(Context context, String userId, AppManager viewer) {
		this.context = context;
		this.ownerId = userId;
		this.viewer = viewer;
	}
	
	/**
	 * The entry's userId is always the owner id given to the constructor.
	 */
	public void enqueue(BooksItem book, String path,  boolean asNote, String message) {
		UploadEntry entry = new UploadEntry();
		entry.book = book;
		entry.path = path;
		entry.userId = ownerId;
		entry.asNote = asNote;
		entry.message = message;
		pendingUploads.put(pendingUploads.size(), entry);
	}
	
	public void startUploads() {
		new FileUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingUploads);
	}
	
	
	public class FileUploadTask extends AsyncTask<Object, Integer, Boolean>{
		/**
		 * Copied from each entry as it is sent, so after the loop it reflects the last entry
		 * attempted and selects the success text.
		 */
		public boolean asNote;
		public RangFileUpload fileUpload = null;
		/**
		 * Holds the text shown on failure; sendEntry resets it to a generic failure message before
		 * each entry.
		 */
		public String statusMessage = "";
		
		private boolean sendEntry(UploadEntry entry) {
			this.statusMessage = "파일전송 실패 ";
			// A null user id or message is sent as an empty string.
			String userId = (entry.userId != null)? entry.userId : "";
			String message = (entry.message != null)? entry.message :  "";
			String type = entry.book.getType();
			asNote = entry.asNote;
			boolean success = false;
			if(type.equals("EPUB")
					|| type.equals("NOTE")) {
				viewer.getRawUserId();
				String path = entry.book.getLocalPath();
				AppLog.debugTagged("devuser", "전송 epub 파일 경로 : " + path);
				File fileObj = new File(path);
				File zipFile = null;
				if(!fileObj.exists()) {
					statusMessage = "파일이 없습니다.";
					return false;
				}
				
				try {			    
					ZipUtil zipper = new ZipUtil();
					
					File tempFile = new File(path);
					// The local path is compressed into an EPUB archive before upload; a result
					// that is not a regular file counts as failure.
					zipFile = zipper.compressToEpub(entry.book.getTitle(), tempFile, false);
					if(!zipFile.isFile()) {
						AppLog.debugTagged("devuser", "epub 파일전송 응답값 비어있음 ");
						return false;
					}
					AppLog.debugTagged("devuser", "전송 epub 압축파일 : " + zipFile.getAbsolutePath());
					
					CmntMsgDataUpload uploadMessage = new CmntMsgDataUpload(userId, zipFile, message);
					uploadMessage.send();
					
					String sendFile = uploadMessage.resultJson;
					AppLog.debugTagged("epub", "sendFile = "+sendFile);
					// An empty response is a failure. Otherwise the zip is deleted, and error code
					// "00" means success. Any other code adds the title and server message to
					// statusMessage.
					if (sendFile == null || sendFile.isEmpty()) {
						AppLog.debugTagged("devuser", "epub 파일전송 응답값 비어있음 ");
						success = false;
					} else {
						zipFile.delete();
						if (uploadMessage.getErrCode().equals("00")) {
							success = true;
						} else {
							success = false;
							this.statusMessage = entry.book.getTitle()+"전송에 실패했습니다. "+uploadMessage.getErrMsg();
						}
					}
				} catch (Exception e) {
					// Any exception leaves success false, appends its message to statusMessage and
					// deletes a zip that was already created.
					e.printStackTrace();
					AppLog.logError("epub 파일전송 중 오류 : " + e);
					this.statusMessage = this.statusMessage + e.getMessage();
					if (zipFile != null && zipFile.isFile()) {
						zipFile.delete();
					}
				}				
			}
			else {
				//file path			
				String path = entry.book.getLocalPath();
				File fileObj = new File(path);
				if(!fileObj.exists()) {
					statusMessage = "파일이 없습니다.";
					return false;
				}

				// Other types upload the file itself, with the same response checks but no zip to
				// delete.
				CmntMsgDataUpload uploadMessage = new CmntMsgDataUpload(userId, fileObj, message);
				uploadMessage.send();

				String sendFile = uploadMessage.resultJson;
				AppLog.debugTagged("devuser", "sendFile = "+sendFile);
				if (sendFile == null || sendFile.isEmpty()) {
					AppLog.debugTagged("devuser", "pdf 파일전송 응답값 비어있음 ");
					success = false;
				} else {
					if (uploadMessage.getErrCode().equals("00")) {
						success = true;
					} else {
						success = false;
						this.statusMessage = entry.book.getTitle()+"전송에 실패했습니다. "+uploadMessage.getErrMsg();
					}
				}
			}
			return success;
		}
		
		private String buildErrorMessage(CmntMsg.CmntMsgResult result) {
			if (result == null) {
				return "통신을 시작할 수 없습니다.";
			} else {
				if ("XX".equals(result.errorNo)) {
					return "통신 중 오류가 발생했습니다.";
				} else if ("10".equals(result.errorNo)) {
					return "첨부 파일의 용량이 초과했습니다.";
				} else {
					return "기타 오류 : " + result.errorMessage + " [" + result.errorNo + "]";
				}
			}

		}
		
		@Override
		public void onPreExecute() {
			ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
			
		}
		
		@Override
		public Boolean doInBackground(Object... params) {
			Boolean success = false;
			
			// A non-map argument logs an error and returns false. An empty map also ends with
			// false, which shows an alert with the still-empty statusMessage.
			if(!(params[0] instanceof HashMap)) {
				AppLog.logError("위두랑 전송 목록 생성시 에러 ");
				success = false;
			} else {
				
				HashMap<Integer,UploadEntry> map = (HashMap<Integer, UploadEntry>)params[0];
				for(int i : map.keySet()) {
					UploadEntry entry = map.get(i);
					success = sendEntry(entry);
					if(!success){
						break;
					}
				}
			}
			return success;
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			ViewerProgressDialog.dismissProgress();
			if(result) {
				// On success, the text depends on asNote: a hard-coded sharing-room notice for
				// notes, otherwise the success string resource.
				this.statusMessage = asNote
						? "전송된 파일은 뷰어 간편메뉴의 위두랑 공유방에서 내려받을 수 있습니다."
						: context.getString(R.string.view_alert_register_success_new);
			}
			ViewerAlertDialog alertDialog = new ViewerAlertDialog(context, null);
			alertDialog.setMessage(this.statusMessage);
			// The positive button is forced visible. If the negative button is GONE, the positive
			// button gets the blue style; otherwise a button from createButton gets the left
			// style.
			ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);
			boolean negativeGone = ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE;
			Button button_alertDialog = negativeGone ? ViewerAlertDialog.getPositiveButton(alertDialog) : StringUtils.createButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
			int stylPosId_alertDialog = negativeGone ? R.drawable.bt_popup_bottom_blue : R.drawable.bt_popup_bottom_left;
			StringUtils.setButtonStyle(button_alertDialog, stylPosId_alertDialog, alertDialog, null);
		}
	}
}
