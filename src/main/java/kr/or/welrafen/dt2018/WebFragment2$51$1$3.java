/*
 * Runs on the fragment's handler after an import reports an error code. For codes -1, -2 and -3 it
 * builds a ViewerAlertDialog through StringUtils.createDialog with a matching message, then passes
 * one of its buttons and a drawable to StringUtils.setButtonBackground. Any other code skips the
 * dialog. Every path then dismisses the install progress dialog, calls getContentList on the
 * BookFileManager singleton, and sends a JSON object whose error field is an empty string to the
 * callback id of the enclosing import task.
 */
package kr.or.welrafen.dt2018;

import android.view.View;
import android.widget.Button;

import app.viewer.dialog.InstallProgressDialog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

    public class WebFragment2$51$1$3 implements Runnable {
        public final WebFragment2$51$1 this$2;
        /**
         * Error code passed on from onError; only -1, -2 and -3 lead to a dialog.
         */
        public final int val$code;

        public WebFragment2$51$1$3(WebFragment2$51$1 webFragment2$51$1, int i) {
            this.this$2 = webFragment2$51$1;
            this.val$code = i;
        }

        @Override
        public void run() {
            ViewerAlertDialog dialog;
            Button button;
            int errorMessage;
            if (this.val$code == -1) {
                //책장 등록 오류.
                dialog = StringUtils.createDialog(this.this$2.this$1.fragment.getActivity(), null, "책장 등록 오류.");
            } else if (this.val$code == -2) {
                //중복된 콘텐츠입니다.
                dialog = StringUtils.createDialog(this.this$2.this$1.fragment.getActivity(), null, "중복된 콘텐츠입니다.");
            } else if (this.val$code == -3) {
                //잘못된 콘텐츠입니다.
                dialog = StringUtils.createDialog(this.this$2.this$1.fragment.getActivity(), null, "잘못된 콘텐츠입니다.");
            } else {
                // Every other code, such as 0 or -4, takes this early path. It does the same
                // cleanup and result report as the end of run, but builds no dialog.
                InstallProgressDialog.dismissInstance();
                BookFileManager.getInstance().getContentList();
                JSONObject json = new JSONObject();
                try {
                    json.put("error", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.this$2.this$1.fragment.onResult(this.this$2.this$1.val$callbackId, json.toString());
                return;
            }
            // Picks the button and drawable. When getButtonVisibility for index 0 is anything but
            // GONE, findButton is called with the bottom-right drawable id and paired with the
            // bottom-left drawable. When it is GONE, the positive button is paired with the blue
            // drawable.
            if (StringUtils.getButtonVisibility(dialog, 0, dialog) != View.GONE) {
                button = StringUtils.findButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                errorMessage = R.drawable.bt_popup_bottom_left;
            } else {
                button = ViewerAlertDialog.getPositiveButton(dialog);
                errorMessage = R.drawable.bt_popup_bottom_blue;
            }
            StringUtils.setButtonBackground(button, errorMessage, dialog, null);
            InstallProgressDialog.dismissInstance();
            BookFileManager.getInstance().getContentList();
            JSONObject json = new JSONObject();
            try {
                json.put("error", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback id comes from the WebFragment2$51 task two levels up, reached through
            // this$2.this$1.
            this.this$2.this$1.fragment.onResult(this.this$2.this$1.val$callbackId, json.toString());
        }
    }
