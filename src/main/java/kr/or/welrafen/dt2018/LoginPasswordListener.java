/*
 * Dialog button handler that carries a content item and its list position. On click it passes both
 * to the password-age check before proceeding.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.model.ContentItem;

public class LoginPasswordListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final ContentItem item;
    public final int position;

    public LoginPasswordListener(LoginActivity activity, ContentItem item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored.
        LoginActivity.checkPasswordAgeAndProceed(activity, item, position);
    }
}
