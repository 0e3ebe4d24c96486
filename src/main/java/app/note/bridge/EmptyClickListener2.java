/*
 * Dialog click listener tied to a NoteBridge whose click handler does nothing, for buttons that
 * need a listener but no effect.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class EmptyClickListener2 implements DialogInterface.OnClickListener {
    public final NoteBridge owner;

    public EmptyClickListener2(NoteBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 아무것도 하지 않음
    }
}
