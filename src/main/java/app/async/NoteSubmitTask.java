/*
 * Shares an edited note to a feed on a background thread. It first uploads the note's local
 * images, then builds HTML through the editor and posts it, and finally shows an alert with the
 * outcome. The first failing upload aborts the post, and its message, kept in uploadError, becomes
 * the task result. Otherwise the result is "OK" or the feed error text, which onPostExecute turns
 * into dialog text.
 */
package app.async;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.rensalor.android.ebook.epub.util.EpubUtils;

import java.io.File;
import java.util.Iterator;

import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassFeed;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgClassList;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgMyFeed;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgUploadImage;
import kr.or.welrafen.smartedu.vc.ui.widget.note.HtmlNoteEditor;

public class NoteSubmitTask extends AsyncTask<Void, Integer, String> {

	public CmntMsgClassList.ClassEle classEle;
	public HtmlNoteEditor.NoteData note;
	
	public HtmlNoteEditor editor;
	
	/**
	 * Set by uploadNoteImages only when an upload fails; doInBackground then returns it instead of
	 * posting.
	 */
	private String uploadError;
	
	public NoteSubmitTask(HtmlNoteEditor editor, HtmlNoteEditor.NoteData note, CmntMsgClassList.ClassEle classEle) {
		this.editor = editor;
		this.note = note;
		this.classEle = classEle;
	}

	@Override
	public String doInBackground(Void... params) {
		
		if (note.imageList != null) {
			uploadNoteImages();
			if (uploadError != null) {
				return uploadError;
			}
		}
		
		// Runs after the uploads, which store each uploaded image's url on its item in
		// note.imageList.
		String content = editor.getHtmlToShare(note.imageList);
		
		// Empty editor output keeps the existing note.content. If that is empty too, a placeholder
		// meaning no content is posted.
		if (content != null && content.length() != 0) {
			note.content = content;
		}
		if (note.content.length() == 0) {
			note.content = "내용 없음.";
		}
		
		// A null classEle posts to the personal feed; otherwise the note goes to the class feed.
		CmntMsg.CmntMsgResult response = (classEle == null ? new CmntMsgMyFeed(note.content)
				: new CmntMsgClassFeed(classEle.getClassId(), note.content)).send();

		if (response == null || !response.isSuccess) {
			return buildErrorMessage(response);
		}

		return "OK";
		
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
	
	private void uploadNoteImages() {
		Iterator<HtmlNoteEditor.ImageItem> iterator = note.imageList.iterator();
		while (iterator.hasNext()) {
			HtmlNoteEditor.ImageItem item = iterator.next();
			// Images with no src or no local file are skipped rather than treated as failures.
			if (item.src == null || item.src.length() == 0) {
				continue;
			}
			File file = new File(EpubUtils.getLocalPath(item.src));
			if (!file.exists()) {
				continue;
			}
			
			CmntMsgUploadImage up = new CmntMsgUploadImage(file);
			CmntMsg.CmntMsgResult result = up.send();
			
			// A success without response data leaves the item's url unchanged. Any failure stops
			// the loop, so later images are not uploaded.
			if (result != null && result.isSuccess) {
				CmntMsgUploadImage.CmntMsgDataImageUpload data = up.getData();
				if (data != null) {
					item.url = data.getUrl();
				}
			} else {
				uploadError = buildErrorMessage(result);
				return;
			}
			
		}
		
	}

	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(editor.getContext(), -1, editor.getContext().getString(R.string.view_progress_message_default));
		
	}
	
	@Override
	public void onPostExecute(String result) {

		ViewerProgressDialog.dismissProgress();

		if ("OK".equals(result)) {
			result = editor.getContext().getString(R.string.view_alert_register_success);
		}
		ViewerAlertDialog alertDialog = StringUtils.createAlertDialog(editor.getContext(), null, result);
		// The button style follows the same rule as in the feed post task: the blue positive
		// button when checkVisibility reports GONE, and the left style otherwise.
		boolean negativeGone = StringUtils.checkVisibility(alertDialog, View.VISIBLE, alertDialog) == View.GONE;
		Button button_alertDialog = negativeGone ? ViewerAlertDialog.getPositiveButton(alertDialog) : StringUtils.createButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
		int stylPosId_alertDialog = negativeGone ? R.drawable.bt_popup_bottom_blue : R.drawable.bt_popup_bottom_left;
		StringUtils.setButtonStyle(button_alertDialog, stylPosId_alertDialog, alertDialog, null);
	};
}
