/*
 * Runs one generic request in the background. DTextRequest carries a message code, an API path and
 * optional string parameters; DTextMsgR2 sends it, and the response, with its data attached, goes
 * to the completion listener on the main thread. Each stage logs the message code under the
 * TaskRequest tag.
 */
package kr.or.welrafen.dt2018.download;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import app.util.AppLog;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.message.DTextMsgR2;

public class RequestTask extends AsyncTask<Void, Void, DTextMsg.DTextMsgResult> {
	public final static String LOG_TAG = "TaskRequest";
	public DTextRequest request;
	public RequestCompleteListener completeListener;
	public Context context;

	public RequestTask(Context context, DTextRequest request, RequestCompleteListener completeListener) {
		this.context = context;
		this.completeListener = completeListener;
		this.request = request;
	}

	@Override
	public void onPreExecute() {
		AppLog.debugTagged(LOG_TAG, "TaskRequest::onPreExecute():" + request.msgCode);
	}

	@Override
	public DTextMsg.DTextMsgResult doInBackground(Void... params) {
		AppLog.debugTagged(LOG_TAG, "TaskRequest::doInBackground():" + request.msgCode);
		// Stays null if building or sending throws, so the listener receives null instead of an
		// exception.
		DTextMsg.DTextMsgResult response = null;

		try {
			DTextMsgR2 dTextMsg = new DTextMsgR2(request);
			response = dTextMsg.send();
			response.data = dTextMsg.getData();
			AppLog.debugTagged(LOG_TAG,"TaskRequest::doInBackground():data=" + response.data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	@Override
	public void onPostExecute(DTextMsg.DTextMsgResult response) {
		AppLog.debugTagged(LOG_TAG, "TaskRequest::onPostExecute():" + request.msgCode);

		// The listener is called even when the response is null, so it must handle both cases.
		if (completeListener != null) {
			completeListener.onCompleteListener(response);
		}
	}


	/**
	 * A request description for Gson, whose SerializedName keys match the field names.
	 */
	public static class DTextRequest {
		@SerializedName("msgCode")
		public String msgCode = null;

		@SerializedName("apiPath")
		public String apiPath = null;

		@SerializedName("params")
		public HashMap<String, String> params = null;

		public DTextRequest(String msgCode, String apiPath) {
			this.msgCode = msgCode;
			this.apiPath = apiPath;
		}

		/**
		 * Creates the map on first use, so params stays null until a parameter is added; a
		 * repeated key replaces the earlier value.
		 */
		public void putParam(String key, String value) {
			if(params == null) {
				params = new HashMap<String, String>();
			}
			params.put(key, value);
		}
	}


	public interface RequestCompleteListener {
		void onCompleteListener(DTextMsg.DTextMsgResult response);

	}
}
