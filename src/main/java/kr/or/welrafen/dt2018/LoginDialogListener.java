package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import kr.or.welrafen.dt2018.model.ContentItem;

public class LoginDialogListener implements DialogInterface.OnClickListener
{
	public final LoginActivity activity;
	public final ContentItem contentItem;
	public final int loginMode;

	public LoginDialogListener(LoginActivity a_activity, ContentItem a_contentItem, int a_loginMode)
	{
		activity = a_activity;
		contentItem = a_contentItem;
		loginMode = a_loginMode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Uses the login mode captured at construction, not the clicked button's index. User info and
		// settings are saved before the session check runs.
		activity.saveUserInfo(contentItem, loginMode);
		LoginActivity.saveLoginSettings(activity, loginMode);
		LoginActivity.checkSessionAndEnter(activity);
	}
}
