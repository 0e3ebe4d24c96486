/*
 * Note view callback with an empty onClose, so closing the note view triggers nothing in the
 * viewer fragment.
 */
package app.setting;

import app.annotation.view.NoteView;

public class PopupCloseListener implements NoteView.Callback {

    public final ViewerFragment owner;
    public PopupCloseListener(ViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
    }
}
