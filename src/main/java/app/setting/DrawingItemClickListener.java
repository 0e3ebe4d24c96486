/*
 * Opens the tapped drawing in the viewer: it looks up the viewer fragment by its tag and moves the
 * viewer to the adapter's item at the tapped position.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationAdapter3;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class DrawingItemClickListener implements AdapterView.OnItemClickListener
{
	public final DrawingFragment fragment;

	public DrawingItemClickListener(DrawingFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		AnnotationAdapter3 adapter = (AnnotationAdapter3) DrawingFragment.getListView(fragment).getAdapter();

		ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(
				fragment.getString(R.string.tag_fragment_viewer));
		// Does nothing if no viewer fragment is attached under that tag.
		if (viewer != null)
		{
			viewer.moveToAnnotation((AnnotationItem) adapter.getItem(position));
		}
	}

}
