/*
 * Handles completion of the settings dialog's user-info request. On success it posts
 * UserInfoUpdater with the response JSON to the UI thread. A NoExistDeviceID failure asks
 * actionListener to show the logout message and closes the dialog. Other failures only hide the
 * progress bar.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

import kr.co.quamera.sso.appagent.android.ServerErrorCode;
import kr.or.welrafen.dt2018.download.RequestTask;
import kr.or.welrafen.dt2018.io.message.DTextMsg;

/**
 * This class handle user information.
 */
public class UserInfoResultListener implements RequestTask.RequestCompleteListener {

    public final SettingDialogFragment settingsDialog;

    public UserInfoResultListener(SettingDialogFragment settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onCompleteListener(DTextMsg.DTextMsgResult result) {

        if (result.isSuccess) {
            String jsonText = result.data;
            // The views are touched only inside the posted UserInfoUpdater, so parsing and display
            // happen on the UI thread.
            settingsDialog.getActivity().runOnUiThread(new UserInfoUpdater(this, jsonText));
        } else {
            if (ServerErrorCode.NoExistDeviceID.toString().equals(result.resCode)) {
                // The dialog is closed only when a listener exists; with no listener the device-id
                // failure leaves it open.
                if(settingsDialog.actionListener != null){
                    settingsDialog.actionListener.onShowLogoutMessage();
                    settingsDialog.dismiss();
                }
            }
        }

        // This runs after both branches, possibly before the posted updater has run.
        settingsDialog.progressBar.setVisibility(View.GONE);

    }


}
