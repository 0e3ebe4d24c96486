/*
 * Cancels the progress dialog when its cancel button is clicked; setCancelEnabled decides whether
 * the button takes clicks at all.
 */
package app.viewer.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

	public final InstallProgressDialog dialog;

	public CancelClickListener(InstallProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
