/*
 * Uploads a homework answer with title, content and file on a background thread behind a progress
 * dialog. The callback receives only the server's error number.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import app.util.AppLog;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.ViewerProgressDialog;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsg.CmntMsgResult;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgHmwkList.Hmwk;
import kr.or.welrafen.smartedu.vc.io.message.CmntMsgUploadHmwk;

public class HomeworkUploadTask extends AsyncTask<Integer, Integer, String> {

	public Context context = null;
	public Hmwk homework = null;
	public String title = null;
	public String content = null;
	public File file = null;

	public HomeworkUploadCallback callback = null;

	public interface HomeworkUploadCallback {
		void onResult(String errorNo);
	}
	
	public HomeworkUploadTask(Context context, Hmwk homework, String title, String content, File file, HomeworkUploadCallback callback) {
		this.context = context;
		this.homework = homework;
		this.title = title;
		this.content = content;
		this.file = file;
		this.callback = callback;
		
		// Empty or null title and content get fixed placeholder texts before the length cap, so a
		// placeholder is capped too. A 45-character title keeps its first 30 UTF-16 chars.
		if(TextUtils.isEmpty(this.title)) {
			this.title="제목없음";
		}
		if(TextUtils.isEmpty(this.content)) {
			this.content="내용없음";
		}
		//글자수 30자 넘으면면 짤라보냄
		if(this.title.length()>30) {this.title = this.title.substring(0,30);}
		
	}
	
	@Override
	public void onPreExecute() {
		ViewerProgressDialog.showProgress(context, -1, context.getString(R.string.view_progress_message_default));
	}
	
	@Override
	public void onPostExecute(String errorNo) {
		ViewerProgressDialog.dismissProgress();
		if(callback != null) {
			callback.onResult(errorNo);
		}
	}

	@Override
	public String doInBackground(Integer... param) {
		// Class id and homework sequence come from the Hmwk item; the task parameters are not
		// read.
		String classId = homework.getClassid();
		String homeworkId = homework.getHmwkseq();
		
		CmntMsgUploadHmwk task = new CmntMsgUploadHmwk(classId, homeworkId, this.title, this.content, file);
		CmntMsgResult res = task.send();
		AppLog.logDebug("res code : " + res.errorNo + ", res message : " + res.errorMessage);
		
		// Only errorNo is passed on, so the error message appears only in the debug log.
		return res.errorNo;
	}
}
