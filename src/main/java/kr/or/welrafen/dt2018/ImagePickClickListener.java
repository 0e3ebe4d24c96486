package kr.or.welrafen.dt2018;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

public class ImagePickClickListener implements DialogInterface.OnClickListener {
    public final ImageSourceDialogListener owner;
    public final int pickRequestCode;
    public final int cameraRequestCode;

    public ImagePickClickListener(ImageSourceDialogListener owner, int pickRequestCode, int cameraRequestCode) {
        this.owner = owner;
        this.pickRequestCode = pickRequestCode;
        this.cameraRequestCode = cameraRequestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                owner.fragment
                        .startActivityForResult(intent, this.pickRequestCode);
                return;
            }
            case 1: {

                final PackageManager mgr = owner.fragment.getActivity().getPackageManager();
                // Without any camera feature the click ends silently and nothing is launched.
                if (!mgr.hasSystemFeature("android.hardware.camera.any")) {
                    return;
                }

                try {
                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(owner.fragment.getContext(), Manifest.permission.CAMERA);
                    // When CAMERA is not granted, only the permission request (code 307) is sent
                    // through the activity. The capture does not start in this pass, so the user
                    // must choose the item again after granting.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        android.support.v4.app.ActivityCompat.requestPermissions(owner.fragment.getActivity(),
                                                new String[]{Manifest.permission.CAMERA},
                                                307);

                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The fragment's startActivityForResult is used so the result reaches the
                        // fragment's onActivityResult. No EXTRA_OUTPUT is supplied, so no target
                        // file is chosen here.
                        owner.fragment.startActivityForResult(intent, this.cameraRequestCode);
                    }
                } catch (Exception e) {
                    // Any failure in the permission check or launch is only printed; the dialog
                    // choice then has no effect.
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }
}
