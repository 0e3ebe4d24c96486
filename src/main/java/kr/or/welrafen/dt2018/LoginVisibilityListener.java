/*
 * Dialog button handler that makes the login box, title layout and scroll view visible again,
 * skipping any the activity does not have.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

public class LoginVisibilityListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View retview;
        View eduView;
        // Each getter is called twice, once for the null check and once for the view, so it must
        // return the same view both times.
        if (LoginActivity.getLoginBoxLayout(activity) != null) {
            retview = LoginActivity.getLoginBoxLayout(activity);
            retview.setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getLoginTitleLayout(activity) != null) {
            eduView = LoginActivity.getLoginTitleLayout(activity);
            eduView.setVisibility(View.VISIBLE);
        }
        if (LoginActivity.getScrollView(activity) != null) {
            retview = LoginActivity.getScrollView(activity);
            retview.setVisibility(View.VISIBLE);
        }
    }
}
