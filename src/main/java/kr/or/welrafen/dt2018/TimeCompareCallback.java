/*
 * Checks the device clock against the server clock once a time request completes. On success it
 * reads both dates from the JSON reply. If they are more than an hour apart in either direction,
 * it shows a non-cancelable alert whose button logs out through TimeMismatchLogoutListener. On
 * failure, a missing-device-id code makes the activity ask the user to log out, and other failures
 * are ignored.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;
import kr.or.welrafen.dt2018.url.DateUtil;

import org.json.JSONObject;

/**
 * Compares the device time with the server time and asks to log out
 * when they differ by more than an hour
 *
 */
public class TimeCompareCallback implements RequestTask.RequestCompleteListener {
    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {
        if (result.isSuccess) {
            try {
                JSONObject ret = new JSONObject(result.data);
                // A missing key leaves that date as an empty string instead of failing at this
                // point.
                String pcDate = "";
                String serverDate = "";

                if (ret.has("deviceDate")) {
                    pcDate = ret.getString("deviceDate");
                }
                if (ret.has("serverDate")) {
                    serverDate = ret.getString("serverDate");
                }

                long time = DateUtil.durationMillis(pcDate, serverDate, "yyyy-MM-dd HH:mm:ss");
                // One hour in milliseconds is 60 * 60 * 1000 = 3,600,000. A difference of
                // 3,600,001 ms either way shows the alert, while exactly one hour does not.
                long limitTime = 60 * 60 * 1000;

                if (time > limitTime || time < -limitTime) {
                    ViewerAlertDialog dialog = new ViewerAlertDialog(activity, null);
                    dialog.setMessage(activity.getString(R.string.view_alert_not_compare_time));
                    dialog.setCancelable(false);
                    DialogInterface.OnClickListener button1Listener = new TimeMismatchLogoutListener(this);
                    ViewerAlertDialog.getPositiveButton(dialog).setVisibility(View.VISIBLE);

                    if (ViewerAlertDialog.getNegativeButton(dialog).getVisibility() == View.GONE) {
                        ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_blue);
                    } else {
                        ViewerAlertDialog.getPositiveButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_right);
                        ViewerAlertDialog.getNegativeButton(dialog).setBackgroundResource(R.drawable.bt_popup_bottom_left);
                    }
                    ViewerAlertDialog.setPositiveListener(dialog, button1Listener);
                    dialog.show();
                }
            } catch (Exception e) {
                // JSON or date errors are only printed, so no alert appears when the reply cannot
                // be read.
                e.printStackTrace();
            }
        } else {
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                activity.showMessageRequestLogout();
            }
        }
    }

    public TimeCompareCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;
}
