/*
 * Intercepts every navigation in the note web view and turns noteprotocol URLs into ApiData
 * requests for the controller's callback. The URL is decoded, and the JSON after data= is read for
 * project, api and callBack. The parameters are then parsed according to the api name. Page start
 * and finish events go to the same callback.
 */
package app.note.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiData;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.ApiList;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.OutputFile;
import kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters.Save;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class NoteWebClient extends WebViewClient {
	public final WebViewController handler;

	public NoteWebClient(WebViewController handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AppLog.errorTagged("jdoe","웹뷰 --------------> 페이지로드 완료  :  " + url);
		this.handler.callback.onPageFinished();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLog.errorTagged("jdoe","웹뷰 --------------> 페이지로드 시작 :  " + url);
		this.handler.callback.onPageStarted();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Decoding first means the data= marker and the JSON quotes are found even when the
			// page percent-encoded them.
			url = URLDecoder.decode(url, "UTF-8");
			AppLog.debugTagged("jdoe", "웹뷰 --------------> 네이티브  :  " + url);

			AppLog.debugTagged("jdoe", "\n===========================================\n");

			if (url.contains("noteprotocol://")) {
				int pos = url.indexOf("data=");
				if (pos > -1) {
					String json = url.substring(pos + "data=".length());
					AppLog.errorTagged("jdoe", "data : " + json);
					ApiData requestApi = new ApiData();
					JSONObject data = new JSONObject(json);

					try {
						requestApi.project = data.getString("project");
						requestApi.api = data.getString("api");
						requestApi.callBack = data.getString("callBack");

						Object params = null;
						if (requestApi.api.equals("save")) {
							params = new Save().parse(data.getString("parameters"));
						} else if (requestApi.api.equals("outputFile")) {
							// outputFile reads parameters through get and toString, so the raw
							// JSON value is passed to OutputFile.parse.
							Object object = data.get("parameters");
							params = new OutputFile().parse(object.toString());
						} else {
							params = ApiList.parseParameters(requestApi.getLowerCaseApi(), data.getString("parameters"));
						}

						requestApi.parameterCls = params;
						this.handler.callback.onApiRequest(requestApi);

					} catch (JSONException e) {
						AppLog.logErrorException("jdoe", e.getMessage(), e);
						if (requestApi.api.equals("link")) {
							requestApi.parameterCls = ApiList.parseParameters(requestApi.getLowerCaseApi(), data.getString("parameters"));
							this.handler.callback.onApiRequest(requestApi);
						} else if (requestApi.api.equals("noteNativeEscapeDraw")) {
							requestApi.parameterCls = ApiList.parseParameters(requestApi.getLowerCaseApi(), data.getString("parameters"));
							this.handler.callback.onApiRequest(requestApi);
						}

					}
				} else {
					AppLog.errorTagged("jdoe", "data 값이 없음 " + url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true for every URL keeps the web view from loading any navigation itself,
		// including URLs that are not noteprotocol.
		return true;
	}
}
