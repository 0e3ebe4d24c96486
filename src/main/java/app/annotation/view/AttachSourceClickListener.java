/*
 * Handles a choice in a note's attachment-source dialog by starting a camera capture, starting an
 * image picker, or closing the dialog. Both requests are started from NoteView's fragment, so
 * results come back there under request code 7 for the camera and 5 for the picker. For the
 * camera, the output file's Uri is kept in the static NoteView.lastUri so the result handler can
 * find the captured image.
 */
package app.annotation.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.File;

import app.util.StringUtils;

public class AttachSourceClickListener implements DialogInterface.OnClickListener {
    public final NoteView owner;
    public final String uuid;

    public AttachSourceClickListener(NoteView noteView, String uuid) {
        owner = noteView;
        this.uuid = uuid;
    }

    // which: 0 takes a photo, 1 picks an image, 2 closes the dialog
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // If the device has neither a back nor a front camera, the tap is ignored and the
                // dialog stays open.
                if (!owner.getContext().getPackageManager().hasSystemFeature("android.hardware.camera") && !owner.getContext().getPackageManager().hasSystemFeature("android.hardware.camera.front")) {
                    return;
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The name is tmp_ plus the current time in milliseconds plus .jpg, so each
                // capture gets its own file in the app's external pictures directory.
                String filename = StringUtils.newBuilder("tmp_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
                NoteView.lastUri = Uri.fromFile(new File(owner.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename));
                // The camera app writes the full image to this Uri rather than returning it in the
                // result.
                intent.putExtra("output", NoteView.lastUri);
                Fragment fragment = NoteView.getFragment(owner);
                fragment.startActivityForResult(intent, 7);
                break;
            case 1:
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.setType("image/*");
                // The note's uuid travels with the picker intent.
                intent2.putExtra("SmartEduViewer:Key:Uuid", uuid);
                NoteView.getFragment(owner).startActivityForResult(intent2, 5);
                break;
            case 2:
                dialog.dismiss();
                break;
        }
    }
}
