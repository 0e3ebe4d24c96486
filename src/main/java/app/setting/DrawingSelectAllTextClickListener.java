/*
 * Lets the label beside the drawing list's select-all checkbox flip that checkbox; the checkbox's
 * own listener then selects or clears the items.
 */
package app.setting;

import android.view.View;
import android.widget.CheckBox;

import kr.or.welrafen.dt2018.R;

public class DrawingSelectAllTextClickListener implements View.OnClickListener
{
	public final DrawingFragment fragment;

	public final View view;

	public DrawingSelectAllTextClickListener(DrawingFragment fragment, View view)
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
