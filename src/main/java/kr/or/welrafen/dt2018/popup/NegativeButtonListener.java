/*
 * Handles clicks on the alert dialog's negative button: it forwards the click to the dialog's
 * stored negative listener, if one is set, and dismisses the dialog either way.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.DialogInterface;
import android.view.View;

public class NegativeButtonListener implements View.OnClickListener {
    public final ViewerAlertDialog dialog;

	public NegativeButtonListener(final ViewerAlertDialog dialog) {
        this.dialog = dialog;
    }

	@Override
    public void onClick(final View v) {
        if (ViewerAlertDialog.getNegativeListener(this.dialog) != null) {
            // BUTTON_NEGATIVE lets a shared listener tell this button apart.
            ViewerAlertDialog.getNegativeListener(this.dialog).onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        // Dismissal happens even with no listener set, so the button still closes the dialog.
        this.dialog.dismiss();
    }
}
