/*
 * Receives the ImageCompressTask result for an image the gallery wrote to the dialog's prepared
 * file, and on status "00" records that file in userInfo.picture. It returns early when the
 * fragment has no activity or the status is null, so nothing is written once the dialog is
 * detached.
 */
package kr.or.welrafen.dt2018;

import app.async.ImageCompressTask;

/**
 * This class handle result data from image compressing.
 */
public class ImagePathCallback implements ImageCompressTask.ImageCompressCallback {
    public final SettingDialogFragment settingsDialog;

    public ImagePathCallback(SettingDialogFragment settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onUploadResult(String status) {
        if (this.settingsDialog.getActivity() == null) {
            return;
        }

        if (status == null) {
            return;
        }

        if ("00".equals(status) && settingsDialog.userInfo != null) {

            this.settingsDialog.userInfo.picture = new StringBuilder().append("file://")
                                                                      .append(SettingDialogFragment
                                                                                      .getImageUri(
                                                                                              this.settingsDialog)
                                                                                      .getPath())
                                                                      .toString();

        }
    }
}
