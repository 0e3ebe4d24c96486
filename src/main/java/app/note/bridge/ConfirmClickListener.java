/*
 * Dialog click handler that forwards a press of any button, whatever its index, to the stored
 * choice callback's onConfirm method.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final NoteBridge owner;
	public final NoteBridge.ChoiceCallback callback;

	public ConfirmClickListener(NoteBridge owner, NoteBridge.ChoiceCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.callback.onConfirm();
	}
}
