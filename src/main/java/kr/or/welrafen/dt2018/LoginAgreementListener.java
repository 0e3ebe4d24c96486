/*
 * Dialog button handler that opens the re-agreement page in the SSO flow. Its address is the
 * url_re_agreement string resource, formatted with a host and resolved through ServerUrls.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;

import kr.or.welrafen.dt2018.sso.SsoManager;

public class LoginAgreementListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public LoginAgreementListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SsoManager.openSsoPage(activity, kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(activity.getString(R.string.url_re_agreement), "sso.example")));
    }
}
