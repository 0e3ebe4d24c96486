/*
 * Forwards any click, whatever the button index, to onCancel of the given DialogCallback. It is
 * the counterpart of PositiveClickListener.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener {
    public final NoteJsBridge owner;
    public final NoteJsBridge.DialogCallback callback;

    public NegativeClickListener(NoteJsBridge owner, NoteJsBridge.DialogCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onCancel();
    }
}
