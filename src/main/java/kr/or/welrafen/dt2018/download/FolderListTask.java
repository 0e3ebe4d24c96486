/*
 * Fetches the shared folder list for a group in the background without showing a dialog. On
 * success it copies the error number and folder list into a new FolderListResponse. On failure it
 * logs the error and returns null. Either way, the callback receives the value on the main thread.
 */
package kr.or.welrafen.dt2018.download;

import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.util.AppLog;
import kr.or.welrafen.dt2018.io.message.CmntMsgShareFolderList;
import kr.or.welrafen.dt2018.io.message.CmntMsgV3;

/**
 * Fetches the shared folder list for one group. The params must be exactly [groupNo, areaCode];
 * fewer than two throws ArrayIndexOutOfBoundsException.
 */
public class FolderListTask extends AsyncTask<String, Integer, FolderListTask.FolderListResponse> {

	/**
	 * May be null, in which case the result is discarded.
	 */
	public FolderListCallback callback;

	public FolderListTask(FolderListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public FolderListResponse doInBackground(String... params) {
		String groupNo = params[0];

        String areaCode = params[1];

		CmntMsgShareFolderList msg = new CmntMsgShareFolderList(groupNo);

        msg.addParam("areaCode", areaCode);
		// The result's isSuccess, errorNo and errorMessage drive the branch below.
		CmntMsgV3.CmntMsgResult result = msg.send();

		if (result.isSuccess) {
			CmntMsgShareFolderList.CmntMsgDataShareFolderList data = msg.getData();
			// FolderListResponse is an inner class, so it is created through this task instance.
			// Its nested result is created by the field initializer, which means
			// finalResult.result is never null here.
			FolderListResponse finalResult = new FolderListResponse();
			finalResult.result.errorNo = result.errorNo;
			finalResult.result.folderList = data.getResult().getFolderList();
			return finalResult;
		} else {
			AppLog.logError("error occurs while requesting folder list. errorNo=" + result.errorNo + " > errorMsg=" + result.errorMessage);
			// The callback must handle a null result, because it gets null on every failed
			// request.
			return null;
		}
	}

	@Override
	public void onPostExecute(FolderListResponse result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public interface FolderListCallback {
		void onResult(FolderListResponse result);
	}

	/**
	 * Gson-annotated shape mirroring a JSON body of the form {"result": {"errorno",
	 * "folderList"}}. Here it is filled by hand from the message data.
	 */
	public class FolderListResponse {
		@SerializedName("result")
		public FolderListResult result = new FolderListResult();

		public class FolderListResult {
			/**
			 * The JSON key is lower-case "errorno", unlike the field name.
			 */
			@SerializedName("errorno")
			public String errorNo;
			@SerializedName("folderList")
			public List<CmntMsgShareFolderList.FolderEl> folderList;
		}
	}
}
