/*
 * Handles the full book list reply started by WebFragment2$63. On success the raw data is parsed
 * twice. It becomes a JSONObject that is wrapped under response and sent to onResult, and a
 * DTextServerBookList, made by GsonData, that is stored on the BookFileManager singleton as
 * serverBookList. A JSONException prints the trace and calls access$1800 with the callback id. On
 * failure, NoExistDeviceID asks m_listener, when present, to show the logout message, and other
 * codes report the store-list alert string.
 */
package kr.or.welrafen.dt2018;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.download.FullBookListTask;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.io.model.DTextServerBookList;

import org.json.JSONException;
import org.json.JSONObject;

    public class WebFragment2$63$1 implements FullBookListTask.CompleteListener {
        public final WebFragment2$63 this$1;

        public WebFragment2$63$1(WebFragment2$63 webFragment2$63) {
            this.this$1 = webFragment2$63;
        }

        @Override
        public void onCompleteListener(DTextMsg.DTextMsgResult result) {
            if (result.isSuccess) {
                try {
                    String data = result.data;
                    JSONObject dataJson = new JSONObject(data);
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("response", dataJson);
                    // Runs only after the JSON parse succeeded, so serverBookList is not replaced
                    // when the data is not a JSON object.
                    BookFileManager.getInstance().serverBookList = GsonData.fromJson(data, DTextServerBookList.class);
                    this.this$1.fragment.onResult(this.this$1.val$callbackId, responseJson.toString());
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    WebFragment2.access$1800(this.this$1.fragment, this.this$1.val$callbackId);
                    return;
                }
            }
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                if (this.this$1.fragment.m_listener != null) {
                    this.this$1.fragment.m_listener.onShowMessageRequestLogout();
                }
            } else {
                this.this$1.fragment.onResultError(this.this$1.val$callbackId, this.this$1.fragment.getString(R.string.view_dialog_message_alert_store_list));
            }
        }
    }
