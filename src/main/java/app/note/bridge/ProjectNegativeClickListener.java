/*
 * Forwards any click, whatever the button index, to onCancel of the given ChoiceCallback on a
 * NoteBridge dialog.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class ProjectNegativeClickListener implements DialogInterface.OnClickListener {
    public final NoteBridge owner;
    public final NoteBridge.ChoiceCallback callback;

    public ProjectNegativeClickListener(NoteBridge owner, NoteBridge.ChoiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.onCancel();
    }
}
