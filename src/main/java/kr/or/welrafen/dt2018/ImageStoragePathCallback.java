package kr.or.welrafen.dt2018;

import app.async.ImageCompressTask;

/**
 * Image가 저장된 위치
 */
public class ImageStoragePathCallback implements ImageCompressTask.ImageCompressCallback {

    public final SettingDialogFragment settingsDialog;

    public ImageStoragePathCallback(SettingDialogFragment settingsDialog) {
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

        if ("00".equals(status) && this.settingsDialog.userInfo != null) {
            String filePath = SettingDialogFragment.getImageUri(
                    this.settingsDialog).getPath();

            // This is the same "/external_files" to "/storage/" rewrite that onActivityResult
            // applies before compressing, so the stored path names the compressed file.
            filePath = filePath.replace("/external_files", "/storage/");

            this.settingsDialog.userInfo.picture = new StringBuilder().append("file://")
                                                                      .append(filePath).toString();
        }
    }
}
