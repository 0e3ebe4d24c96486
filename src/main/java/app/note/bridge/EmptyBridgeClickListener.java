/*
 * Dialog click listener tied to a NoteJsBridge whose click handler does nothing, for buttons that
 * need a listener but no effect.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class EmptyBridgeClickListener implements DialogInterface.OnClickListener {
    public final NoteJsBridge owner;

    public EmptyBridgeClickListener(NoteJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 아무것도 하지 않음
    }
}
