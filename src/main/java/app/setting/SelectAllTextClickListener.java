/*
 * Lets the label beside the record list's select-all checkbox flip that checkbox, which then makes
 * SelectAllCheckListener load or clear the chosen set.
 */
package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

public class SelectAllTextClickListener implements View.OnClickListener
{
	public final RecordFragment fragment;

	public final View view;

	public SelectAllTextClickListener(RecordFragment fragment, View view)
	{
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		CheckBox c = (CheckBox) view.findViewById(R.id.checkbox_all);
		c.setChecked(!c.isChecked());
	}

}
