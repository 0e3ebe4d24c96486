/*
 * Dialog click handler that calls LoginFragment.openUserCombine for its owner, whichever dialog
 * button was pressed.
 */
package app.setting;

import android.content.DialogInterface;

public class DismissClickListener
implements DialogInterface.OnClickListener {

	public final LoginFragment owner;
	
	public DismissClickListener(LoginFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginFragment.openUserCombine(owner);
	}
	
}
