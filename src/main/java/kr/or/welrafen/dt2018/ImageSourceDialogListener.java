/*
 * Answers a note popup resize by showing a dialog that asks the user to choose an image source:
 * gallery, camera or cancel.
 */
package kr.or.welrafen.dt2018;

import android.app.Activity;
import android.app.AlertDialog;

import kr.or.welrafen.dt2018.popup.NotePopupView;

public class ImageSourceDialogListener implements NotePopupView.SizeChangeListener {
    public final ViewerFragment2 fragment;

    public ImageSourceDialogListener(ViewerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResize(int w, int h) {
        Activity activity = fragment.getActivity();
        // Nothing is shown when the fragment has no activity, since the strings and the dialog
        // both need one.
        if (activity == null) return;
        String title = activity.getString(R.string.view_dialog_title_choose_image_source);
        String gallery = activity.getString(R.string.image_source_gallery);
        String camera = activity.getString(R.string.image_source_camera);
        String cancel = activity.getString(R.string.view_cancel);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        // Item order sets the click index: 0 gallery, 1 camera, 2 cancel. The new width and height
        // go to the pick listener.
        alertDialog.setItems(new CharSequence[]{gallery, camera, cancel}, new ImagePickClickListener(this, w, h));
        alertDialog.show();
    }
}
