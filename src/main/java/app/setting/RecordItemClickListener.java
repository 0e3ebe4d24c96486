/*
 * Opens the tapped recording in the viewer by finding the viewer fragment under its tag and moving
 * it to the adapter's item at that position.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationListAdapter;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class RecordItemClickListener implements AdapterView.OnItemClickListener
{
	public final RecordFragment fragment;

	public RecordItemClickListener(RecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AnnotationListAdapter adapter = (AnnotationListAdapter) RecordFragment.getListView(fragment).getAdapter();

		ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(
				fragment.getString(R.string.tag_fragment_viewer));
		// When no viewer fragment is found, the tap is ignored.
		if (viewer != null)
		{
			viewer.moveToAnnotation((AnnotationItem) adapter.getItem(position));
		}
	}

}
