/*
 * Forwards any click, whatever the button index, to onConfirm of the given DialogCallback. It is
 * the counterpart of NegativeClickListener.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {
    public final NoteJsBridge owner;
    public final NoteJsBridge.DialogCallback callback;

    public PositiveClickListener(NoteJsBridge owner, NoteJsBridge.DialogCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onConfirm();
    }
}
