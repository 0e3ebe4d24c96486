package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import kr.or.welrafen.dt2018.model.ContentItem;

public class LoginDialogListener implements DialogInterface.OnClickListener
{
	public final LoginActivity activity;
	public final ContentItem dialog;
	public final int which;

	public LoginDialogListener(LoginActivity a_activity, ContentItem a_dialog, int a_which)
	{
		activity = a_activity;
		dialog = a_dialog;
		which = a_which;
	}

	@Override
	public void onClick(DialogInterface v, int which)
	{
		// Uses the index captured at construction, not the clicked button's index. User info and
		// settings are saved before the session check runs.
		activity.saveUserInfo(dialog, this.which);
		LoginActivity.saveLoginSettings(activity, this.which);
		LoginActivity.checkSessionAndEnter(activity);
	}
}
