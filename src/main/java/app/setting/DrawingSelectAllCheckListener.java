/*
 * Ties the drawing list's select-all checkbox to the adapter: checking selects every item and
 * unchecking clears the selection.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationAdapter3;

public class DrawingSelectAllCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final DrawingFragment fragment;

	public DrawingSelectAllCheckListener(DrawingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		AnnotationAdapter3 adapter = (AnnotationAdapter3) DrawingFragment.getListView(fragment).getAdapter();
		// Also fires on programmatic changes, such as the label's toggle.
		if (isChecked)
		{
			adapter.selectAll();
		}
		else
		{
			adapter.clearSelection();
		}
	}
}
