/*
 * Dialog button listener that makes the login box, title and scroll view of the held LoginActivity
 * visible again, using its static getters.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

public class LoginShowViewsClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginShowViewsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each getter is checked separately, so a null view skips only itself and the other views
        // are still shown.
        if (LoginActivity.getLoginBoxLayout(this.activity) != null) {
            LoginActivity.getLoginBoxLayout(this.activity).setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getLoginTitleLayout(this.activity) != null) {
            LoginActivity.getLoginTitleLayout(this.activity).setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getScrollView(this.activity) != null) {
            LoginActivity.getScrollView(this.activity).setVisibility(View.VISIBLE);
        }
    }
}
