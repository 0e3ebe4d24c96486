/*
 * Maps the item index picked in a media-source dialog to an intent launched from the
 * HyperLinkListView's fragment: 0 opens a content picker, 1 captures an image, 2 captures a video.
 * Results come back to that fragment with request code 6 for choices 0 and 2 and code 9 for choice
 * 1. Any other index does nothing.
 */
package app.annotation.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import kr.or.welrafen.smartedu.vc.ui.widget.HyperLinkListView;

public class MediaPickDialogListener implements DialogInterface.OnClickListener {

    public final HyperLinkListView listView;

    public MediaPickDialogListener(HyperLinkListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                HyperLinkListView.getFragment(listView).startActivityForResult(intent, 6);
            }
            break;

            case 1: {
                // 카메라 촬영
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                HyperLinkListView.getFragment(listView).startActivityForResult(intent, 9);
            }
            break;

            case 2: {
                // 카메라 영상
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                HyperLinkListView.getFragment(listView).startActivityForResult(intent, 6);
            }
            break;
        }
    }
}
