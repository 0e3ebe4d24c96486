/*
 * Receives the result of a plain file upload started by HomeworkSubmitListener and, when the
 * result code is "00", builds an alert dialog with the registration-success message. The context
 * comes through the owner chain, from HomeworkSubmitListener to HomeworkListCallback to
 * RecordPanel. Other result codes produce no dialog.
 */
package app.annotation.view;

import android.view.View;
import android.widget.Button;

import app.async.UploadTask;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

public class FileUploadCallback implements UploadTask.UploadCallback {

    public final HomeworkSubmitListener owner;

    public FileUploadCallback(HomeworkSubmitListener owner) {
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
