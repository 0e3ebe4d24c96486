/*
 * Dialog click handler for the JavaScript bridge whose body is empty, so a press triggers no extra
 * work.
 */
package app.note.bridge;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
	public final NoteJsBridge owner;

	public EmptyClickListener(NoteJsBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}
