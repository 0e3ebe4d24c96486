/*
 * Ties the record list's select-all checkbox to the adapter: checking calls loadAnnotations and
 * unchecking calls clearAnnotations, the same set that RecordDeleteListener deletes.
 */
package app.setting;

import android.widget.CompoundButton;

import app.annotation.view.AnnotationListAdapter;

public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener
{
	public final RecordFragment fragment;

	public SelectAllCheckListener(RecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		AnnotationListAdapter adapter = (AnnotationListAdapter) RecordFragment.getListView(fragment).getAdapter();
		if (isChecked)
		{
			adapter.loadAnnotations();
		}
		else
		{
			adapter.clearAnnotations();
		}
	}
}
