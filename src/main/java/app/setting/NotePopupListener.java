/*
 * Re-adds the note editor popup when the orientation changes, vertically centred in every case,
 * then refreshes the owner's popups.
 */
package app.setting;

import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.note.webview.NoteEditorView;
import kr.or.welrafen.dt2018.R;

public class NotePopupListener implements NoteEditorView.NewNoteCallback {

    public final ViewerFragment owner;
    public NotePopupListener(ViewerFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onOrientationChanged(int orientation) {
        // Landscape gives Gravity.RIGHT. Portrait and any other value, such as
        // ORIENTATION_UNDEFINED, give Gravity.CENTER.
        int hgravity = (orientation == Configuration.ORIENTATION_PORTRAIT) ? Gravity.CENTER :
                (orientation == Configuration.ORIENTATION_LANDSCAPE) ? Gravity.RIGHT : Gravity.CENTER;
        owner.addPopup(NoteEditorView.get(), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, hgravity, owner.getString(R.string.tag_popup_note));
        ViewerFragment.refreshPopups(owner, true);
    }
}
