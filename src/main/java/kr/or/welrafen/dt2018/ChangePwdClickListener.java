/*
 * Dialog button handler that opens the password-change page through SsoManager, with the address
 * built by formatting url_change_pwd and resolving it through ServerUrls.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import kr.or.welrafen.dt2018.sso.SsoManager;

public class ChangePwdClickListener implements DialogInterface.OnClickListener
{
	public final LoginActivity activity;

	public ChangePwdClickListener(LoginActivity a_activity)
	{
		activity = a_activity;
	}

	@Override
	public void onClick(DialogInterface v, int which)
	{
		SsoManager.openSsoPage(activity, kr.or.welrafen.dt2018.url.ServerUrls.get(String.format(activity.getString(R.string.url_change_pwd), "account.textbook.example")));
	}
}
