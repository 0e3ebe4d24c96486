/*
 * Handles the three-item list built by SettingDialogFragment.selectImage: 0 takes a photo, 1 picks
 * from the gallery, and 2 closes the list. The camera path checks for camera hardware and the
 * CAMERA permission, then calls launchCamera. The gallery path creates a tmp_ file URI in the
 * external cache and stores it on the fragment with setImageUri. It passes that URI as "output",
 * so the fragment's REQUEST_PICK_IMAGE_BY_NOTE branch can later check whether the picker wrote
 * that file.
 */
package kr.or.welrafen.dt2018;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import kr.or.welrafen.dt2018.url.ImageCropIntents;

/**
 * Setting Dialog 에서 클릭 이벤트
 */
public class ImageSourceClickListener implements DialogInterface.OnClickListener {
    public final SettingDialogFragment settingsDialog;

    public ImageSourceClickListener(SettingDialogFragment settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                final PackageManager PackageMgr = settingsDialog.getActivity().getPackageManager();
                // Either a rear or a front camera is enough; with neither, the click does nothing.
                if (!(PackageMgr.hasSystemFeature("android.hardware.camera")
                      || PackageMgr.hasSystemFeature("android.hardware.camera.front"))) {
                    break;
                }

                int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(settingsDialog.getContext(), Manifest.permission.CAMERA);
                // Without permission only the request (code 307) is made and launchCamera is
                // skipped, so the user has to pick "take photo" again once permission is granted.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    android.support.v4.app.ActivityCompat.requestPermissions(settingsDialog.getActivity(),
                                            new String[]{Manifest.permission.CAMERA},
                                            307);

                } else {
                    //Capture image
                    settingsDialog.launchCamera();
                }
                break;

            }
            case 1: {
                Intent i = ImageCropIntents.createGalleryIntent();

                // The name comes from the current milliseconds, e.g. 1234 gives "tmp_1234.jpg".
                String randomFileName = new StringBuilder().append("tmp_")
                                                           .append(String.valueOf(
                                                                   System.currentTimeMillis()))
                                                           .append(".jpg").toString();
                SettingDialogFragment
                        .setImageUri(settingsDialog,
                                     Uri.fromFile(new File(settingsDialog.getActivity()
                                                                         .getExternalCacheDir(),
                                                           randomFileName)));
                // This must come after setImageUri because it reads back the URI just stored.
                i.putExtra("output", SettingDialogFragment.getImageUri(settingsDialog));
                i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                settingsDialog.startActivityForResult(i, MainActivity.REQUEST_PICK_IMAGE_BY_NOTE);
                break;
            }

            case 2: {
                // The cancel item closes the list explicitly.
                dialog.dismiss();
                break;
            }
            default: {
                break;
            }
        }

    }
}
