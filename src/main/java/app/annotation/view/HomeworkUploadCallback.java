/*
 * Handles the result of a homework upload the same way FileUploadCallback handles a plain one. On
 * result code "00" it builds an alert with the registration-success message, using the RecordPanel
 * context reached through HomeworkSubmitListener and HomeworkListCallback; other codes are
 * ignored.
 */
package app.annotation.view;

import android.view.View;
import android.widget.Button;

import app.async.HomeworkUploadTask;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class HomeworkUploadCallback implements HomeworkUploadTask.HomeworkUploadCallback {

    public final HomeworkSubmitListener owner;

    public HomeworkUploadCallback(HomeworkSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String resultCode) {

        // resultCode must be non-null, since equals is called on it.
        if (resultCode.equals("00")) {

            ViewerAlertDialog alertDialog = new ViewerAlertDialog(owner.owner.owner.getContext(), null);
            alertDialog.setMessage(owner.owner.owner.getContext().getString(R.string.view_alert_register_success));
            ViewerAlertDialog.getPositiveButton(alertDialog).setVisibility(View.VISIBLE);

            // With the negative button gone, the positive button gets the single blue bottom
            // style; otherwise the two buttons get the right and left bottom styles.
            if (ViewerAlertDialog.getNegativeButton(alertDialog).getVisibility() == View.GONE) {
                StringUtils.styleButton(ViewerAlertDialog.getPositiveButton(alertDialog), R.drawable.bt_popup_bottom_blue, alertDialog, null);
            } else {
                Button leftButton = StringUtils.styleRightButton(alertDialog, R.drawable.bt_popup_bottom_right, alertDialog);
                StringUtils.styleButton(leftButton, R.drawable.bt_popup_bottom_left, alertDialog, null);
            }
        }
    }
}
