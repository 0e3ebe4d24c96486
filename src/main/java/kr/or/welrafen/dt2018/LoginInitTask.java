/*
 * Reacts to the login screen's config result. On success it stores the offline flag and shows an
 * alert with the error text, whose button is handled by AutoLogoutClickListener. On failure it
 * goes straight to restoring the saved login, passing on the isAutoLogout extra when the intent
 * has one.
 */
package kr.or.welrafen.dt2018;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import kr.or.welrafen.dt2018.core.AppManager;
import kr.or.welrafen.dt2018.popup.ViewerAlertDialog;

import app.util.StringUtils;

public
class LoginInitTask implements LoginActivity.ConfigCallback {
    public final LoginActivity activity;
    public final Context context;
    public final AppManager session;

    public LoginInitTask(LoginActivity loginActivity, Context context, AppManager session) {
        super();
        this.activity = loginActivity;
        this.context = context;
        this.session = session;
    }

    @Override
    public void onConfigReceived(boolean result, boolean offlineMode, String error) {
        if (result) {
            LoginActivity.setOfflineMode(this.activity, offlineMode);
            ViewerAlertDialog _alertDialog = StringUtils.createAlertDialog(this.context, null, error);
            AutoLogoutClickListener listener = new AutoLogoutClickListener(this, offlineMode);
            Button button;
            int background;
            // The visibility returned by setPositiveVisibility picks the styling: when it is GONE
            // the positive button gets the single blue style; otherwise the button returned by
            // setPositiveBackground, given the right style, is paired with the left style for
            // showWithListener.
            if (StringUtils.setPositiveVisibility(_alertDialog, 0, _alertDialog) == View.GONE) {
                button = ViewerAlertDialog.getPositiveButton(_alertDialog);
                background = R.drawable.bt_popup_bottom_blue;
            } else {
                button = StringUtils.setPositiveBackground(_alertDialog, R.drawable.bt_popup_bottom_right, _alertDialog);
                background = R.drawable.bt_popup_bottom_left;
            }
            StringUtils.showWithListener(button, background, _alertDialog, listener);
        } else {
            if (this.activity.getIntent().hasExtra("isAutoLogout")) {
                LoginActivity.setLoginUiPending(this.activity, this.activity.getIntent().getBooleanExtra("isAutoLogout", false));
            }
            LoginActivity.restoreSavedLogin(this.activity, this.session);
        }
    }
}
