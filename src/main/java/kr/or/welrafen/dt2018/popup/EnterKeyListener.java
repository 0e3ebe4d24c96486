/*
 * Runs the age check and closes the dialog when Enter is released in the date field.
 */
package kr.or.welrafen.dt2018.popup;

import android.view.KeyEvent;
import android.view.View;

public class EnterKeyListener implements View.OnKeyListener {
    public final CheckAgeDialog dialog;

    public EnterKeyListener(CheckAgeDialog checkagedialog) {
        this.dialog=checkagedialog;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isEnter = (keyCode == KeyEvent.KEYCODE_ENTER);
        // Enter's down and up events are both consumed, but the check runs once, on release, and
        // the dialog closes whatever the result.
        if (isEnter) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                CheckAgeDialog.checkAgeOf(dialog);
                dialog.dismiss();
            }
            return true;
        }
        return false;
    }
}
