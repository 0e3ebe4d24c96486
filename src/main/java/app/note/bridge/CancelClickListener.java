/*
 * Dialog click handler whose click does nothing, whichever button index is passed.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
	public final NoteBridge owner;

	public CancelClickListener(NoteBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}
