/*
 * Dialog button handler that shows the login box, title layout and scroll view, each only when its
 * getter returns a view.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

public class LoginVisibilityListener2 implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginVisibilityListener2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The three visibility changes are independent, so a missing view does not stop the others
        // from being shown.
        if (LoginActivity.getLoginBoxLayout(activity) != null) {
            LoginActivity.getLoginBoxLayout(activity).setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getLoginTitleLayout(activity) != null) {
            LoginActivity.getLoginTitleLayout(activity).setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getScrollView(activity) != null) {
            LoginActivity.getScrollView(activity).setVisibility(View.VISIBLE);
        }
    }
}
