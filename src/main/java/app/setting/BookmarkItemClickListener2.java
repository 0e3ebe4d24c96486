/*
 * Opens a tapped bookmark in the viewer by finding the viewer fragment by its tag and asking it to
 * move to the annotation at the tapped position.
 */
package app.setting;

import android.view.View;
import android.widget.AdapterView;

import app.annotation.view.AnnotationListAdapter2;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.ui.item.AnnotationItem;

public class BookmarkItemClickListener2 implements AdapterView.OnItemClickListener
{
	// 북마크프래그먼트
	public final BookmarkFragment fragment;


	public BookmarkItemClickListener2(BookmarkFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * When no fragment carries the viewer tag in this fragment manager, the tap does nothing. The
	 * cast requires the adapter's items to be AnnotationItem objects.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// 북마크 에이다터를 가져옴.
		AnnotationListAdapter2 adapter = (AnnotationListAdapter2) BookmarkFragment.getListView(fragment).getAdapter();
		// 뷰어프래그먼트를 가져옴.
		ViewerFragment viewer = (ViewerFragment) fragment.getFragmentManager().findFragmentByTag(fragment.getString(R.string.tag_fragment_viewer));
		// 뷰어프래그먼트에서 해당 북마크로 이동한다.
		if (viewer != null) viewer.moveToAnnotation((AnnotationItem) adapter.getItem(position));
	}
}
