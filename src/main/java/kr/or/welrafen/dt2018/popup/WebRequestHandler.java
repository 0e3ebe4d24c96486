/*
 * Handles requests from BlankPopupView's WebInterface. It reads the API name, parameters and
 * callback from the request JSON and, for raiseWebView, posts a PositionUpdater through the
 * popup's Handler to shift the WebView up by the requested amount.
 */
package kr.or.welrafen.dt2018.popup;

import kr.or.welrafen.dt2018.WebInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

/**
 * 웹뷰 요청 처리 Handler (raiseWebView)
 */
public class WebRequestHandler implements WebInterface.WebInterfaceEventListener {
    public final BlankPopupView popup;

    public WebRequestHandler(BlankPopupView display) {
        this.popup = display;
    }

    @Override
    public void onRequest(JSONObject request) {
        String apiName = null, callBack = null, frameId = null;
        JSONObject paramJson = null;

        // Fields are read in order, and the first missing one ends the reading. A request lacking
        // callBack keeps its apiName and parameters; a missing parameters object leaves paramJson
        // null, which skips the raise.
        try {
            apiName = request.getString("apiName");
            paramJson = request.getJSONObject("parameters");
            callBack = request.getString("callBack");
            if (!request.isNull("frameId")) {
                frameId = request.getString("frameId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.debugTagged("", "req.apiName: " + apiName);
        AppLog.debugTagged("", "req.paramJson: " + paramJson);
        AppLog.debugTagged("", "req.callBack: " + callBack);

        if ("raiseWebView".equalsIgnoreCase(apiName) && paramJson != null) {
            try {
                // Screen density scales the raise value, e.g. 100 at density 2 becomes 200 pixels
                // before the fixed offset.
                float scale = popup.getResources().getDisplayMetrics().density;
                JSONObject raiseParams = new JSONObject(paramJson.toString());
                String value = raiseParams.getString("raise");
                // Posting moves the setY call onto the Handler's thread, the one that created the
                // popup.
                popup.handler.post(new PositionUpdater(this, value, scale));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(String result, String data) {
    }
}
