/*
 * On the positive button, passes BUTTON_POSITIVE to a set positive listener, otherwise runs the
 * age check; the dialog is dismissed either way.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.DialogInterface;
import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final CheckAgeDialog dialog;

    public PositiveClickListener(CheckAgeDialog checkagedialog) {
        this.dialog=checkagedialog;
    }

    @Override
    public void onClick(View v) {
        // When a positive listener is set, the age check is not run here.
        if(CheckAgeDialog.getPositiveListener(dialog) != null)
            CheckAgeDialog.getPositiveListener(dialog).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        else
            CheckAgeDialog.checkAgeOf(dialog);
        dialog.dismiss();
    }
}
