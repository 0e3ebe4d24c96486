/*
 * Turns the chosen row of the attachment-source list into an activity launch from the owning
 * LinkDataView's fragment. Row 0 opens a content picker for images and videos, row 1 the still
 * camera and row 2 the video camera. Results come back to that fragment under the request code
 * passed to startActivityForResult. The camera rows first check for a camera and for the CAMERA
 * permission, and stop early when either is missing.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

public class AttachSourceClickListener2 implements DialogInterface.OnClickListener {
    public final LinkDataView owner;
    public AttachSourceClickListener2(LinkDataView linkDataView) {
        owner = linkDataView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The intent declared here stays in scope for the later case labels, which only
            // reassign it; each case assigns it before use.
            case 0: /* 갤러리 */
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                LinkDataView.getFragment(owner).startActivityForResult(intent, 6);
                break;
            case 1: /* 카메라 */
                // Gives up silently when the device reports neither a back camera nor a front
                // camera.
                if (!LinkDataView.getFragment(owner).getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        && !LinkDataView.getFragment(owner).getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    break;
                }
                try {
                    // Without the grant, the permission request is raised with code 307 and this
                    // click ends without launching the camera.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(owner.getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.requestPermissions(LinkDataView.getFragment(owner).getActivity(),
                                new String[]{android.Manifest.permission.CAMERA},
                                307);
                        return;
                    }

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    LinkDataView.getFragment(owner).startActivityForResult(intent, 9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2: /* 캠코더 */
                if (!LinkDataView.getFragment(owner).getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        && !LinkDataView.getFragment(owner).getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    break;
                }
                try {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(owner.getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.requestPermissions(LinkDataView.getFragment(owner).getActivity(),
                                new String[]{android.Manifest.permission.CAMERA},
                                307);
                        return;
                    }

                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    LinkDataView.getFragment(owner).startActivityForResult(intent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default: break;
        }
    }
}
