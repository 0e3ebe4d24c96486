/*
 * Handles clicks on an AlertDialog2's negative button. It calls the dialog's negative listener, if
 * one is set, with BUTTON_NEGATIVE, and then dismisses the dialog in every case.
 */
package app.viewer.dialog;

import android.content.DialogInterface;
import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final AlertDialog2 dialog;

    public NegativeClickListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AlertDialog2.getNegativeListener(this.dialog) != null) {
            AlertDialog2.getNegativeListener(this.dialog).onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        this.dialog.dismiss();
    }
}
