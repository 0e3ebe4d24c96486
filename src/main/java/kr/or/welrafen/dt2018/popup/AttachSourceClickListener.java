/*
 * Turns the choice made in the attachment source dialog into an activity launch from the share
 * fragment. Index 0 opens a content picker, 1 starts photo capture and 2 starts video capture; any
 * other index does nothing. Both capture paths first require a camera on the device and then the
 * CAMERA permission. Without the permission they only ask for it with request code 307, and
 * nothing is launched on that tap. Results return under request code 22 for the picker and 23 for
 * either capture.
 */
package kr.or.welrafen.dt2018.popup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

/**
 *
 * 소스 선택 팝업 클릭 리스너
 *
 */
public class AttachSourceClickListener implements DialogInterface.OnClickListener
{
    /**
     * Fragment that starts the activities, so the results are delivered to it rather than to its
     * host activity.
     */
    public final WedorangShareFragment fragment;

    public AttachSourceClickListener(WedorangShareFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        switch (index) {
            case 0:
                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("*/*");
                galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                this.fragment.startActivityForResult(galleryIntent, 22);
                break;
            case 1:
                // On a device with no camera, the option is ignored without any message.
                if (!this.fragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                {
                    break;
                }

                try
                {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this.fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        android.support.v4.app.ActivityCompat.requestPermissions(this.fragment.getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                307);
                    }
                    else
                    {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        this.fragment.startActivityForResult(takePictureIntent, 23);
                    }
                }
                catch (Exception e)
                {
                    // An exception from the permission check or the launch is only logged, and the
                    // tap has no further effect.
                    e.printStackTrace();
                }
                break;
            case 2:
                if (!this.fragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
                {
                    break;
                }

                try
                {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this.fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        android.support.v4.app.ActivityCompat.requestPermissions(this.fragment.getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                307);
                    }
                    else
                    {
                        Intent recVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        this.fragment.startActivityForResult(recVideoIntent, 23);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
