/*
 * Receives the class-data response. When its error number is "00", it passes the class list as
 * JSON, along with the selection type and the attachment name, to the page script
 * API_InitClassGroupInfo. Otherwise it shows an alert dialog with the server's error message, or
 * with a local failure text when there is no response.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;

import java.net.URLEncoder;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.control.DTPSendWedorangDialogFragment;
import kr.or.welrafen.dt2018.download.WedorangHtmlTask;
import kr.or.welrafen.dt2018.io.model.CmntV3DataToJsonResponse;

/**
 * 00) WedorangDataCallback 설명: 학급 정보 조회 결과를 받아 WebView 에 전달하고,
 * 실패하면 알림 창을 띄운다.
 */

public class WedorangDataCallback implements WedorangHtmlTask.WedorangHtmlCallback {

    public final DTPSendWedorangDialogFragment fragment;
    /**
     * Used only to turn the response's class list into JSON.
     */
    public final Gson gson;

    public WedorangDataCallback(DTPSendWedorangDialogFragment fragment, Gson gson) {
        this.fragment = fragment;
        this.gson = gson;
    }

    @Override
    public void onComplete(CmntV3DataToJsonResponse response) {
        String message = null;

        if(response != null) {
            // Only error number "00" counts as success; any other number takes the alert path with
            // the server's message.
            if("00".equals(response.getResult().getErrorNo())) {
                String classListString = gson.toJson(
                        response.getResult().classList
                );

                try {
                    // URL-encodes the JSON and undoes the escapes that JavaScript's
                    // encodeURIComponent leaves out. Example: "a b(c)" becomes "a+b%28c%29", then
                    // "a%20b(c)". If encoding throws, the raw JSON is passed on.
                    classListString =  URLEncoder.encode(classListString, "UTF-8")
                            .replaceAll("\\+", "%20")
                            .replaceAll("\\%21", "!")
                            .replaceAll("\\%27", "'")
                            .replaceAll("\\%28", "(")
                            .replaceAll("\\%29", ")")
                            .replaceAll("\\%7E", "~");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // The three arguments go into single-quoted script literals. The class list is
                // percent-encoded, and the attachment name goes through escapeJsString.
                DTPSendWedorangDialogFragment.getWebView(fragment)
                        .loadUrl("javascript:" + "API_InitClassGroupInfo" + "('" + classListString + "', '" + DTPSendWedorangDialogFragment.getSelectType(fragment) + "', '" + escapeJsString(String.valueOf(DTPSendWedorangDialogFragment.getAttachFileName(fragment))) + "');");
                // Returning here means a success never shows the alert.
                return;
            }

            // Wedorang Server 에서 오류를 응답했다.
            message = response.getResult().getErrorMessage();
        }
        else {
            // Server 와의 데이터 교환 중에 문제가 발생했다.
            message = fragment.getContext().getString(R.string.text_get_wedorang_data_fail_message);
        }

        // Any exception while building or showing the alert is printed and not thrown further.
        try {
            Context context = fragment.getContext();
            ViewerAlertDialog viewerAlertDialog = new ViewerAlertDialog(context, null);
            viewerAlertDialog.setMessage(message);

            ViewerAlertDialog.getPositiveButton(viewerAlertDialog).setVisibility(View.VISIBLE);

            // With the negative button gone, the positive button gets the single-button
            // background; otherwise the two buttons get the left and right pair.
            if(ViewerAlertDialog.getNegativeButton(viewerAlertDialog).getVisibility() == View.GONE) {
                ViewerAlertDialog.getPositiveButton(viewerAlertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
            }
            else {
                ViewerAlertDialog.getPositiveButton(viewerAlertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                ViewerAlertDialog.getNegativeButton(viewerAlertDialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
            }

            // Leaves no positive listener, so confirming only closes the alert.
            ViewerAlertDialog.setPositiveListener(viewerAlertDialog, null);
            viewerAlertDialog.show();
        }
        catch (Exception e) {
            // 예외가 발생하면 로그를 출력
            e.printStackTrace();
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '-' || c == '.') {
                builder.append(c);
            } else {
                // Works on single chars, so a character outside the BMP becomes two escapes, one
                // for each surrogate.
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }
}
