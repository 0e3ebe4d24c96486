/*
 * Click handler that empties the login activity's ID input, whichever view was clicked.
 */
package kr.or.welrafen.dt2018;

import android.view.View;

public class ClearTextListener implements View.OnClickListener
{
	public final LoginActivity activity;

	public ClearTextListener(LoginActivity a_activity)
	{
		activity = a_activity;
	}

	@Override
	public void onClick(View v)
	{
		LoginActivity.getIdInput(activity).setText("");
	}
}
