/*
 * Makes the "all" text label behave as part of the master checkbox. A tap flips the checkbox,
 * which then fires its own change listener to select or clear rows.
 */
package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

public class CheckAllToggleListener implements View.OnClickListener
{
	// 프래그먼트
	public final BookmarkFragment fragment;
	// 뷰
	public final View view;


	public CheckAllToggleListener(BookmarkFragment fragment, View view)
	{
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		// view is the fragment's root view passed in at construction, so this finds the
		// checkbox_all from that same layout.
		CheckBox checkAll = (CheckBox) view.findViewById(R.id.checkbox_all);
		checkAll.setChecked(!checkAll.isChecked());
	}
}
