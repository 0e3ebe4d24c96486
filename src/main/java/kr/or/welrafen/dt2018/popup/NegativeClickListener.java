/*
 * Reports BUTTON_NEGATIVE to the dialog's negative listener if one is set, then always dismisses
 * the dialog without running the age check.
 */
package kr.or.welrafen.dt2018.popup;

import android.content.DialogInterface;
import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final CheckAgeDialog dialog;

    public NegativeClickListener(CheckAgeDialog checkagedialog) {
        this.dialog=checkagedialog;
    }

    @Override
    public void onClick(View v) {
        if(CheckAgeDialog.getNegativeListener(dialog) != null)
            CheckAgeDialog.getNegativeListener(dialog).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialog.dismiss();
    }
}
