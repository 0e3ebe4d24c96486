/*
 * Runs on the fragment's handler when an import completes. It shows an install-complete alert,
 * saves the book list and hands the current content list back to the page. The alert's positive
 * button is made visible, and setPositiveListener is given null. Its background is chosen by
 * whether the negative button is GONE. After the dialog is shown, the manager saves to file before
 * getContentList is read, and the JSON sent to onResult wraps that list under the key response.
 */
package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import app.util.StringUtils;
import app.viewer.dialog.InstallProgressDialog;
import kr.or.welrafen.dt2018.file.BookFileManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

    public class WebFragment2$51$1$4 implements Runnable {
        public final WebFragment2$51$1 this$2;

        public WebFragment2$51$1$4(WebFragment2$51$1 webFragment2$51$1) {
            this.this$2 = webFragment2$51$1;
        }

        @Override
        public void run() {
            Activity activity = this.this$2.this$1.fragment.getActivity();
            ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
            dialog.setMessage(this.this$2.this$1.fragment.getString(R.string.view_alert_install_complete));
            Button positive = ViewerAlertDialog.getPositiveButton(dialog);
            positive.setVisibility(View.VISIBLE);
            Button negative = ViewerAlertDialog.getNegativeButton(dialog);
            Button button;
            int resId;
            // With the negative button GONE, the positive button gets the blue background.
            // Otherwise the button found by the bottom-right drawable id gets the bottom-left
            // background.
            if (negative.getVisibility() == View.GONE) {
                button = ViewerAlertDialog.getPositiveButton(dialog);
                resId = R.drawable.bt_popup_bottom_blue;
            } else {
                button = StringUtils.findButton(dialog, R.drawable.bt_popup_bottom_right, dialog);
                resId = R.drawable.bt_popup_bottom_left;
            }
            button.setBackgroundResource(resId);

            ViewerAlertDialog.setPositiveListener(dialog, null);

            dialog.show();
            BookFileManager.getInstance().saveToFile();
            InstallProgressDialog.dismissInstance();
            JSONObject contentList = BookFileManager.getInstance().getContentList();
            JSONObject result = new JSONObject();
            try {
                // On a JSONException the trace is printed and the result object is still sent.
                result.put("response", contentList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.this$2.this$1.fragment.onResult(this.this$2.this$1.val$callbackId, result.toString());
        }
    }
