/*
 * Dialog handler that restores the login screen, showing the title layout and scroll view when
 * present.
 */
package kr.or.welrafen.dt2018;

import android.content.DialogInterface;
import android.view.View;

public class RetryClickListener implements DialogInterface.OnClickListener
{
	public final LoginActivity activity;

	public RetryClickListener(LoginActivity a_activity)
	{
		activity = a_activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (LoginActivity.getLoginTitleLayout(activity) != null)
		LoginActivity.getLoginTitleLayout(activity).setVisibility(View.VISIBLE);
		if (LoginActivity.getScrollView(activity) != null)
		LoginActivity.getScrollView(activity).setVisibility(View.VISIBLE);

		// The login box decides the outcome: when it is null the activity finishes, even if the
		// title and scroll view were just made visible.
		if (LoginActivity.getLoginBoxLayout(activity) != null)
		LoginActivity.getLoginBoxLayout(activity).setVisibility(View.VISIBLE);
		else
		activity.finish();
	}
}
