package app.note.bridge;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
	public final NoteManager owner;

	public EmptyClickListener(NoteManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

	}
}
